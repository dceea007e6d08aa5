package com.lorlator.util;

import com.lorlator.appl.CourseOffering;

import java.sql.Connection;

/** What a user has open in the catalog editor: the offering, the session and the view mode. */
public class CatalogState {

	private String offeringId;

	private String sessionId;

	private ViewModes viewMode = ViewModes.SESSION_LIST;

	public void setOfferingId(String offeringId) {
		this.offeringId = offeringId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public ViewModes getViewMode() {
		return viewMode;
	}

	public void setViewMode(ViewModes viewMode) {
		this.viewMode = viewMode;
	}

	/** The offering with the id, or null where there is none. */
	public CourseOffering loadOffering(Connection connection, String id) {
		return CourseOffering.find(connection, id);
	}
}
