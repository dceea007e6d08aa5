/*
 * Holds one launch record whose launch core (type, subtype, window size, review and retake flags,
 * completion rule) is fixed at construction, while the bundle and course ids, settings, launcher
 * and audit context can be replaced later. QuestionStore builds records from rows and flattens
 * them back into rows through the getters. The launch parameters and window options are not fields
 * of their own but are read from the settings object.
 */
package com.lorlator.dao.question;

import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.launch.ItemConfig;
import com.lorlator.launch.ItemRule;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Objects;

/**
 * The launch record of a language bundle's content ({@code launch_record} table): the course it belongs to, its
 * launch type, window size, review and retake rules, completion rule and launch settings.
 */
public class QuestionRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bundleId;

	private String courseId;

	private final int launchType;

	/**
	 * Null where the stored subtype is SQL NULL; QuestionStore keeps that apart from zero when
	 * reading and writing.
	 */
	private final Integer launchSubtype;

	private final int windowWidth;

	private final int windowHeight;

	/**
	 * Boxed flags may be null; QuestionStore writes a null flag as false.
	 */
	private final Boolean reviewAllowed;

	private final Boolean retakeAllowed;

	private final String completionRule;

	private ItemConfig config;

	/**
	 * Transient: it is not serialized, so a deserialized record has a null launcher until
	 * setLauncher runs, and equals ignores it.
	 */
	private transient ItemRule launcher;

	/**
	 * Not part of equals or hashCode; records read by QuestionStore start with it null.
	 */
	private AuditContext auditContext;

	public QuestionRecord(String bundleId, String courseId, int launchType, Integer launchSubtype, int windowWidth,
			int windowHeight, Boolean reviewAllowed, Boolean retakeAllowed, String completionRule, ItemConfig config,
			AuditContext auditContext) {
		this.bundleId = bundleId;
		this.courseId = courseId;
		this.launchType = launchType;
		this.launchSubtype = launchSubtype;
		this.windowWidth = windowWidth;
		this.windowHeight = windowHeight;
		this.reviewAllowed = reviewAllowed;
		this.retakeAllowed = retakeAllowed;
		this.completionRule = completionRule;
		this.config = config;
		this.auditContext = auditContext;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getLaunchType() {
		return launchType;
	}

	public Integer getLaunchSubtype() {
		return launchSubtype;
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public int getWindowHeight() {
		return windowHeight;
	}

	public Boolean getReviewAllowed() {
		return reviewAllowed;
	}

	public Boolean getRetakeAllowed() {
		return retakeAllowed;
	}

	public String getCompletionRule() {
		return completionRule;
	}

	public ItemConfig getConfig() {
		return config;
	}

	public void setConfig(ItemConfig config) {
		this.config = config;
	}

	public ItemRule getLauncher() {
		return launcher;
	}

	public void setLauncher(ItemRule launcher) {
		this.launcher = launcher;
	}

	public AuditContext getAuditContext() {
		return auditContext;
	}

	public void setAuditContext(AuditContext auditContext) {
		this.auditContext = auditContext;
	}

	/** The launch parameters of the settings (the connection is not needed for the stored ones). */
	public String getLaunchParameters(Connection conn) {
		// Yields null while no settings are set; the connection argument is not used here.
		return config == null ? null : config.launchParameters;
	}

	/** The window options of the launch settings. */
	public String getOptions() {
		return config == null ? null : config.windowOptions;
	}

	@Override
	public boolean equals(Object o) {
		// The instanceof test also rejects null, so equals(null) is false.
		if (!(o instanceof QuestionRecord))
			return false;
		QuestionRecord other = (QuestionRecord) o;
		// Compares every stored column except the audit context and launcher; the settings are
		// compared through their own equals.
		return Objects.equals(bundleId, other.bundleId) && Objects.equals(courseId, other.courseId)
				&& launchType == other.launchType && Objects.equals(launchSubtype, other.launchSubtype)
				&& windowWidth == other.windowWidth && windowHeight == other.windowHeight
				&& Objects.equals(reviewAllowed, other.reviewAllowed) && Objects.equals(retakeAllowed, other.retakeAllowed)
				&& Objects.equals(completionRule, other.completionRule) && Objects.equals(config, other.config);
	}

	@Override
	public int hashCode() {
		// Uses only the two ids, which equals also compares, so equal records hash alike; both ids
		// have setters, so changing either changes the hash.
		return Objects.hash(bundleId, courseId);
	}
}
