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

    /** Settings of the user form. */
    public static final class UserSettings {

        private final Settings settings;

        UserSettings(final Settings settings) {
            this.settings = settings;
        }

        /** Whether the customer's own user form rules apply (setting {@code user.customFeature}). */
        public boolean isCustomFeatureEnabled() {
            return settings.getBoolean("user.customFeature", false);
        }

        /** Whether a user's id may be changed (setting {@code user.changeUserId}). */
        public boolean canChangeUserId() {
            return settings.getBoolean("user.changeUserId", false);
        }

        /** Whether a user's id may be modified by an administrator (setting {@code user.modifyUserId}). */
        public boolean canModifyUserId() {
            return settings.getBoolean("user.modifyUserId", false);
        }
    }

    /** How users are keyed. */
    public static final class UserConfiguration {

        private final boolean primaryKeyProtected;

        UserConfiguration(final boolean primaryKeyProtected) {
            this.primaryKeyProtected = primaryKeyProtected;
        }

        /** Whether the attributes that make up the primary key are locked once changed (setting {@code user.protectPrimaryKey}). */
        public boolean isPrimaryKeyProtected() {
            return primaryKeyProtected;
        }
    }

    private final Settings settings;

    public Configuration(final Settings settings) {
        this.settings = settings;
    }

    /** The user that new sessions are owned by (setting {@code session.defaultOwner}). */
    public String getDefaultSessionOwner() {
        return settings.getString("session.defaultOwner", "");
    }

    /** Where new sessions are held: the default facility. */
    public com.lorlator.appl.facility.FacilityEntry getDefaultSessionLocation() {
        return com.lorlator.appl.facility.FacilityEntry.DEFAULT;
    }

    /** How new sessions are delivered (setting {@code session.defaultMode}). */
    public String getDefaultSessionMode() {
        return settings.getString("session.defaultMode", "");
    }

    /** Settings of the learning modules. */
    public static final class ModuleSettings {

        private final boolean disabled;

        ModuleSettings(final boolean disabled) {
            this.disabled = disabled;
        }

        /** Whether the learning modules are switched off (setting {@code module.disabled}). */
        public boolean isDisabled() {
            return disabled;
        }
    }

    /** Settings of electronic signatures. */
    public static final class SigningOptions {

        private final Settings settings;

        SigningOptions(final Settings settings) {
            this.settings = settings;
        }

        /** Whether electronic signatures are switched off (setting {@code esignature.disabled}). */
        public boolean isDisabled() {
            return settings.getBoolean("esignature.disabled", false);
        }

        /** Whether a form may name who is to sign (setting {@code esignature.signerSelection}). */
        public boolean isSignerSelectionEnabled() {
            return settings.getBoolean("esignature.signerSelection", false);
        }
    }

    /** The source of custom module widget formatters; the program has none. */
    public com.google.common.base.Optional<Object> getFormatterSource() {
        return com.google.common.base.Optional.absent();
    }

    public SigningOptions getSigningOptions() {
        return new SigningOptions(settings);
    }

    public ModuleSettings getModuleSettings() {
        return new ModuleSettings(settings.getBoolean("module.disabled", false));
    }

    public UserSettings getUserSettings() {
        return new UserSettings(settings);
    }

    public UserConfiguration getUserConfiguration() {
        return new UserConfiguration(settings.getBoolean("user.protectPrimaryKey", false));
    }

    public OrganizationSettings getOrganizationSettings() {
        return new OrganizationSettings(settings.getBoolean("organization.orgInName", true));
    }

    /** How the result pages of exams show the results. */
    public static final class DisplayOptions {

        private final Settings settings;

        DisplayOptions(final Settings settings) {
            this.settings = settings;
        }

        /** Whether the time spent is left out (setting {@code exam.durationHidden}). */
        public boolean isDurationHidden() {
            return settings.getBoolean("exam.durationHidden", false);
        }

        /** Whether only the summary of the attempts is shown (setting {@code exam.summaryMode}). */
        public boolean isSummaryMode() {
            return settings.getBoolean("exam.summaryMode", false);
        }

        /** Whether each section is scored on its own (setting {@code exam.perSectionScoring}). */
        public boolean isPerSectionScoring() {
            return settings.getBoolean("exam.perSectionScoring", false);
        }
    }

    public DisplayOptions getDisplayOptions() {
        return new DisplayOptions(settings);
    }

    /** Whether the customer's own course-target completion rules apply (setting {@code completion.custom}). */
    public boolean isCustomCompletionEnabled() {
        return settings.getBoolean("completion.custom", false);
    }

    /** Whether reports show the organizations of their rows (setting {@code organization.visible}). */
    public final class OrgSettings {

        public boolean isOrgVisible() {
            return settings.getBoolean("organization.visible", true);
        }
    }

    public OrgSettings getOrgSettings() {
        return new OrgSettings();
    }

    /** Settings of the reports. */
    public final class ReportSettings {

        /** The folder that batch reports are written in (setting {@code report.outputPath}). */
        public String getOutputPath() {
            return settings.getString("report.outputPath", System.getProperty("java.io.tmpdir"));
        }

        /** The same as {@link #getOutputPath()}, under the name that the roster report calls. */
        public String getTitle() {
            return getOutputPath();
        }

        /** Whether reports show only the data that their user may see (setting {@code report.accessControl}). */
        public boolean isAccessControlEnabled() {
            return settings.getBoolean("report.accessControl", false);
        }
    }

    public ReportSettings getReportSettings() {
        return new ReportSettings();
    }
}
