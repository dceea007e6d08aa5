package com.lorlator.appl.exam.assessment;

/**
 * A question pool in the pool tree of an exam: its id, the id of its parent pool (-1 for a top
 * pool) and its depth in the tree (1 for a top pool).
 */
public class AssessmentItem {

    private final int id;

    private final int parentId;

    private final int depth;

    public AssessmentItem(int id, int parentId, int depth) {
        this.id = id;
        this.parentId = parentId;
        this.depth = depth;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getDepth() {
        return depth;
    }
}
