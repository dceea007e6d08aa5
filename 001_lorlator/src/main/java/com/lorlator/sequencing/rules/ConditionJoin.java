package com.lorlator.sequencing.rules;

/** How the conditions of a rollup rule join. */
public enum ConditionJoin {
    ALL, ANY
}
