package com.lorlator.schedule;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.core.ContextManager;
import com.lorlator.util.log.AppLogger;

/**
 * What a scheduled task runs with: the program's services, its log and the site settings.
 */
public class TaskContext {

    public final ContextManager contextManager;
    public final AppLogger logger;
    public final ClientSettings clientSettings;

    public TaskContext(ContextManager contextManager, AppLogger logger, ClientSettings clientSettings) {
        this.contextManager = contextManager;
        this.logger = logger;
        this.clientSettings = clientSettings;
    }

    public ContextManager getContextManager() {
        return contextManager;
    }
}
