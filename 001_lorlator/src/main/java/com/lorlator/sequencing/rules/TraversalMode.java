package com.lorlator.sequencing.rules;

/** How the learner moves to an activity. */
public enum TraversalMode {
    CHOICE, FLOW
}
