package com.lorlator.appl.course.d;

import com.lorlator.view.component.ComponentActionItem;

/** An action offered on a course: its label and what it runs. */
public class CourseAction {

    private static final int[] FLAGS = new int[0];

    private final String label;

    private final String action;

    public CourseAction(String label, String action) {
        this.label = label;
        this.action = action;
    }

    /** Loop flags read by {@link CourseActions}; never null. */
    static int[] flags() {
        return FLAGS;
    }

    /** @return the action's menu item, or null if it has no label. */
    public ComponentActionItem toActionItem() {
        return label == null ? null : new ComponentActionItem(label, action);
    }

}
