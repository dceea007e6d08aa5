package com.lorlator.core;

import java.util.Properties;

/**
 * The program's settings, read at start from its settings file. Reports reach them as the article settings too.
 */
public class Settings extends com.lorlator.appl.article.ArticleSettings {

    /** Settings of the links to other systems. */
    public static final class IntegrationSettings {

        private final boolean assignmentCheckEnabled;

        IntegrationSettings(boolean assignmentCheckEnabled) {
            this.assignmentCheckEnabled = assignmentCheckEnabled;
        }

        public boolean isAssignmentCheckEnabled() {
            return assignmentCheckEnabled;
        }
    }

    /** Settings of the calendar sync with Microsoft Exchange. */
    public static final class ExchangeSettings {

        private final boolean enabled;

        ExchangeSettings(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    private final Properties properties;

    /** The settings file holds no article catalogs. */
    private static final com.lorlator.appl.settings.Catalog<String, String> NO_ENTRIES =
            new com.lorlator.appl.settings.Catalog<String, String>(java.util.Collections.<String, String>emptyMap());

    /** A catalog, named by its id. */
    public static final class Catalog {

        private final String id;

        Catalog(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** The site's root organization (setting {@code site.rootOrganization}). */
    public com.lorlator.appl.organization.Organization getRootOrganization() {
        return new com.lorlator.appl.organization.Organization(getString("site.rootOrganization", null));
    }

    /** The site's default catalog (setting {@code site.defaultCatalog}). */
    public Catalog getDefaultCatalog() {
        return new Catalog(getString("site.defaultCatalog", null));
    }

    /** Options of the forms, set under options.CODE: the option codes with the message keys of their labels, by code. */
    public static final class Options {

        private final Properties properties;

        Options(Properties properties) {
            this.properties = properties;
        }

        public java.util.Map<String, String> getMap() {
            java.util.Map<String, String> map = new java.util.TreeMap<String, String>();
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith("options.")) {
                    map.put(key.substring("options.".length()), properties.getProperty(key).trim());
                }
            }
            return map;
        }
    }

    public Options getOptions() {
        return new Options(properties);
    }

    /** A setting that is on or off (off where the settings file has none). */
    public final class Switch {

        private final String key;

        Switch(String key) {
            this.key = key;
        }

        public boolean isEnabled() {
            return getBoolean(key, false);
        }
    }

    /** A setting that holds a list of values, comma-separated (none where it is not set). */
    public final class ListSetting {

        private final String key;

        ListSetting(String key) {
            this.key = key;
        }

        public java.util.List<String> getValue() {
            return com.google.common.base.Splitter.on(',').trimResults().omitEmptyStrings().splitToList(getString(key, ""));
        }
    }

    /** The site's own base URLs, which imported content may link to (setting {@code site.baseUrls}). */
    public ListSetting getBaseUrl() {
        return new ListSetting("site.baseUrls");
    }

    /** The site's data folders, which imported content may refer to (setting {@code site.dataDirs}). */
    public ListSetting getDataDir() {
        return new ListSetting("site.dataDirs");
    }

    /** The switch of the setting with the key (off where it is not set). */
    /** The site's language settings. */
    public final class LanguageSettings {

        /** The language that names are given in by default (setting {@code language.default}, else "en"). */
        public String getDefaultLanguage() {
            return getString("language.default", "en");
        }
    }

    /** A setting that is on or off. */
    public static final class Toggle {

        private final boolean enabled;

        Toggle(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** Whether a learner may run several attempts of an exam at once (setting {@code exam.concurrentAttempts}). */
    public Toggle getConcurrentAttempts() {
        return new Toggle(getBoolean("exam.concurrentAttempts", false));
    }

    // The switches of the catalog viewer.

    /** Whether catalog entries leave out the title line. */
    public boolean isHideTitle() {
        return getBoolean("catalog.viewer.hideTitle", false);
    }

    /** Whether catalog entries leave out their summary. */
    public boolean isHideSummary() {
        return getBoolean("catalog.viewer.hideSummary", false);
    }

    /** Whether catalog entries leave out their dates. */
    public boolean isHideDates() {
        return getBoolean("catalog.viewer.hideDates", false);
    }

    /** Whether catalog entries offer their waiting list. */
    public boolean isShowWaitlist() {
        return getBoolean("catalog.viewer.showWaitlist", false);
    }

    /** Whether catalog entries show images. */
    public boolean isShowImages() {
        return getBoolean("catalog.viewer.showImages", false);
    }

    /** Whether seat counts allow for discounts. */
    public boolean isDiscountingAllowed() {
        return getBoolean("catalog.viewer.discounting", false);
    }

    /** Whether catalog entries are shown nested in their courses. */
    public boolean isNestingAllowed() {
        return getBoolean("catalog.viewer.nesting", false);
    }

    /** The shop's settings. */
    public Commerce getCommerce() {
        return new Commerce();
    }

    /** The shop's settings. */
    public final class Commerce {

        /** Whether users may collect items in a cart before paying (setting commerce.cart). */
        public Switch getCart() {
            return getSwitch("commerce.cart");
        }
    }

    /** Whether a completed course's content may still be launched (setting {@code exam.launchAfterCompletion}). */
    public Toggle getLaunchAfterCompletion() {
        return new Toggle(getBoolean("exam.launchAfterCompletion", false));
    }

    public LanguageSettings getLanguageSettings() {
        return new LanguageSettings();
    }

    public Switch getSwitch(String key) {
        return new Switch(key);
    }

    /** How learners' course lists are shown (settings courseList.*). */
    public com.lorlator.appl.course.CourseSettings getCourseSettings() {
        return new com.lorlator.appl.course.CourseSettings(getBoolean("courseList.basicMode", false),
                getBoolean("courseList.selectionEnabled", false), getBoolean("courseList.catalogMode", false),
                getBoolean("courseList.showEntryLink", false), getBoolean("courseList.showInvisible", false));
    }

    /** Whether organizations are reported with their user attribute (setting {@code organization.attributes}). */
    public Switch getOrganizationSettings() {
        return new Switch("organization.attributes");
    }

    /** Settings of the module editor. */
    public final class ModuleSettings {

        /** The most characters of a module's title (setting module.maxLength). */
        public int getMaxLength() {
            return getInt("module.maxLength", 255);
        }

        /** Whether the module of the right is switched on (setting module.NAME.enabled). */
        public boolean isEnabled(final com.lorlator.appl.Permissions.Permission module) {
            return getBoolean("module." + module.name() + ".enabled", false);
        }
    }

    /** Settings of course schedules. */
    public final class ScheduleSettings {

        /** Whether course groups may count their days (setting schedule.dayCount). */
        public boolean isDayCountEnabled() {
            return getBoolean("schedule.dayCount", false);
        }
    }

    public ScheduleSettings getScheduleSettings() {
        return new ScheduleSettings();
    }

    /** Where images are uploaded. */
    public final class UploadSettings {

        /** The URL that images are uploaded to (setting images.uploadUrl). */
        public String getUploadUrl() {
            return getString("images.uploadUrl", "");
        }
    }

    public UploadSettings getImageSettings() {
        return new UploadSettings();
    }

    public ModuleSettings getModuleSettings() {
        return new ModuleSettings();
    }

    /** The pattern of the site's dates (setting dates.pattern). */
    public String getDateFormat() {
        return getString("dates.pattern", "yyyy-MM-dd");
    }

    /** Whether certifications may be shared (setting certification.sharing). */

    public Switch getSharingOptions() {
        return new Switch("certification.sharing");
    }

    /** Whether a course's details show all fields, the empty ones too (setting course.showAllDetails). */
    public Switch showAllDetails() {
        return new Switch("course.showAllDetails");
    }

    /** Whether courses have levels (setting course.levels). */
    public Switch courseLevels() {
        return new Switch("course.levels");
    }

    /** Whether the exam generator hides the test pool select (setting exam.hideTestPoolSelect). */
    public final Switch hideTestPoolSelect = new Switch("exam.hideTestPoolSelect");

    /** The eight optional target groups of articles (settings {@code news.option1} to {@code news.option8}). */
    public final Switch firstOption = new Switch("news.option1");
    public final Switch secondOption = new Switch("news.option2");
    public final Switch thirdOption = new Switch("news.option3");
    public final Switch fourthOption = new Switch("news.option4");
    public final Switch fifthOption = new Switch("news.option5");
    public final Switch sixthOption = new Switch("news.option6");
    public final Switch seventhOption = new Switch("news.option7");
    public final Switch eighthOption = new Switch("news.option8");

    /** Whether pages hand a renderer to their parts (setting {@code page.rendering}). */
    public Switch getRenderingSetting() {
        return new Switch("page.rendering");
    }

    /** Whether users' access rights open the Knowledge Center from course lists (setting user.accessRights). */
    public final Switch accessRights = new Switch("user.accessRights");

    /** Whether course lists link to the Knowledge Center of open catalogs (setting user.notifications). */
    public final Switch notifications = new Switch("user.notifications");

    /** The academic term whose enrollments the exam regrade lists (setting exam.academicTerm). */
    public final Term academicTerm = new Term("exam.academicTerm");

    /** A setting that names an id (null where the settings file has none). */
    public final class Term {

        private final String key;

        Term(String key) {
            this.key = key;
        }

        public String getId() {
            return getString(key, null);
        }
    }

    /** Whether exams are taken in active testing (setting exam.activeTesting). */
    public final Switch activeTesting = new Switch("exam.activeTesting");

    /** Whether published tests get access codes drawn from the strong alphabet (setting exam.strongAccessCodes). */
    public final Switch strongTestCodes = new Switch("exam.strongAccessCodes");

    /** Whether a published test expires at its form's end date (setting exam.expiration). */
    public final Switch testExpiration = new Switch("exam.expiration");

    /** Whether printed test forms leave out each page's title and text (setting exam.print.hidePageTitles). */
    public final Switch hidePrintedPageTitles = new Switch("exam.print.hidePageTitles");

    /** Whether users who may only view settings may save them too (setting settings.saveEnabled). */
    public boolean isEnabled() {
        return getBoolean("settings.saveEnabled", false);
    }

    /** The SQL condition that limits queries to the site's scope (setting {@code scope.sql}); blank for none. */
    public String getScopeSql() {
        return getString("scope.sql", "");
    }

    /** Whether guests may open public repository content (setting {@code security.allowGuests}). */
    public boolean allowGuests() {
        return getBoolean("security.allowGuests", false);
    }

    /** The settings that permission sets read: the program's settings. */
    /** Settings of the sessions on the schedule board. */
    public final class SessionSettings {

        /** Whether every session may be edited on the schedule board (setting {@code schedule.editAll}). */
        public boolean isEditAll() {
            return getBoolean("schedule.editAll", false);
        }
    }

    public SessionSettings getSessionSettings() {
        return new SessionSettings();
    }

    /** The schedule board's display option (setting {@code schedule.display.enabled}). */
    public com.lorlator.settings.site.display.view.DisplaySettings getDisplaySettings() {
        return new com.lorlator.settings.site.display.view.DisplaySettings(getBoolean("schedule.display.enabled", false));
    }

    /** The settings of the reports, under the name that the roster report calls. */
    public Configuration.ReportSettings getDisplay() {
        return new Configuration(this).getReportSettings();
    }

    public Settings getPermissionSettings() {
        return this;
    }

    public Settings(Properties properties) {
        super(NO_ENTRIES, NO_ENTRIES, NO_ENTRIES);
        this.properties = properties;
    }

    /** The settings as read from the settings file. */
    public Properties getProperties() {
        return properties;
    }

    /** The setting's value, or the default where the settings file has none. */
    public String getString(String key, String defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : value.trim();
    }

    /** Whether the customised seat count is shown (setting catalog.customSeatCount); off by default. */
    public boolean isCustomSeatCountEnabled() {
        return getBoolean("catalog.customSeatCount", false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.parseBoolean(getString(key, Boolean.toString(defaultValue)));
    }

    public int getInt(String key, int defaultValue) {
        return Integer.parseInt(getString(key, Integer.toString(defaultValue)));
    }

    /** Whether user attribute 1, ..., 8 is used (setting user.attributeN.enabled). */
    public Switch getUserAttribute1Option() { return new Switch("user.attribute1.enabled"); }
    public Switch getUserAttribute2Option() { return new Switch("user.attribute2.enabled"); }
    public Switch getUserAttribute3Option() { return new Switch("user.attribute3.enabled"); }
    public Switch getUserAttribute4Option() { return new Switch("user.attribute4.enabled"); }
    public Switch getUserAttribute5Option() { return new Switch("user.attribute5.enabled"); }
    public Switch getUserAttribute6Option() { return new Switch("user.attribute6.enabled"); }
    public Switch getUserAttribute7Option() { return new Switch("user.attribute7.enabled"); }
    public Switch getUserAttribute8Option() { return new Switch("user.attribute8.enabled"); }

    /** Whether user attribute 1-8 of the index is used (setting user.attributeN.enabled). */
    public boolean isAttributeEnabled(int index) {
        return getBoolean("user.attribute" + index + ".enabled", false);
    }

    /** Whether the values of user attribute 1-8 of the index are looked up (setting user.attributeN.lookup). */
    public boolean isLookupAttribute(int index) {
        return getBoolean("user.attribute" + index + ".lookup", false);
    }

    /** The user attribute extensions that these settings define. */
    public com.lorlator.appl.user.AttributeRegistry getAttributeConfig() {
        return new com.lorlator.appl.user.AttributeRegistry(this);
    }

    /** How the user attributes are typed in. */
    public AttributeInputSettings getAttributeInputSettings() {
        return new AttributeInputSettings(getBoolean("user.attribute.autoComplete", false));
    }

    /** How the user attributes are typed in. */
    public static final class AttributeInputSettings {

        private final boolean autoCompleteEnabled;

        AttributeInputSettings(boolean autoCompleteEnabled) {
            this.autoCompleteEnabled = autoCompleteEnabled;
        }

        /** Whether a lookup attribute is typed with completion (setting user.attribute.autoComplete). */
        public boolean isAutoCompleteEnabled() {
            return autoCompleteEnabled;
        }
    }

    /** Whether a course section shown by organization names the organization of the action (setting section.organizationName). */
    public boolean isOrganizationNameEnabled() {
        return getBoolean("section.organizationName", false);
    }

    /** Whether a course section shown by display name falls back to the user's full name (setting section.fullNameFallback). */
    public boolean isFullNameFallbackEnabled() {
        return getBoolean("section.fullNameFallback", false);
    }

    /** The lengths that an enrollment code may have (setting enrollment.codeLengths, a comma list; 0 for no code). */
    public java.util.Set<Integer> getCodeLengths() {
        java.util.Set<Integer> lengths = new java.util.HashSet<Integer>();
        for (String length : getString("enrollment.codeLengths", "0").split(",")) {
            lengths.add(Integer.valueOf(length.trim()));
        }
        return lengths;
    }

    /** The code of the site's locale (setting locale.code). */
    public String getLocaleCode() {
        return getString("locale.code", "en");
    }

    /** Whether every transaction is open to every user, or only those that allow any user. */
    public boolean isOpenToAllUsers() {
        return getBoolean("site.openToAllUsers", true);
    }

    /** Whether transcript entries may also take the extended kinds of level. */
    public boolean isExtendedKindsEnabled() {
        return getBoolean("transcript.extendedKinds", false);
    }

    /** Settings of certifications. */
    public static final class CertificationSettings {

        private final boolean gracePeriodEnabled;

        CertificationSettings(boolean gracePeriodEnabled) {
            this.gracePeriodEnabled = gracePeriodEnabled;
        }

        public boolean isGracePeriodEnabled() {
            return gracePeriodEnabled;
        }
    }

    public CertificationSettings getCertificationSettings() {
        return new CertificationSettings(getBoolean("certification.gracePeriod", false));
    }

    public ExchangeSettings getExchangeSettings() {
        return new ExchangeSettings(getBoolean("exchange.enabled", false));
    }

    public IntegrationSettings getIntegrationSettings() {
        return new IntegrationSettings(getBoolean("integration.assignmentCheck", false));
    }

    /** The menu heading of the layout (see MenuSettings). */
    public String getText(com.lorlator.screen.Layout layout, String defaultHeading) {
        return new MenuSettings(this).getHeading(layout, defaultHeading);
    }

    /** The label of the menu block (see MenuSettings). */
    public String getHeaderText() {
        return new MenuSettings(this).getMenuLabel();
    }

    /** The URL of the page where the user picks a role (see MenuSettings). */
    public String getUserText(UserSession session, ContextManager contextManager) {
        return new MenuSettings(this).getRoleLink(session, contextManager);
    }

    // The switches of the menus (see PageRenderer).

    /** Whether the customer's own access rule picks the context menu. */
    public boolean isCustomAccessEnabled() {
        return getBoolean("menu.customAccess", false);
    }

    /** Whether the menus leave out the control fields. */
    public boolean isControlFieldsHidden() {
        return getBoolean("menu.controlFieldsHidden", false);
    }

    public boolean isReviewEnabled() {
        return getBoolean("menu.review", false);
    }

    /** Whether the assignments menu takes its alternate header. */
    public boolean isAlternateHeader() {
        return getBoolean("menu.alternateHeader", false);
    }

    /** Whether the assignments menu is sorted by label. */
    public boolean isSortEnabled() {
        return getBoolean("menu.sort", false);
    }

    /** Whether the assignments menu leaves out entries without a label. */
    public boolean isFilterEnabled() {
        return getBoolean("menu.filter", false);
    }

    public boolean isFlagEnabled() {
        return getBoolean("menu.flags", false);
    }

    /** Whether the home page shows the simple menu. */
    public boolean isSimpleHome() {
        return getBoolean("home.simple", false);
    }

    /** Settings of the reports. */
    public final class ReportSettings {

        /** The output format of a new report (setting {@code report.defaultFormat}). */
        public String getDefaultFormat() {
            return getString("report.defaultFormat", "HTML");
        }
    }

    public ReportSettings getReportSettings() {
        return new ReportSettings();
    }

    /** Whether reports show an organization's path from the root (setting {@code report.organizationPath}). */
    public Switch getPathSettings() {
        return new Switch("report.organizationPath");
    }

    /** How many top levels the organization paths of reports leave out. */
    public final class DepthSettings {

        /** The setting {@code report.organizationDepth}; none by default. */
        public int getDepth() {
            return getInt("report.organizationDepth", 0);
        }
    }

    public DepthSettings getDepthSettings() {
        return new DepthSettings();
    }

    /** The column of the users' organization that reports limit their rows by (setting {@code report.userOrgColumn}). */
    public com.lorlator.lms.model.access.org.UserOrg getUserOrg() {
        return new com.lorlator.lms.model.access.org.UserOrg(getString("report.userOrgColumn", "org_id"));
    }

    /** Settings of payments. */
    public final class PaymentSettings {

        /** Whether payments are switched off (setting {@code payment.disabled}). */
        public boolean isDisabled() {
            return getBoolean("payment.disabled", false);
        }
    }

    public PaymentSettings getPaymentSettings() {
        return new PaymentSettings();
    }

    /** Whether pool names follow the customer's code policy, and whether saved pools get default permissions again. */
    public final class PolicyConfig {

        public boolean isPolicyEnabled() {
            return getBoolean("policy.enabled", false);
        }

        public boolean isRelinkEnabled() {
            return getBoolean("policy.relink", false);
        }
    }

    public PolicyConfig getPolicyConfig() {
        return new PolicyConfig();
    }
}
