package com.lorlator.appl.course.e;

import com.lorlator.util.AttributeValueInfo;

/** One zipped course of an import batch, with the title and id it was read under. */
public final class BatchEntry {

    private final String title;

    private final String id;

    private final byte[] data;

    public BatchEntry(String title, String id, byte[] data) {
        this.title = title;
        this.id = id;
        this.data = data;
    }

    public AttributeValueInfo defaultTitleAndId() {
        return new AttributeValueInfo(title, id);
    }

    public byte[] getData() {
        return data;
    }

}
