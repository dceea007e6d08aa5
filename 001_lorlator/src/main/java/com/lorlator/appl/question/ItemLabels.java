package com.lorlator.appl.question;

/**
 * The four labels of a question-bank item; a label left null keeps the one stored.
 */
public final class ItemLabels {

	private final String firstLabel;
	private final String secondLabel;
	private final String thirdLabel;
	private final String fourthLabel;

	public ItemLabels(String firstLabel, String secondLabel, String thirdLabel, String fourthLabel) {
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		this.thirdLabel = thirdLabel;
		this.fourthLabel = fourthLabel;
	}

	public String getFirstLabel() {
		return firstLabel;
	}

	public String getSecondLabel() {
		return secondLabel;
	}

	public String getThirdLabel() {
		return thirdLabel;
	}

	public String getFourthLabel() {
		return fourthLabel;
	}
}
