package com.lorlator.appl.goal;

/** The modes of the goal viewer. */
public enum GoalViewMode {
    VIEW
}
