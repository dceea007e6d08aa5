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
}
