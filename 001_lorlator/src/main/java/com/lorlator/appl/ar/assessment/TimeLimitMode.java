package com.lorlator.appl.ar.assessment;

/**
 * How a section's own time limit applies: not at all (the exam's limit counts), no limit, or the section's limit.
 */
public enum TimeLimitMode {
	NOT_APPLY, NO_TIME_LIMIT, TIME_LIMIT
}
