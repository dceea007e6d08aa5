package com.lorlator.appl.keyformat;

/** A user that a notification rule links to: the user's id and label. */
public class RuleEntry {

	/** The label of the user as the rule shows it. */
	public static final class Label {

		private final String text;

		Label(final String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	private final String id;

	private final Label label;

	public RuleEntry(final String id, final String label) {
		this.id = id;
		this.label = new Label(label);
	}

	public String getId() {
		return id;
	}

	public Label getLabel() {
		return label;
	}
}
