package com.lorlator.core.index.plugin;

/**
 * The plugins that attach to the user index; the program ships none.
 */
public enum Plugin {
    ;

    public static Plugin[] all() {
        return values();
    }

    /** Attaches the plugin to the index of the token. */
    public void attach(String token) {
    }
}
