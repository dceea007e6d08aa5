/*
 * Carries a learning object's status for each action its catalog settings allow, as seventeen
 * public final strings that the one constructor sets all at once. After construction nothing can
 * change them, so one instance gives a fixed view of every status.
 */
package com.lorlator.appl.catalog.policy;

/** The statuses that a learning object takes for each action that its catalog settings allow. */
public final class LearningObjectStatus {

	public final String submitStatus;

	public final String approveStatus;

	public final String rateStatus;

	public final String commentStatus;

	public final String inviteStatus;

	public final String viewStatus;

	public final String enrollStatus;

	public final String editStatus;

	public final String deleteStatus;

	public final String shareStatus;

	public final String publishStatus;

	public final String copyStatus;

	public final String exportStatus;

	public final String hideStatus;

	public final String gradeStatus;

	public final String archiveStatus;

	public final String baseStatus;

	/**
	 * All seventeen arguments are Strings taken by position in field order, so two swapped
	 * arguments still compile: passing the approve status first stores it as submitStatus. A null
	 * argument is stored as it is.
	 */
	public LearningObjectStatus(final String submitStatus, final String approveStatus, final String rateStatus, final String commentStatus, final String inviteStatus, final String viewStatus, final String enrollStatus, final String editStatus, final String deleteStatus, final String shareStatus, final String publishStatus, final String copyStatus, final String exportStatus, final String hideStatus, final String gradeStatus, final String archiveStatus, final String baseStatus) {
		this.submitStatus = submitStatus;
		this.approveStatus = approveStatus;
		this.rateStatus = rateStatus;
		this.commentStatus = commentStatus;
		this.inviteStatus = inviteStatus;
		this.viewStatus = viewStatus;
		this.enrollStatus = enrollStatus;
		this.editStatus = editStatus;
		this.deleteStatus = deleteStatus;
		this.shareStatus = shareStatus;
		this.publishStatus = publishStatus;
		this.copyStatus = copyStatus;
		this.exportStatus = exportStatus;
		this.hideStatus = hideStatus;
		this.gradeStatus = gradeStatus;
		this.archiveStatus = archiveStatus;
		this.baseStatus = baseStatus;
	}
}
