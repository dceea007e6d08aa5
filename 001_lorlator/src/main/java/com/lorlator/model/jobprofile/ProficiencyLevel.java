package com.lorlator.model.jobprofile;

/** A proficiency level of a job profile: its label and the colour it is shown in. */
public class ProficiencyLevel {

	/** A colour, by its stored value (e.g. {@code #ff0000}). */
	public static final class Color {

		private final String value;

		public Color(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private final String label;

	private final Color color;

	public ProficiencyLevel(String label, String colorValue) {
		this.label = label;
		this.color = new Color(colorValue);
	}

	public String getLabel() {
		return label;
	}

	public Color getColor() {
		return color;
	}
}
