package com.lorlator.sequencing.rules;

/** The operator applied to a condition's result. */
public enum ConditionOperator {
    NO_OP, NOT
}
