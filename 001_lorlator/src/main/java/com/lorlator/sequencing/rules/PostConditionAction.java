package com.lorlator.sequencing.rules;

/** The actions of post-condition rules. */
public enum PostConditionAction {
    EXIT_ALL, EXIT_PARENT, PREVIOUS, CONTINUE, RETRY, RETRY_ALL
}
