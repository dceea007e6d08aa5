/*
 * Holds one condition of a rollup rule as an immutable pair of a condition type and an operator,
 * both set once by the constructor and read back through the getters.
 */
package com.lorlator.sequencing.rules;

/** A condition of a rollup rule. */
public class RollupCondition {

    private final RuleConditionType conditionType;

    private final ConditionOperator operator;

    public RollupCondition(RuleConditionType conditionType, ConditionOperator operator) {
        this.conditionType = conditionType;
        this.operator = operator;
    }

    public RuleConditionType getConditionType() {
        return conditionType;
    }

    public ConditionOperator getOperator() {
        return operator;
    }
}
