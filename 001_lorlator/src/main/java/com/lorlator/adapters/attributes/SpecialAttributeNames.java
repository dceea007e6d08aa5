package com.lorlator.adapters.attributes;

/** Names of user attribute extensions that the program treats in a special way. */
public final class SpecialAttributeNames {

    /** The extension that holds the user's name: it is never changed through the user form. */
    public static final String NAME = "name";

    private SpecialAttributeNames() {
    }
}
