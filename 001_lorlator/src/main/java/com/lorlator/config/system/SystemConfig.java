package com.lorlator.config.system;

import com.lorlator.core.ContextManager;

/** The system's configuration, read from the settings. */
public final class SystemConfig {

    private static final SystemConfig INSTANCE = new SystemConfig();

    private SystemConfig() {
    }

    public static SystemConfig getInstance() {
        return INSTANCE;
    }

    public JobProfileSettings getJobProfileSettings() {
        return new JobProfileSettings();
    }

    /** The settings of job profiles. */
    public static final class JobProfileSettings {

        /** Whether users may unassign a job profile whose catalog they can't see (setting jobProfiles.unassignWithoutCatalog). */
        public boolean isUnassignWithoutCatalogAllowed() {
            return ContextManager.getInstance().getSettings().getSwitch("jobProfiles.unassignWithoutCatalog").isEnabled();
        }
    }
}
