/*
 * Holds one rollup rule immutably: the outcome it sets, which children must match, how its
 * conditions join, the conditions themselves, and the thresholds for counting and percentage
 * operators.
 */
package com.lorlator.sequencing.rules;

import java.math.BigDecimal;
import java.util.List;

/** A rule that rolls the children's statuses up into their parent's. */
public class RollupRule {

    private final ConditionOutcome outcome;

    private final RollupOperator operator;

    private final ConditionJoin conditionJoin;

    private final List<RollupCondition> conditions;

    /**
     * Both thresholds are stored as given, whatever the operator; the constructor checks neither
     * against the other fields.
     */
    private final int minimumCount;

    private final BigDecimal minimumPercent;

    public RollupRule(ConditionOutcome outcome, RollupOperator operator, ConditionJoin conditionJoin,
            List<RollupCondition> conditions, int minimumCount, BigDecimal minimumPercent) {
        this.outcome = outcome;
        this.operator = operator;
        this.conditionJoin = conditionJoin;
        // The list is kept as passed and not copied, so later changes the caller makes to it show
        // through getConditions.
        this.conditions = conditions;
        this.minimumCount = minimumCount;
        this.minimumPercent = minimumPercent;
    }

    public ConditionOutcome getOutcome() {
        return outcome;
    }

    public RollupOperator getOperator() {
        return operator;
    }

    public ConditionJoin getConditionJoin() {
        return conditionJoin;
    }

    public List<RollupCondition> getConditions() {
        return conditions;
    }

    public int getMinimumCount() {
        return minimumCount;
    }

    public BigDecimal getMinimumPercent() {
        return minimumPercent;
    }
}
