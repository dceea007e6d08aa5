/*
 * Holds the sequencing of one activity: measure conditions, rollup rules, sequencing rules grouped
 * by timing, the attempt limit and the weight are passed in. All the other getters return fixed
 * values: enabled, always tracked, success and completion rollup on, propagation off, attempt
 * dependent, and ALWAYS as the child rule type in every case.
 */
package com.lorlator.sequencing.rules;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The sequencing of an activity: its objectives' measure conditions, rollup and sequencing rules, attempt limit and
 * rollup weight. Rollup and tracking are on, as by default.
 */
public class NodeSequencing {

    private final List<MeasureCondition> measureConditions;

    private final List<RollupRule> rollupRules;

    private final Map<RuleTiming, List<SequencingRule>> rules;

    private final int limitAttempts;

    private final BigDecimal weight;

    public NodeSequencing(List<MeasureCondition> measureConditions, List<RollupRule> rollupRules,
            Map<RuleTiming, List<SequencingRule>> rules, int limitAttempts, BigDecimal weight) {
        this.measureConditions = measureConditions;
        this.rollupRules = rollupRules;
        // The map is stored as the same instance; getRules reads from it on each call.
        this.rules = rules;
        this.limitAttempts = limitAttempts;
        this.weight = weight;
    }

    public boolean isEnabled() {
        return true;
    }

    public List<MeasureCondition> getMeasureConditions() {
        return measureConditions;
    }

    public boolean usesMeasures() {
        // True when at least one measure condition is present; a null list would throw
        // NullPointerException here.
        return !measureConditions.isEmpty();
    }

    public List<RollupRule> getRollupRules() {
        return rollupRules;
    }

    /** The rules evaluated at the timing; none where there are none. */
    public List<SequencingRule> getRules(RuleTiming timing) {
        // A timing missing from the map yields the immutable empty list, while a timing mapped to
        // an empty list returns that same list.
        List<SequencingRule> list = rules.get(timing);
        return list == null ? Collections.<SequencingRule>emptyList() : list;
    }

    /** The number of attempts allowed; 0 for no limit. */
    public int getLimitAttempts() {
        return limitAttempts;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public boolean isAlwaysTracked() {
        return true;
    }

    public boolean isSuccessRollupEnabled() {
        return true;
    }

    public boolean isCompletionRollupEnabled() {
        return true;
    }

    /**
     * Neither success nor completion is propagated; both methods return false.
     */
    public boolean isSuccessPropagated() {
        return false;
    }

    public boolean isCompletionPropagated() {
        return false;
    }

    public boolean isSuccessAttemptDependent() {
        return true;
    }

    public boolean isCompletionAttemptDependent() {
        return true;
    }

    /**
     * All four child rule type getters return ALWAYS, whether or not the status is required.
     */
    public ChildRuleType getSuccessChildRuleType() {
        return ChildRuleType.ALWAYS;
    }

    public ChildRuleType getSuccessChildRuleTypeWhenRequired() {
        return ChildRuleType.ALWAYS;
    }

    public ChildRuleType getCompletionChildRuleType() {
        return ChildRuleType.ALWAYS;
    }

    public ChildRuleType getCompletionChildRuleTypeWhenRequired() {
        return ChildRuleType.ALWAYS;
    }
}
