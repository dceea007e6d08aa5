package com.lorlator.history.changes;

/**
 * Records the changes made to an object's settings.
 */
public interface ChangeTracker {
}
