package com.lorlator.core.index.module;

/**
 * A learning object of the index: its id and the kind of item it is.
 */
public class LearningObject {

    private final String id;
    private final String itemType;

    public LearningObject(String id, String itemType) {
        this.id = id;
        this.itemType = itemType;
    }

    public String getId() {
        return id;
    }

    public String getItemType() {
        return itemType;
    }
}
