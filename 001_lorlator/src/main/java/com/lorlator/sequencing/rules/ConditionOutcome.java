package com.lorlator.sequencing.rules;

/** The status that a rollup rule gives its activity when it matches. */
public enum ConditionOutcome {
    SATISFIED, NOT_SATISIFED, COMPLETED, INCOMPLETE
}
