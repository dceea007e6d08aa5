package com.lorlator.sequencing.rules;

/** Which children a rollup counts: all, those attempted at least once, or those whose condition matched. */
public enum ChildRuleType {
    ALWAYS, LEAST_ONE_ATTEMPTED, CONDITION_MATCHED
}
