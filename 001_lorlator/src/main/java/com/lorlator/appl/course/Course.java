/*
 * Holds a course's fixed id and title together with a workflow state, which is the only field that
 * can change after construction.
 */
package com.lorlator.appl.course;

/** A revision of a course: its id, title and workflow state. */
public class Course {

    private final String id;

    private final String title;

    /**
     * Null until setWorkflowState is called, because the constructor does not set it.
     */
    private String workflowState;

    public Course(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getWorkflowState() {
        return workflowState;
    }

    public void setWorkflowState(String workflowState) {
        this.workflowState = workflowState;
    }
}
