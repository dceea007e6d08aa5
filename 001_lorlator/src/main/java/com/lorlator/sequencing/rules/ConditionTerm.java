/*
 * An immutable value object: all four parts of the condition are set once in the constructor and
 * are only read back through getters.
 */
package com.lorlator.sequencing.rules;

import java.math.BigDecimal;

/** A condition of a sequencing rule: its type, the objective and threshold it tests, and its operator. */
public class ConditionTerm {

    private final RuleConditionType conditionType;

    private final String objectiveId;

    private final BigDecimal threshold;

    /**
     * Either NO_OP or NOT, as ConditionOperator defines; the term itself only stores it.
     */
    private final ConditionOperator operator;

    public ConditionTerm(RuleConditionType conditionType, String objectiveId, BigDecimal threshold, ConditionOperator operator) {
        this.conditionType = conditionType;
        this.objectiveId = objectiveId;
        this.threshold = threshold;
        this.operator = operator;
    }

    public RuleConditionType getConditionType() {
        return conditionType;
    }

    public String getObjectiveId() {
        return objectiveId;
    }

    public BigDecimal getThreshold() {
        return threshold;
    }

    public ConditionOperator getOperator() {
        return operator;
    }
}
