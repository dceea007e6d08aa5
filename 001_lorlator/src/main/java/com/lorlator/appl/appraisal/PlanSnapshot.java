/*
 * Holds the answers chosen in one appraisal section, keyed by question key. The constructor copies
 * the given map in its own order, and the getter hands out a read-only view of that copy.
 */
package com.lorlator.appl.appraisal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The answers chosen in a succession planning section of an appraisal: the answer's key by question key. */
public class PlanSnapshot {

    private final String appraisalId;
    private final String sectionId;
    private final Map<String, String> answers;

    public PlanSnapshot(final String appraisalId, final String sectionId, final Map<String, String> answers) {
        this.appraisalId = appraisalId;
        this.sectionId = sectionId;
        // Copying keeps later changes to the caller's map out of the snapshot; a null map throws
        // NullPointerException here.
        this.answers = new LinkedHashMap<String, String>(answers);
    }

    public Map<String, String> getAnswers() {
        return Collections.unmodifiableMap(answers);
    }

    public static String appraisalIdOf(final PlanSnapshot snapshot) {
        return snapshot.appraisalId;
    }

    public static String sectionIdOf(final PlanSnapshot snapshot) {
        return snapshot.sectionId;
    }
}
