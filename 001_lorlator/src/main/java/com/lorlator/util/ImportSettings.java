package com.lorlator.util;

import com.lorlator.core.ContextManager;

import java.io.File;

/**
 * Where imported content is kept: the content folder (setting {@code content.dir}, {@code data/content} by default).
 */
public class ImportSettings {

    private final File contentDir;

    public ImportSettings(File contentDir) {
        this.contentDir = contentDir;
    }

    /** The settings of the running program. */
    public static ImportSettings of(ContextManager contextManager) {
        return new ImportSettings(new File(contextManager.getSettings().getString("content.dir", "data/content")));
    }

    public File getContentDir() {
        return contentDir;
    }
}
