package com.lorlator.config.system;

import com.lorlator.core.Settings;

/**
 * The application's configuration switches, read from the settings.
 */
public class Config {

    /** One configuration value. */
    public static final class Setting<T> {

        private final T value;

        Setting(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    /** The value an HTTP header takes under a header policy. */
    public static final class HeaderPolicy {

        private final String headerValue;

        HeaderPolicy(String headerValue) {
            this.headerValue = headerValue;
        }

        public String getHeaderValue() {
            return headerValue;
        }
    }

    /** The defaults of new exams. */
    public static final class ExamSettings {

        private final Settings settings;

        ExamSettings(Settings settings) {
            this.settings = settings;
        }

        public int getTimeLimitSeconds() {
            return settings.getInt("config.exam.timeLimitSeconds", 3);
        }
    }

    /** The passing score of new exams, as text: the configured one and the fallback for an unreadable one. */
    public static final class ScoreSettings {

        private final Settings settings;

        ScoreSettings(Settings settings) {
            this.settings = settings;
        }

        public String getPassPercentage() {
            return settings.getString("config.score.passPercentage", "");
        }

        public String getDefaultPassPercentage() {
            return settings.getString("config.score.defaultPassPercentage", "0");
        }
    }

    /** The switches of the user fields of the edit pages. */
    public static final class UserSettings {

        private final Settings settings;

        UserSettings(Settings settings) {
            this.settings = settings;
        }

        /** Whether an object can be restricted to users picked in the user selector. */
        public boolean isUserSelectorEnabled() {
            return settings.getBoolean("config.user.selectorEnabled", false);
        }
    }

    /** The switches of the report screens. */
    public static final class ReportConfig {

        private final Settings settings;

        ReportConfig(Settings settings) {
            this.settings = settings;
        }

        /** Whether the reports' search term covers the expanded set of name fields. */
        public boolean isEnabled() {
            return settings.getBoolean("config.report.expandedSearch", false);
        }
    }

    private final Settings settings;

    public Config(Settings settings) {
        this.settings = settings;
    }

    /** The settings the configuration is read from. */
    public Settings getSettings() {
        return settings;
    }

    /** The optional features switched on in the settings. */
    public static final class Features {

        private final boolean enabled;

        Features(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** How the tables of the pages behave. */
    public static final class TableSettings {

        private final boolean sortingEnabled;

        TableSettings(boolean sortingEnabled) {
            this.sortingEnabled = sortingEnabled;
        }

        /** Whether a table's columns can be sorted by clicking their headers. */
        public boolean isSortingEnabled() {
            return sortingEnabled;
        }
    }

    /** How permissions on objects are checked. */
    public static final class PermissionConfig {

        private final boolean restricted;

        PermissionConfig(boolean restricted) {
            this.restricted = restricted;
        }

        /** Whether a permission on an object also needs one on each object above it. */
        public boolean isRestricted() {
            return restricted;
        }
    }

    public PermissionConfig getPermissionConfig() {
        return new PermissionConfig(settings.getBoolean("config.permissions.restricted", false));
    }

    public TableSettings getTableSettings() {
        return new TableSettings(settings.getBoolean("config.table.sorting", true));
    }

    public Features getFeatures() {
        return new Features(settings.getBoolean("config.features.enabled", false));
    }

    /** The mode the site runs in; null where the settings name none. */
    public String getMode() {
        return settings.getString("config.mode", null);
    }

    public Setting<Boolean> disableBrowserCache() {
        return new Setting<Boolean>(settings.getBoolean("config.disableBrowserCache", true));
    }

    /** A FrameOptionPolicy name. */
    public Setting<String> frameOptionPolicy() {
        return new Setting<String>(settings.getString("config.frameOptionPolicy", "SAMEORIGIN"));
    }

    public HeaderPolicy securityHeaderPolicy() {
        return new HeaderPolicy(settings.getString("config.securityHeader", ""));
    }

    public boolean isFixedHeaderEnabled() {
        return settings.getBoolean("config.fixedHeader", false);
    }

    public HeaderPolicy browserHeaderPolicy() {
        return new HeaderPolicy(settings.getString("config.browserHeader", ""));
    }

    public HeaderPolicy responseHeaderPolicy() {
        return new HeaderPolicy(settings.getString("config.responseHeader", ""));
    }

    public Setting<String> customHeaderValue() {
        return new Setting<String>(settings.getString("config.customHeader", ""));
    }

    public ReportConfig getReportConfig() {
        return new ReportConfig(settings);
    }

    public UserSettings getUserSettings() {
        return new UserSettings(settings);
    }

    public ExamSettings getExamSettings() {
        return new ExamSettings(settings);
    }

    public ScoreSettings getScoreSettings() {
        return new ScoreSettings(settings);
    }

    public Setting<Boolean> multipleRolesEnabled() {
        return new Setting<Boolean>(settings.getBoolean("config.multipleRoles", false));
    }

    /** An on/off setting, read when asked. */
    public final class Switch {

        private final String key;

        Switch(String key) {
            this.key = key;
        }

        public boolean isOn() {
            return settings.getBoolean(key, false);
        }

        /** The same as {@link #isOn()}, under the name that the menus call. */
        public boolean isEnabled() {
            return isOn();
        }
    }

    /** When on, the home menus leave out the history. */
    public final Switch historySetting = new Switch("config.history");

    /** Whether the role menus are switched on. */
    public final Switch roleSetting = new Switch("config.roles");

    /** Whether the menus offer the catalog. */
    public final Switch catalogOption = new Switch("config.catalog");

    /** Whether the menus offer the catalog search. */
    public final Switch catalogSearchOption = new Switch("config.catalogSearch");

    public Switch getRatingSetting() {
        return new Switch("config.rating");
    }

    public boolean isDirectAccessEnabled() {
        return settings.getBoolean("config.directAccess", false);
    }

    /** The configuration of the running program. */
    public static Config getInstance() {
        return com.lorlator.core.ContextManager.getInstance().getConfig();
    }

    /** Whether calendars may be synchronised with Exchange servers. */
    public Settings.ExchangeSettings getExchangeConfig() {
        return settings.getExchangeSettings();
    }

    /** The features switch (see {@link #getFeatures()}) as a setting. */
    public Setting<Boolean> getFeatureSettings() {
        return new Setting<Boolean>(settings.getBoolean("config.features.enabled", false));
    }
}
