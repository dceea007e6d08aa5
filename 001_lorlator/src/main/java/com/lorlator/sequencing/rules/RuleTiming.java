package com.lorlator.sequencing.rules;

/** When a sequencing rule is evaluated. */
public enum RuleTiming {
    PRE, EXIT, POST
}
