package com.lorlator.util.jobs.tracking;

/**
 * The kinds of tracked background tasks.
 */
public enum PaymentSummary {
    MEKP_SYNC
}
