/*
 * Pairs a course's image id with an Options holder of its image display choice and custom content
 * flag. Both classes keep in final fields what their constructors get and hand it back unchanged
 * through getters.
 */
package com.lorlator.appl.display;

/** How a course's page shows its image and custom content. */
public class DisplaySettings {

	/** The course's display options. */
	public static class Options {

		private final DisplayOption imageDisplay;

		private final boolean customContent;

		public Options(DisplayOption imageDisplay, boolean customContent) {
			this.imageDisplay = imageDisplay;
			this.customContent = customContent;
		}

		public DisplayOption getImageDisplay() {
			return imageDisplay;
		}

		public boolean showsCustomContent() {
			return customContent;
		}
	}

	private final String imageId;

	private final Options options;

	public DisplaySettings(String imageId, Options options) {
		this.imageId = imageId;
		this.options = options;
	}

	public String getImageId() {
		return imageId;
	}

	public Options getOptions() {
		return options;
	}
}
