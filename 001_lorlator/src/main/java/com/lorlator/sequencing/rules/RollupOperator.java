package com.lorlator.sequencing.rules;

/** Which children must match a rollup rule's conditions. */
public enum RollupOperator {
    ALL, ANY, NONE, AT_LEAST_COUNT, AT_LEAST_PERCENT
}
