package com.lorlator.messaging;

/**
 * Whether a change is told to the other nodes.
 */
public enum NotifyMode {
    YES, NO
}
