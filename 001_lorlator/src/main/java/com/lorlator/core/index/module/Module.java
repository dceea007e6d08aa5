package com.lorlator.core.index.module;

import java.util.Arrays;
import java.util.List;

/**
 * The modules that attach to the learning-object index; the program ships none.
 */
public enum Module {
    ;

    public static List<Module> all() {
        return Arrays.asList(values());
    }

    /** Attaches the module to the index of the token. */
    public void attach(String token) {
    }
}
