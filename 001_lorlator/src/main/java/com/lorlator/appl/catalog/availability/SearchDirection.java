package com.lorlator.appl.catalog.availability;

/** The way a {@link SlotFinder} searches: forward or backward in time by {@link #step}, or checking the dates only. */
public enum SearchDirection {
    FIND_FORWARD(1),
    FIND_BACKWARD(-1),
    CHECK_ONLY(0);

    /** The sign of the steps that the search takes through time. */
    final int step;

    SearchDirection(int step) {
        this.step = step;
    }
}
