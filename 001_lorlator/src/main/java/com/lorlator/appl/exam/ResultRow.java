package com.lorlator.appl.exam;

/**
 * One attempt in the summary of an exam's attempts: its label, the link to its result, its score and the highest
 * score it could reach.
 */
public class ResultRow {

	private final String label;

	public final String href;

	public final float score;

	public final float suffix;

	public ResultRow(String label, String href, float score, float maxScore) {
		this.label = label;
		this.href = href;
		this.score = score;
		this.suffix = maxScore;
	}

	public String getLabel() {
		return label;
	}
}
