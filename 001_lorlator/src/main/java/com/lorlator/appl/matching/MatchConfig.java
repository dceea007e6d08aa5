package com.lorlator.appl.matching;

import java.util.List;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.lorlator.appl.rules.engine.MatchQuery;
import com.lorlator.dao.records.EnrollmentRecord;

/**
 * Evaluates the optional parts of equivalency rules: a record counts where it is of the query's course, was
 * not made by the learner for a top-level rule (unless an administrator matches), and has the query's filter
 * value on its home item.
 */
public class MatchConfig {

    /** Who the matching is done for. */
    public static final class Settings {
        private final boolean admin;

        public Settings(boolean admin) {
            this.admin = admin;
        }

        public boolean isAdmin() {
            return admin;
        }
    }

    final Settings settings;

    public MatchConfig(Settings settings) {
        this.settings = settings;
    }

    public Predicate<EnrollmentRecord> predicateFor(MatchQuery query) {
        return new CourseRecordPredicate(this, query);
    }

    /** The records that count for the query. */
    public List<EnrollmentRecord> filterRecords(MatchQuery query, List<EnrollmentRecord> records) {
        return FluentIterable.from(records).filter(predicateFor(query)).toList();
    }
}
