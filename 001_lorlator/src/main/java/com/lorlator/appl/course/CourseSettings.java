package com.lorlator.appl.course;

/**
 * How a learner's course list is built: in basic mode (alphabetical, without the write-back of launch data) and
 * whether the learner selects the courses it shows.
 */
public final class CourseSettings {

	private final boolean basicMode;

	private final boolean selectionEnabled;

	public CourseSettings(boolean basicMode, boolean selectionEnabled) {
		this(basicMode, selectionEnabled, false, false, false);
	}

	/**
	 * Whether the list is shown as the catalog's images, whether it links to entering a code, and whether it shows
	 * the courses that are not visible too.
	 */
	private final boolean catalogMode;

	private final boolean entryLink;

	private final boolean displayOption;

	public CourseSettings(boolean basicMode, boolean selectionEnabled, boolean catalogMode, boolean entryLink,
			boolean displayOption) {
		this.basicMode = basicMode;
		this.selectionEnabled = selectionEnabled;
		this.catalogMode = catalogMode;
		this.entryLink = entryLink;
		this.displayOption = displayOption;
	}

	public boolean isCatalogMode() {
		return catalogMode;
	}

	public boolean showEntryLink() {
		return entryLink;
	}

	public boolean getDisplayOption() {
		return displayOption;
	}

	public boolean isBasicMode() {
		return basicMode;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}
}
