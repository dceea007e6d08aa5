package com.lorlator.appl.course;

import com.lorlator.tx.course.EnrollmentContext;

/** The enrollment that a user's session is changing, if any. */
public class EnrollmentState {

	private EnrollmentContext context;

	public EnrollmentContext getContext() {
		return context;
	}

	public void setContext(EnrollmentContext context) {
		this.context = context;
	}

	/** Whether the enrollment is stored. */
	public boolean isSaved() {
		return context != null && context.enrollmentId != null;
	}

	/** Whether the enrollment waits for an approval. */
	public boolean isSubmitted() {
		return context != null && context.status == CourseStatus.PENDING_APPROVAL;
	}

	/** Whether the enrollment has ended without completion: cancelled, withdrawn or deactivated. */
	public boolean isClosed() {
		return context != null && (context.status == CourseStatus.CANCELLED || context.status == CourseStatus.WITHDRAWN
				|| context.status == CourseStatus.DEACTIVATED);
	}

	/** The placement of the enrollment among the placements by id, where it has one. */
	public java.util.Optional<com.lorlator.api.resource.ResourceRef> findPlacement(
			java.util.Map<String, com.lorlator.appl.capacity.CapacityInfo> capacities) {
		final com.lorlator.appl.capacity.CapacityInfo capacity = context == null ? null : capacities.get(context.sessionId);
		return capacity == null ? java.util.Optional.<com.lorlator.api.resource.ResourceRef>empty()
				: java.util.Optional.of(com.lorlator.api.resource.ResourceRef.of(capacity.name));
	}
}
