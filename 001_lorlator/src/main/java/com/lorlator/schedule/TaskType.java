package com.lorlator.schedule;

/**
 * Kind of scheduled task: one of the program's own, or a customer's.
 */
public enum TaskType {
    STANDARD, CUSTOM
}
