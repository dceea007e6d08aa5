package com.lorlator.appl.course.overview;

import java.util.Locale;
import java.util.ResourceBundle;

/** The sections of a course's home page. */
public enum CourseSection {
	OVERVIEW(null, false),
	NEWS("news", false),
	CONTACT_MY_INSTRUCTORS("contact-instructors", true),
	CONTACT_MY_LEARNING_GROUP("contact-group", true),
	FILE_SHARE_AREA("file-share", false),
	PEER_COMMENTS("peer-comments", false),
	RECORDS_TRANSCRIPTS("records", false);

	private final String panelKey;

	private final boolean modal;

	CourseSection(String panelKey, boolean modal) {
		this.panelKey = panelKey;
		this.modal = modal;
	}

	/** Whether the user may open the section. */
	public boolean isAccessible(com.lorlator.appl.access.AccessControl access, com.lorlator.core.Settings settings,
			com.lorlator.runtime.state.AppState state) {
		return true;
	}

	/** The key of the panel the section opens in; null where it opens as a page. */
	public String getPanelKey() {
		return panelKey;
	}

	public boolean isModal() {
		return modal;
	}

	public String getLabel(ResourceBundle bundle) {
		return bundle.getString("course.section." + name().toLowerCase(Locale.ROOT));
	}

	/** The style class of the section's icon. */
	public String getIconClass() {
		return "icon-" + name().toLowerCase(Locale.ROOT).replace('_', '-');
	}
}
