package com.lorlator.appl.manager.learning;

/** The lists of a manager's learning screen, by the action that the learnings wait for. */
public enum LearningListType {
    INSERT,
    UPDATE,
    APPROVE,
    BLOCK,
    LICENSE,
    DELETE
}
