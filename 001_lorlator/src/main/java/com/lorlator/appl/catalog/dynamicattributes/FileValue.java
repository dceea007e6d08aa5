package com.lorlator.appl.catalog.dynamicattributes;

import com.lorlator.appl.attachment.AttributeSourceInfo;

/** The file stored for a file attribute; the value is the stored file's id. */
public class FileValue extends AttributeValue {

    private final AttributeSourceInfo file;

    public FileValue(final String attributeId, final AttributeSourceInfo file) {
        super(attributeId, file == null ? null : file.getId(), AttributeType.FILE);
        this.file = file;
    }

    public AttributeSourceInfo getFile() {
        return file;
    }
}
