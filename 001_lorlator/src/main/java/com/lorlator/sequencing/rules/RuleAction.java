package com.lorlator.sequencing.rules;

/** The actions of pre-condition rules. */
public enum RuleAction {
    SKIP, DISABLED, HIDDEN_FROM_CHOICE, STOP_FORWARD_TRAVERSAL
}
