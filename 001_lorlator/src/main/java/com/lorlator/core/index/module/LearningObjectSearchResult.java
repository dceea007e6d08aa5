/*
 * Holds one learning object found by a search. The id is always set, while the title, display id
 * and learning type are set only by the four-argument constructor.
 */
package com.lorlator.core.index.module;

/** A learning object that a search of the index found. */
public class LearningObjectSearchResult {

    private final String learningId;

    public LearningObjectSearchResult(final String learningId) {
        this.learningId = learningId;
    }

    public String getLearningId() {
        return learningId;
    }

    /**
     * Stays null when the one-argument constructor made the result; the display id and learning
     * type below behave the same.
     */
    private String title;

    private String displayId;

    private com.lorlator.appl.nav.NavItem learningType;

    public LearningObjectSearchResult(final String learningId, final String title, final String displayId,
            final com.lorlator.appl.nav.NavItem learningType) {
        // Chaining sets the id through the one-argument constructor before the other three fields.
        this(learningId);
        this.title = title;
        this.displayId = displayId;
        this.learningType = learningType;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayId() {
        return displayId;
    }

    public com.lorlator.appl.nav.NavItem getLearningType() {
        return learningType;
    }
}
