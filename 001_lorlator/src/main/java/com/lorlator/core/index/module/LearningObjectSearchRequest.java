package com.lorlator.core.index.module;

import java.util.ArrayList;
import java.util.List;

/** A keyword search of the learning-object index, limited to the learning objects included. */
public class LearningObjectSearchRequest {

    private String keyword;
    private final List<String> inclusionSet = new ArrayList<>();

    public void withKeyword(final String keyword) {
        this.keyword = keyword;
    }

    public void addToInclusionSet(final List<String> learningIds) {
        inclusionSet.addAll(learningIds);
    }

    public String getKeyword() {
        return keyword;
    }

    public List<String> getInclusionSet() {
        return inclusionSet;
    }
}
