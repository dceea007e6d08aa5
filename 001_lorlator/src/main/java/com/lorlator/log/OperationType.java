package com.lorlator.log;

/**
 * The kind of operation an operation log entry records.
 */
public enum OperationType {
    LAUNCH_OPERATION
}
