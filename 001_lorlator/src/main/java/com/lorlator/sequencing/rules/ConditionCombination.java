package com.lorlator.sequencing.rules;

/** How the conditions of a rule combine. */
public enum ConditionCombination {
    ALL, ANY
}
