package com.lorlator.schedule;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;

import java.io.File;
import java.io.FilenameFilter;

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

    /**
     * The files that the filter accepts in the folder that the setting names (a task's import folder); null where the
     * setting is blank or names no folder.
     */
    public File[] listFiles(String folderSetting, FilenameFilter filter) {
        String folder = contextManager.getSetting(folderSetting);
        return Validate.isBlank(folder) ? null : new File(folder).listFiles(filter);
    }
}
