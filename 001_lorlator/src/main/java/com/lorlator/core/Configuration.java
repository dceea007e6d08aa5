package com.lorlator.core;

/** The program's functional configuration, read from its settings. */
public class Configuration {

    /** Settings of the organizations. */
    public static final class OrganizationSettings {

        private final boolean orgInNameEnabled;

        OrganizationSettings(final boolean orgInNameEnabled) {
            this.orgInNameEnabled = orgInNameEnabled;
        }

        /** Whether an organization's name includes the organization (setting {@code organization.orgInName}). */
        public boolean isOrgInNameEnabled() {
            return orgInNameEnabled;
        }
    }

    private final Settings settings;

    public Configuration(final Settings settings) {
        this.settings = settings;
    }

    public OrganizationSettings getOrganizationSettings() {
        return new OrganizationSettings(settings.getBoolean("organization.orgInName", true));
    }
}
