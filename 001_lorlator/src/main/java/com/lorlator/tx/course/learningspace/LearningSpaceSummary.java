package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Which sessions belong to a user's record. */
public final class LearningSpaceSummary {

    private LearningSpaceSummary() {
    }

    /** Whether the term is one of the course of the record. */
    public static boolean includes(final CourseTerm term, final TranscriptRecord record, final ContextManager contextManager,
            final Connection connection) {
        return term.getCourseId() != null && term.getCourseId().equals(record.getCourseId());
    }
}
