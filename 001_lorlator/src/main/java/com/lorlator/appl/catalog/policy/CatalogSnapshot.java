/*
 * Collects a learning object's status for each action its catalog settings allow, one field per
 * action, each set and read on its own through a plain getter and setter. It keeps the same
 * seventeen statuses as LearningObjectStatus, but mutably, so a caller can fill them one at a
 * time. No value is checked, and none is derived from another.
 */
package com.lorlator.appl.catalog.policy;

/** The statuses of a learning object for the actions that its catalog settings allow; null for an action not allowed. */
public final class CatalogSnapshot {

	/**
	 * Every status starts null, which by this class's rule means the action is not allowed until a
	 * setter stores a value.
	 */
	private String submitStatus;

	private String approveStatus;

	private String rateStatus;

	private String commentStatus;

	private String inviteStatus;

	private String viewStatus;

	private String enrollStatus;

	private String editStatus;

	private String deleteStatus;

	private String shareStatus;

	private String publishStatus;

	private String copyStatus;

	private String exportStatus;

	private String hideStatus;

	private String gradeStatus;

	private String archiveStatus;

	/**
	 * Set and read like the action statuses; nothing in this class derives the other sixteen from
	 * it or falls back to it.
	 */
	private String baseStatus;

	public String getSubmitStatus() {
		return submitStatus;
	}

	/**
	 * Stores the value as given with no check; passing null makes the action not allowed again.
	 */
	public void setSubmitStatus(final String submitStatus) {
		this.submitStatus = submitStatus;
	}

	public String getApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(final String approveStatus) {
		this.approveStatus = approveStatus;
	}

	public String getRateStatus() {
		return rateStatus;
	}

	public void setRateStatus(final String rateStatus) {
		this.rateStatus = rateStatus;
	}

	public String getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(final String commentStatus) {
		this.commentStatus = commentStatus;
	}

	public String getInviteStatus() {
		return inviteStatus;
	}

	public void setInviteStatus(final String inviteStatus) {
		this.inviteStatus = inviteStatus;
	}

	public String getViewStatus() {
		return viewStatus;
	}

	public void setViewStatus(final String viewStatus) {
		this.viewStatus = viewStatus;
	}

	/**
	 * Reads only what setEnrollStatus stored, or null if it was never called.
	 */
	public String getEnrollStatus() {
		return enrollStatus;
	}

	public void setEnrollStatus(final String enrollStatus) {
		this.enrollStatus = enrollStatus;
	}

	public String getEditStatus() {
		return editStatus;
	}

	public void setEditStatus(final String editStatus) {
		this.editStatus = editStatus;
	}

	public String getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(final String deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public String getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(final String shareStatus) {
		this.shareStatus = shareStatus;
	}

	public String getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(final String publishStatus) {
		this.publishStatus = publishStatus;
	}

	public String getCopyStatus() {
		return copyStatus;
	}

	public void setCopyStatus(final String copyStatus) {
		this.copyStatus = copyStatus;
	}

	public String getExportStatus() {
		return exportStatus;
	}

	public void setExportStatus(final String exportStatus) {
		this.exportStatus = exportStatus;
	}

	public String getHideStatus() {
		return hideStatus;
	}

	public void setHideStatus(final String hideStatus) {
		this.hideStatus = hideStatus;
	}

	public String getGradeStatus() {
		return gradeStatus;
	}

	public void setGradeStatus(final String gradeStatus) {
		this.gradeStatus = gradeStatus;
	}

	public String getArchiveStatus() {
		return archiveStatus;
	}

	public void setArchiveStatus(final String archiveStatus) {
		this.archiveStatus = archiveStatus;
	}

	public String getBaseStatus() {
		return baseStatus;
	}

	/**
	 * Like every setter here, it touches only its own field, so setters may be called in any
	 * order.
	 */
	public void setBaseStatus(final String baseStatus) {
		this.baseStatus = baseStatus;
	}

}
