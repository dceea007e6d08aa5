package com.lorlator.appl.goal;

/** The modes of the goal editor. */
public enum GoalEditMode {
    EDIT
}
