package com.lorlator.appl;

/**
 * The description of an item with its notes.
 */
public class DescriptionSet {

	private final Description description;

	private final String notes;

	public DescriptionSet(String description, String notes) {
		this.description = description == null ? null : new Description(description);
		this.notes = notes;
	}

	public Description getDescription() {
		return description;
	}

	public String getNotes() {
		return notes;
	}

	/** The text of a description. */
	public static final class Description {

		private final String text;

		Description(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
