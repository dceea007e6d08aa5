package com.lorlator.archive;

import com.google.common.base.Supplier;

/** A named part of a page, with what gives its content. */
public class NamedEntry {

    private final String name;

    private final Supplier<String> content;

    public NamedEntry(String name, Supplier<String> content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content.get();
    }
}
