package com.lorlator.sequencing.rules;

/** An objective that a measure condition reads: by its measure or by its status. */
public class ObjectiveCondition {

    final String objectiveId;

    final boolean isMeasureCondition;

    final boolean isStatusCondition;

    public ObjectiveCondition(String objectiveId, boolean isMeasureCondition, boolean isStatusCondition) {
        this.objectiveId = objectiveId;
        this.isMeasureCondition = isMeasureCondition;
        this.isStatusCondition = isStatusCondition;
    }
}
