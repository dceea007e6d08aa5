package com.lorlator.core.install;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** The database upgrades that DatabaseSetup applies once each, in declaration order. None is known yet. */
enum Upgrade {
    ;

    /** The work of one upgrade. */
    interface Step {
        void apply(Connection connection, ContextManager installer) throws Exception;
    }

    private final Step step;

    Upgrade(final Step step) {
        this.step = step;
    }

    /** Key under which the upgrade is marked as applied. */
    String getKey() {
        return name();
    }

    /** Applies the upgrade. */
    void apply(final Connection connection, final ContextManager installer) throws Exception {
        step.apply(connection, installer);
    }
}
