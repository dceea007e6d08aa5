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

    /** The defaults of new course terms. */
    public static final class TermDefaults {

        private final Settings settings;

        TermDefaults(Settings settings) {
            this.settings = settings;
        }

        /** The number of seats of a new term; 0 for no limit. */
        public int getCapacity() {
            return settings.getInt("config.term.capacity", 0);
        }
    }

    public TermDefaults getTermDefaults() {
        return new TermDefaults(settings);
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

        /** Whether exams are generated for assessments rather than from the chosen test pools. */
        public boolean isAssessmentMode() {
            return settings.getBoolean("config.exam.assessmentMode", false);
        }

        /** Whether a generated exam is given a description. */
        public boolean isDescriptionEnabled() {
            return settings.getBoolean("config.exam.descriptionEnabled", false);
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
        this.properties = settings.getProperties();
        this.displayLimit = settings.getInt("home.displayLimit", 0);
        this.listSkippedCourses = settings.getBoolean("home.listSkippedCourses", false);
        this.maxHomeCourses = settings.getInt("home.maxCourses", 10);
        this.launchFromKnowledgeCenter = settings.getBoolean("home.launchFromKnowledgeCenter", false);
        this.showKnowledgeCenterIcon = settings.getBoolean("home.showKnowledgeCenterIcon", false);
        this.detailedErrorMessages = settings.getBoolean("home.detailedErrorMessages", false);
        this.homeExtension = new HomeExtension("home.extension", properties);
        this.customHomeContent = homeExtension;
        this.adminMode = settings.getSwitch("courseList.adminMode");
        this.eproLearning = settings.getSwitch("courseList.eproLearning");
        this.knowledgeCenter = settings.getSwitch("courseList.knowledgeCenter");
        this.courseCoupons = settings.getSwitch("catalog.courseCoupons");
        this.courseFilter = new Setting<String>(settings.getString("courseList.filter", ""));
    }

    /** The format that users' names are shown in (settings name.familyNameFirst, name.showMiddleName). */
    public com.lorlator.appl.user.name.NameFormat getDisplayFormat() {
        return new com.lorlator.appl.user.name.NameFormat(settings.getBoolean("name.familyNameFirst", false),
                settings.getBoolean("name.showMiddleName", false));
    }

    /** Whether enrollments go through the enrollment component (setting config.enrollment.enabled). */
    public Settings.Switch getEnrollmentConfig() {
        return settings.getSwitch("config.enrollment.enabled");
    }

    /** Whether enrollments check the courses' prerequisites (setting config.enrollment.prerequisiteCheck). */
    public boolean isPrerequisiteCheckEnabled() {
        return settings.getBoolean("config.enrollment.prerequisiteCheck", false);
    }

    /** The program's locale settings. */
    public LocaleSettings getLocaleSettings() {
        return new LocaleSettings(settings);
    }

    /** The program's locale settings. */
    public static final class LocaleSettings {

        private final Settings settings;

        LocaleSettings(Settings settings) {
            this.settings = settings;
        }

        /** The program's locale (setting {@code locale}, a language tag). */
        public java.util.Locale getLocale() {
            final String tag = settings.getString("locale", "");
            return tag.isEmpty() ? java.util.Locale.getDefault() : java.util.Locale.forLanguageTag(tag);
        }
    }

    public SchedulingSettings getSchedulingSettings() {
        return new SchedulingSettings(settings);
    }

    /** The switches of session scheduling. */
    public static final class SchedulingSettings {

        private final Settings settings;

        SchedulingSettings(Settings settings) {
            this.settings = settings;
        }

        /** Whether sessions that overlap the user's other sessions are flagged (setting config.scheduling.conflictCheck). */
        public boolean isConflictCheckEnabled() {
            return settings.getBoolean("config.scheduling.conflictCheck", false);
        }
    }

    /** Whether learners' course lists are shown in the admin/supervisor mode. */
    public final Settings.Switch adminMode;

    /** Whether the course lists leave out the e-learning courses under the tab layout. */
    public final Settings.Switch eproLearning;

    /** Whether courses link to the knowledge center. */
    public final Settings.Switch knowledgeCenter;

    /** Whether sessions may carry course coupons (setting catalog.courseCoupons). */
    public final Settings.Switch courseCoupons;

    /** The same as {@link #courseCoupons}. */
    public Settings.Switch getCouponSettings() {
        return courseCoupons;
    }

    /** The statuses (names, comma separated) of the courses that course lists show; empty for all. */
    public final Setting<String> courseFilter;

    /** Whether course lists are sorted ascending (setting courseList.sortAscending). */
    public Settings.Switch getSortOrder() {
        return settings.getSwitch("courseList.sortAscending");
    }

    // --- the switches of the home pages

    /** The settings as read from the settings file. */
    public final java.util.Properties properties;

    /** Which sections the home page shows: 1 adds the skills section (setting home.displayLimit). */
    public final Integer displayLimit;

    /** Whether the home page also lists the courses the learner skipped (setting home.listSkippedCourses). */
    public final Boolean listSkippedCourses;

    /** How many open courses the home page lists (setting home.maxCourses). */
    public final Integer maxHomeCourses;

    /** Whether courses are launched from the Knowledge Center (setting home.launchFromKnowledgeCenter). */
    public final Boolean launchFromKnowledgeCenter;

    /** Whether courses show the Knowledge Center icon (setting home.showKnowledgeCenterIcon). */
    public final Boolean showKnowledgeCenterIcon;

    /** Whether error pages name the user (setting home.detailedErrorMessages). */
    public final Boolean detailedErrorMessages;

    /** The site's own section of the home page. */
    public final HomeExtension homeExtension;

    // --- the same switches under the names that the catalog home page reads

    public final NumberSetting homeLayout = new NumberSetting("home.displayLimit", 0);

    public final NumberSetting homeCourseLimit = new NumberSetting("home.maxCourses", 10);

    public final Switch knowledgeCenterEnabled = new Switch("home.launchFromKnowledgeCenter");

    public final Switch knowledgeCenterLinks = new Switch("home.showKnowledgeCenterIcon");

    public final Switch knowledgeCenterVisible = new Switch("home.showKnowledgeCenter");

    public final Switch courseSyncEnabled = new Switch("courseList.courseSync");

    public final Switch personalizedHomeTitle = new Switch("home.detailedErrorMessages");

    public final HomeExtension customHomeContent;

    /** Whether the catalog home page lists the learner's courses (setting home.courseListEnabled). */
    public final Switch homeCourseListEnabled = new Switch("home.courseListEnabled");

    /** Whether the catalog home page also lists completed courses (setting home.showCompletedCourses). */
    public final Switch showCompletedCourses = new Switch("home.showCompletedCourses");

    /** A section of a page that the site adds: the HTML stored in the settings under its key. */
    public static final class HomeExtension {

        private final String propertyKey;

        private final java.util.Properties properties;

        HomeExtension(String propertyKey, java.util.Properties properties) {
            this.propertyKey = propertyKey;
            this.properties = properties;
        }

        public String getPropertyKey() {
            return propertyKey;
        }

        /** The same as {@link #getPropertyKey()}, under the name that the catalog home page calls. */
        public String getKey() {
            return propertyKey;
        }

        /** The section's HTML. */
        public String render(com.lorlator.view.PageContext pageContext) {
            return properties.getProperty(propertyKey, "");
        }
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

        /** Whether catalog items show attribute groups: where the optional features are switched on. */
        public boolean isAttributeGroupsEnabled() {
            return enabled;
        }

        /** Whether selects offer an empty entry: where the optional features are switched on. */
        public boolean allowsEmptySelection() {
            return enabled;
        }

        /** Whether items may be made unrestricted: where the optional features are switched on. */
        public boolean isUnrestrictedEnabled() {
            return enabled;
        }

        /** Whether reports are delivered to the SFTP folder: where the optional features are switched on. */
        public boolean isSftpEnabled() {
            return enabled;
        }

        /** Whether articles may be promotions: where the optional features are switched on. */
        public boolean hasPromotions() {
            return enabled;
        }

        /** Whether registration pages summarize the approval: where the optional features are switched on. */
        public boolean isApprovalSummary() {
            return enabled;
        }

        /** Whether items carry dynamic attributes: where the optional features are switched on. */
        public boolean isDynamicAttributesEnabled() {
            return enabled;
        }

        /** Whether catalogs may limit registrations: where the optional features are switched on. */
        public boolean isRegistrationLimitEnabled() {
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

    /**
     * The lengths a registration note may have (settings config.enrollment.noteMinLength, 0 by default, and
     * config.enrollment.noteMaxLength, 4000 by default).
     */
    public com.google.common.collect.Range<Integer> getNoteLengthRange() {
        return com.google.common.collect.Range.closed(settings.getInt("config.enrollment.noteMinLength", 0),
                settings.getInt("config.enrollment.noteMaxLength", 4000));
    }

    /** Whether catalog entries leave out their prices (setting catalog.viewer.hidePrices). */
    public Settings.Switch getHidePricesOption() {
        return settings.getSwitch("catalog.viewer.hidePrices");
    }

    /** Whether catalog entries show their notes (setting catalog.viewer.showNotes). */
    public Settings.Switch getShowNotesOption() {
        return settings.getSwitch("catalog.viewer.showNotes");
    }

    /** Whether catalog entries are always shown expanded (setting catalog.viewer.showAlways). */
    public Settings.Switch getShowAlwaysOption() {
        return settings.getSwitch("catalog.viewer.showAlways");
    }

    /** Whether catalog entries link their meetings (setting catalog.viewer.showLinks). */
    public Settings.Switch getShowLinksOption() {
        return settings.getSwitch("catalog.viewer.showLinks");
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

    /** Whether course wikis live in Confluence (setting config.confluence). */
    public boolean isConfluenceEnabled() {
        return settings.getBoolean("config.confluence", false);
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

        /** The same as {@link #isOn()}, under the name that the self-registration page calls. */
        public boolean isDropdown() {
            return isOn();
        }

        /** The same as {@link #isOn()}, under the name that the catalog home page calls. */
        public boolean getBoolean() {
            return isOn();
        }
    }

    /** Whether user attributes 4 and 8 are in use. */
    public Switch getUserAttribute4() {
        return new Switch("config.userAttribute4");
    }

    public Switch getUserAttribute8() {
        return new Switch("config.userAttribute8");
    }

    /** When on, the home menus leave out the history. */
    public final Switch historySetting = new Switch("config.history");

    /** Whether the role menus are switched on. */
    public final Switch roleSetting = new Switch("config.roles");

    /** Whether the menus offer the catalog. */
    public final Switch catalogOption = new Switch("config.catalog");

    /** Whether the menus offer the catalog search. */
    public final Switch catalogSearchOption = new Switch("config.catalogSearch");

    /** Whether course lists show a course's notice. */
    public final Switch listNoticeOption = new Switch("config.listNotice");

    /** Whether course lists show a course's own description rather than its alternative one. */
    public final Switch descriptionOption = new Switch("config.description");

    public Switch getRatingSetting() {
        return new Switch("config.rating");
    }

    public boolean isDirectAccessEnabled() {
        return settings.getBoolean("config.directAccess", false);
    }

    /** A number setting, read when asked. */
    public final class NumberSetting {

        private final String key;

        private final int defaultValue;

        NumberSetting(String key, int defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public int getIntValue() {
            return settings.getInt(key, defaultValue);
        }

        /** The same as {@link #getIntValue()}, under the name that the catalog home page calls. */
        public int getInt() {
            return getIntValue();
        }
    }

    /** Whether the organization levels of the self-registration form are picked from lists. */
    public final Switch orgLevel1AsList = new Switch("config.registration.orgLevel1.list");
    public final Switch orgLevel2AsList = new Switch("config.registration.orgLevel2.list");
    public final Switch orgLevel3AsList = new Switch("config.registration.orgLevel3.list");
    public final Switch orgLevel4AsList = new Switch("config.registration.orgLevel4.list");
    public final Switch orgLevel8AsList = new Switch("config.registration.orgLevel8.list");

    // The self-registration page names the same switches organizationLevelN.
    public final Switch organizationLevel1 = orgLevel1AsList;
    public final Switch organizationLevel2 = orgLevel2AsList;
    public final Switch organizationLevel3 = orgLevel3AsList;
    public final Switch organizationLevel4 = orgLevel4AsList;
    public final Switch organizationLevel8 = orgLevel8AsList;

    /** Which fields the user forms show and ask for. */
    public com.lorlator.core.config.fields.FieldSettings getFieldSettings() {
        return new com.lorlator.core.config.fields.FieldSettings(settings);
    }

    /** How many organization choices the self-registration page offers in a row (setting config.registration.groupSize). */
    public int getGroupSize() {
        return settings.getInt("config.registration.groupSize", 5);
    }

    /** The least number of characters of each of the four character groups that the password policy asks for. */
    public final NumberSetting passwordGroup1Setting = new NumberSetting("config.password.group1", 0);
    public final NumberSetting passwordGroup2Setting = new NumberSetting("config.password.group2", 0);
    public final NumberSetting passwordGroup3Setting = new NumberSetting("config.password.group3", 0);
    public final NumberSetting passwordGroup4Setting = new NumberSetting("config.password.group4", 0);

    /** The length of a password that the password policy asks for; 0 for none beyond the minimum length. */
    public NumberSetting getPasswordLengthSetting() {
        return new NumberSetting("config.password.length", 0);
    }

    /** The least and the greatest score of the password strength meter. */
    public NumberSetting getPasswordMinScore() {
        return new NumberSetting("config.password.minScore", 0);
    }

    public NumberSetting getPasswordMaxScore() {
        return new NumberSetting("config.password.maxScore", 100);
    }

    /** The settings of user self-registration. */
    public com.lorlator.config.system.registration.RegistrationSettings getRegistrationSettings() {
        return new com.lorlator.config.system.registration.RegistrationSettings(settings);
    }

    /** Whether the users' first and last access are recorded (setting {@code config.accessTracking}). */
    public com.lorlator.core.Settings.Switch getAccessTracking() {
        return settings.getSwitch("config.accessTracking");
    }

    /** The mail sent when a portal account becomes active (setting {@code registration.portalEmail}). */
    public com.lorlator.config.system.registration.RegistrationSettings.MailSetting getPortalEmail() {
        return getRegistrationSettings().getPortalEmail();
    }

    public int getMinPasswordLength() {
        return settings.getInt("config.password.minLength", 8);
    }

    public com.lorlator.password.PasswordPolicy getPasswordPolicy() {
        return new com.lorlator.password.PasswordPolicy(settings);
    }

    /** The fields of the self-registration form. */
    public com.lorlator.core.config.fields.RegistrationFields getRegistrationFields() {
        return new com.lorlator.core.config.fields.RegistrationFields(settings);
    }

    /** The site's currency (config.currency, an ISO 4217 code). */
    public com.lorlator.appl.currency.CurrencyAmount getCurrency() {
        return new com.lorlator.appl.currency.CurrencyAmount(settings.getString("config.currency", "USD"));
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

    /** The address of the site that links in mails point to (setting site.baseUrl). */
    public String getBaseUrl() {
        return getSettings().getString("site.baseUrl", "");
    }

    /** The folder that reports are delivered to for SFTP pick-up (setting sftp.directory); none where blank. */
    public String getSftpDirectory() {
        return getSettings().getString("sftp.directory", "");
    }

    /** The path of the pages' default skin (setting site.defaultSkin). */
    public String getDefaultSkin() {
        return getSettings().getString("site.defaultSkin", "");
    }
}
