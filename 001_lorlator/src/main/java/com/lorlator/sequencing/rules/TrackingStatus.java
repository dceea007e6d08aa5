package com.lorlator.sequencing.rules;

import com.lorlator.aicc.model.status.LessonStatus;
import com.lorlator.runtime.model.status.CompletionStatus;
import com.lorlator.runtime.model.status.TestStatus;

/** What is tracked of a learner in an activity; nothing known when new. */
public class TrackingStatus {

    LessonStatus successStatus;

    TestStatus testStatus = TestStatus.UNKNOWN;

    CompletionStatus completionStatus = CompletionStatus.UNKNOWN;

    boolean measureKnown;

    boolean flagged;

    int attemptCount;
}
