package com.lorlator.appl.question;

/**
 * A question pool: its id, the id of its parent pool ({@link QuestionPermissions#NO_PARENT} for a top pool) and
 * its name.
 */
public class PoolSettings {

    private final int id;
    private final int parentId;
    private final String name;

    /** The pool with the id alone, without parent or name. */
    public PoolSettings(int id) {
        this(id, -1, null);
    }

    public PoolSettings(int id, int parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }
}
