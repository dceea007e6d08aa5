/*
 * Carries what a learning path shows of one module. The ids, node type, learning type, status and
 * finish date are fixed when it is built. The title is given then but can be replaced, and both
 * descriptions start null until their setters run.
 */
package com.lorlator.appl.manager;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.nav.NavItem;

import java.sql.Timestamp;

/** What a learning path shows of a learning module: ids, texts, type and the user's status. */
public class LearningModuleDisplay {

	private final String learningId;

	private final String sessionId;

	private final String bundleId;

	private final String nodeType;

	private final NavItem learningType;

	private final CourseStatus status;

	/**
	 * Kept as the same Timestamp object that was passed in.
	 */
	private final Timestamp finishDate;

	/**
	 * Set by the constructor, then open to change through setTitle.
	 */
	private String title;

	/**
	 * Neither description is taken by the constructor.
	 */
	private String description;

	private String shortDescription;

	public LearningModuleDisplay(String learningId, String sessionId, String bundleId, String nodeType,
			NavItem learningType, String title, CourseStatus status, Timestamp finishDate) {
		this.learningId = learningId;
		this.sessionId = sessionId;
		this.bundleId = bundleId;
		this.nodeType = nodeType;
		this.learningType = learningType;
		this.title = title;
		this.status = status;
		this.finishDate = finishDate;
	}

	public String getLearningId() {
		return learningId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getBundleId() {
		return bundleId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public NavItem getLearningType() {
		return learningType;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public Timestamp getFinishDate() {
		return finishDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
}
