package com.lorlator.messaging;

/**
 * Kind of message between the nodes of the program.
 */
public enum MessageType {
    QUARTZ_TASK_SCHEDULER
}
