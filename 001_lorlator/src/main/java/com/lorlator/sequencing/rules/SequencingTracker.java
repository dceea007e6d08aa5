package com.lorlator.sequencing.rules;

import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What is tracked of learners in the activities of an organization: statuses, attempts and objectives. */
public class SequencingTracker {

    final ObjectiveStore objectiveStore = new ObjectiveStore();

    private final Map<String, TrackingStatus> statuses = new HashMap<>();

    /** The local objectives' status and measure, by learner, activity and objective (null: the primary one). */
    private final Map<String, Pair<String, String>> objectives = new HashMap<>();

    public static PageContext[] loadPageContexts() {
        return null;
    }

    public static PageContext[] getPageContexts() {
        return null;
    }

    /** The learner's status in the activity. */
    public TrackingStatus getTrackingStatus(String learnerId, String nodeId) {
        return statuses.computeIfAbsent(learnerId + '/' + nodeId, key -> new TrackingStatus());
    }

    private Pair<String, String> objective(String objectiveId, String learnerId, String nodeId) {
        Pair<String, String> pair = objectives.get(learnerId + '/' + nodeId + '/' + objectiveId);
        return pair == null ? Pair.of((String) null, (String) null) : pair;
    }

    /** The status of the activity's objective, null where none is stored. */
    public String getObjectiveValue(String objectiveId, String learnerId, String nodeId) {
        return objective(objectiveId, learnerId, nodeId).first;
    }

    /** The measure of the activity's objective, null where none is stored. */
    public String getObjectiveMeasureValue(String objectiveId, String learnerId, String nodeId) {
        return objective(objectiveId, learnerId, nodeId).second;
    }

    /** The measure of the activity's primary objective, null where none is stored. */
    public BigDecimal getDefaultMeasure(String learnerId, String nodeId) {
        String measure = objective(null, learnerId, nodeId).second;
        return measure == null ? null : new BigDecimal(measure);
    }

    public int getAttemptCount(String learnerId, String nodeId, boolean leaf) {
        return getTrackingStatus(learnerId, nodeId).attemptCount;
    }

    public int getLeafAttemptCount(String learnerId, String nodeId, boolean leaf) {
        return getAttemptCount(learnerId, nodeId, leaf);
    }

    /** Starts the learner's attempts at the activities anew. */
    public void resetAttempts(String learnerId, List<String> nodeIds) {
        for (String nodeId : nodeIds) {
            getTrackingStatus(learnerId, nodeId).attemptCount = 0;
        }
    }

    /** Starts the learner's attempts at the activity anew; with clearStatus also forgets its statuses. */
    public void resetLeafAttempt(String learnerId, String nodeId, boolean clearStatus) {
        if (clearStatus) {
            statuses.put(learnerId + '/' + nodeId, new TrackingStatus());
        } else {
            getTrackingStatus(learnerId, nodeId).attemptCount = 0;
        }
    }
}
