package com.lorlator.external.skillsoft.olsa;

import com.lorlator.core.ContextManager;

/**
 * Where the OLSA service is reached: the setting "olsa.endpoint" of the running program.
 */
final class ServiceSettings {

    private ServiceSettings() {
    }

    /** The endpoint's URL, or null where the program or the setting is absent. */
    static String getEndpoint() {
        final ContextManager contextManager = ContextManager.getInstance();
        return contextManager == null ? null : contextManager.getSettings().getString("olsa.endpoint", null);
    }
}
