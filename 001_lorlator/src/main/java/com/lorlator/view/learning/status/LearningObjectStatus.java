package com.lorlator.view.learning.status;

import com.lorlator.appl.assignment.Assignment;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;

/** Launch links of a learner's assignments. */
public final class LearningObjectStatus {

	private LearningObjectStatus() {
	}

	/** The link that opens the assignment; null where there is no assignment to open. */
	public static UrlBuilder buildLaunchUrl(boolean preview, String assignmentId, String assignmentContext,
			Assignment assignment, int progress) {
		if (assignment == null) {
			return null;
		}
		UrlBuilder url = new UrlBuilder("LaunchAssignment", new NameValuePair("id", assignment.getId()));
		if (assignmentId != null) {
			url = url.with(new NameValuePair("assignment", assignmentId));
		}
		if (assignmentContext != null) {
			url = url.with(new NameValuePair("context", assignmentContext));
		}
		return url;
	}
}
