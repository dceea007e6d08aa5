/*
 * An immutable description of one objective's measure condition: the objective id, the primary
 * flag, the threshold, the combined and enabled flags and the objective conditions are all fixed
 * in the constructor. Two pairs of getters return the same field under different names.
 */
package com.lorlator.sequencing.rules;

import java.math.BigDecimal;
import java.util.List;

/** How an objective of an activity is satisfied: by a measure threshold and/or the objectives it reads. */
public class MeasureCondition {

    private final String objectiveId;

    private final boolean defaultCondition;

    private final BigDecimal threshold;

    private final boolean combined;

    private final boolean enabled;

    private final List<ObjectiveCondition> objectiveConditions;

    public MeasureCondition(String objectiveId, boolean defaultCondition, BigDecimal threshold, boolean combined,
            boolean enabled, List<ObjectiveCondition> objectiveConditions) {
        this.objectiveId = objectiveId;
        this.defaultCondition = defaultCondition;
        this.threshold = threshold;
        this.combined = combined;
        this.enabled = enabled;
        // The list is stored as the same instance, so changes the caller makes to it show through
        // getObjectiveConditions.
        this.objectiveConditions = objectiveConditions;
    }

    public String getObjectiveId() {
        return objectiveId;
    }

    /** Whether this is the activity's primary objective. */
    public boolean isDefaultCondition() {
        return defaultCondition;
    }

    /**
     * Returns the same field as isDefaultCondition.
     */
    public boolean isDefault() {
        return defaultCondition;
    }

    public BigDecimal getMeasureThreshold() {
        return threshold;
    }

    /**
     * Returns the same value as getMeasureThreshold; both read the one threshold field.
     */
    public BigDecimal getThreshold() {
        return threshold;
    }

    public boolean isCombined() {
        return combined;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<ObjectiveCondition> getObjectiveConditions() {
        return objectiveConditions;
    }
}
