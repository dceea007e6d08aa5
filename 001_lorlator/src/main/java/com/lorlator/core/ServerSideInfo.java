package com.lorlator.core;

import com.lorlator.appl.user.AttributeRegistry;

/** What the server knows of the site's data model: its user attribute extensions. */
public class ServerSideInfo {

    private final AttributeRegistry attributeRegistry;

    public ServerSideInfo(final Settings settings) {
        this.attributeRegistry = new AttributeRegistry(settings);
    }

    public AttributeRegistry getAttributeRegistry() {
        return attributeRegistry;
    }

    /** The same registry, under the name that the user form calls it by. */
    public AttributeRegistry getUserAttributeDefinitions() {
        return attributeRegistry;
    }
}
