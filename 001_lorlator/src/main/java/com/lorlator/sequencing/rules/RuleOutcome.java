package com.lorlator.sequencing.rules;

/** The outcome of evaluating the choice of an activity. */
public enum RuleOutcome {
    ALLOWED, NOT_ALLOWED, SKIPPED, HIDDEN_FROM_CHOICE, STOP_FORWARD_TRAVERSAL
}
