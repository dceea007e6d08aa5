package com.lorlator.appl.course;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.user.Assignment;

import java.sql.Connection;

/** What an action on a course for a user works with: the user, the course and item, and the term chosen. */
public class CourseActionContext {

	private final Assignment assignment;

	private final CourseOffering offering;

	private final String itemId;

	private final NavItem navItem;

	private final String organizationId;

	private CourseTerm term;

	public CourseActionContext(Assignment assignment, CourseOffering offering, String itemId, NavItem navItem,
			String organizationId) {
		this.assignment = assignment;
		this.offering = offering;
		this.itemId = itemId;
		this.navItem = navItem;
		this.organizationId = organizationId;
	}

	public Assignment getAssignment(Connection conn) {
		return assignment;
	}

	/** @return the settings of the client the action is done in. */
	public ClientSettings getClientSettings(Connection conn) {
		return ClientSettings.load(conn);
	}

	public CourseOffering getOffering(Connection conn) {
		return offering;
	}

	public String getItemId() {
		return itemId;
	}

	public NavItem getNavItem() {
		return navItem;
	}

	/** @return the id of the organization the action is done for. */
	public String getOrganizationId() {
		return organizationId;
	}

	public CourseTerm getTerm(Connection conn) {
		return term;
	}

	public void setTerm(CourseTerm term) {
		this.term = term;
	}
}
