package com.lorlator.appl.matching;

import java.sql.Timestamp;
import java.util.Comparator;

import com.lorlator.dao.records.EnrollmentRecord;

/**
 * Orders records by when they ended, then by when they were last updated, so that the latest record is the
 * greatest; a missing time comes before every other.
 */
final class LatestFirstComparator implements Comparator<EnrollmentRecord> {

    @Override
    public int compare(EnrollmentRecord a, EnrollmentRecord b) {
        int byEnd = compare(a.getTranscript().getEndDate(), b.getTranscript().getEndDate());
        return byEnd != 0 ? byEnd : compare(a.getTranscript().getLastUpdatedDate(), b.getTranscript().getLastUpdatedDate());
    }

    private static int compare(Timestamp a, Timestamp b) {
        if (a == null)
            return b == null ? 0 : -1;
        return b == null ? 1 : a.compareTo(b);
    }
}
