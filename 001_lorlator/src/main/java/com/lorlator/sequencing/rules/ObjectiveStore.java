package com.lorlator.sequencing.rules;

import com.lorlator.util.Pair;

import java.util.HashMap;
import java.util.Map;

/** The learners' shared (global) objectives: status and measure of each, by learner and objective. */
public class ObjectiveStore {

    private final Map<String, Pair<String, String>> objectives = new HashMap<>();

    /** The status and measure of the learner's objective; both null where none is stored. */
    public Pair<String, String> getStatusPair(String learnerId, String objectiveId, boolean checkMeasure, String roleId) {
        Pair<String, String> pair = objectives.get(learnerId + '/' + objectiveId);
        return pair == null ? Pair.of((String) null, (String) null) : pair;
    }
}
