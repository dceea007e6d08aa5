package com.lorlator.appl.learningpath;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.transcript.HistoryDescriptor;
import com.lorlator.model.competency.CompletionStatus;

/** Rules that decide which transcript status a learning path shows for a module. */
public final class LearningItem {

	private LearningItem() {
	}

	/**
	 * Whether a completed module is taken again: only an effective completion counts for it and the user's
	 * record of it is under way again.
	 */
	public static boolean isCurrentlyInProcessAndOnEffectiveRevision(boolean completed, HistoryDescriptor history,
			CompletionStatus criterion) {
		return completed && history != null && criterion == CompletionStatus.EFFECTIVE
				&& CourseStatus.isShowable(history.status);
	}

	/** Whether the record is under way, or finished while the module needs no action. */
	public static boolean isCompletedOrInProcess(HistoryDescriptor history, boolean needAction) {
		return history != null
				&& (CourseStatus.isShowable(history.status) || !needAction && CourseStatus.isCompleted(history.status));
	}
}
