package com.lorlator.appl.attachment.model;

/** A file attached to a form: its key and name. */
public class Attachment {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
