package com.lorlator.appl.course.learningspace;

/**
 * An action that a page of a learner's space performs.
 */
public interface PageAction<P extends LearningSpacePage> {

    void perform(P page);
}
