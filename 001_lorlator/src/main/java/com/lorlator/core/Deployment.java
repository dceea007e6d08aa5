package com.lorlator.core;

/** How the program is deployed, from the setting {@code deployment.hosted}. */
public final class Deployment {

    private final boolean hosted;

    public Deployment(final boolean hosted) {
        this.hosted = hosted;
    }

    /** Whether the program runs as a hosted service. */
    public boolean isHosted() {
        return hosted;
    }
}
