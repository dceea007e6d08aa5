package com.lorlator.core;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.user.Assignment;
import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.config.system.Config;
import com.lorlator.log.OperationLogger;
import com.lorlator.screen.Layout;

import java.io.IOException;
import java.sql.Connection;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import com.lorlator.auth.login.LoginAdapter;

import java.util.HashMap;
import java.util.Map;

/** Service locator handed to the application's classes. */
public class ContextManager implements ServerContext {

    private static volatile ContextManager instance;

    private final DatabaseConnectionProvider connectionProvider;
    private final Settings settings;

    private final com.lorlator.appl.course.CourseManager courseManager = new com.lorlator.appl.course.CourseManager();

    private final com.lorlator.appl.course.ActionManager actionManager = new com.lorlator.appl.course.ActionManager();
    private final Config config;
    private final OperationLogger operationLogger;
    private final ThreadLocal<RequestStatistics> requestStatistics = ThreadLocal.withInitial(RequestStatistics::new);
    private final SessionFactory sessionFactory = new SessionFactory();

    public ContextManager() {
        this(null);
    }

    public ContextManager(DatabaseConnectionProvider connectionProvider) {
        this(new Settings(new Properties()), connectionProvider);
    }

    /** Where the program runs: its default language and the code generator of stored answers. */
    public final class Environment {

        public com.lorlator.constants.Language getDefaultLanguage() {
            return com.lorlator.constants.Language.fromCode(getSettings().getLanguageSettings().getDefaultLanguage());
        }

        public CodeGenerator getCodeGenerator() {
            return new CodeGenerator();
        }
    }

    /** The request that work is done for: its remote address, null where no request is known. */
    public static final class RequestInfo {

        public String getRemoteAddress() {
            return null;
        }
    }

    /** The session that work is done in: its id, null where no session is known. */
    public static final class SessionInfo {

        public String getSessionId() {
            return null;
        }
    }

    public Environment getEnvironment() {
        return new Environment();
    }

    /** The same as {@link #getEnvironment()}, under the name that the pool defaults editor calls. */
    public Environment getStore() {
        return getEnvironment();
    }

    /** The same as {@link #getPermittedObjectPool(String, java.sql.Connection)}, under the name that the pool defaults editor calls. */
    public com.lorlator.appl.permission.PermittedObjectPool getPermittedPool(final String assignmentId,
            final java.sql.Connection cnx) {
        return getPermittedObjectPool(assignmentId, cnx);
    }

    public RequestInfo getRequestInfo() {
        return new RequestInfo();
    }

    public SessionInfo getSessionInfo() {
        return new SessionInfo();
    }

    public ContextManager(Settings settings, DatabaseConnectionProvider connectionProvider) {
        this.settings = settings;
        this.connectionProvider = connectionProvider;
        this.config = new Config(settings);
        this.operationLogger = new OperationLogger(settings.getBoolean("log.operations", false));
        instance = this;
    }

    public DatabaseConnectionProvider getConnectionProvider() {
        return connectionProvider;
    }

    /** The connection provider, under the name that the tasks call it by. */
    public DatabaseConnectionProvider getConnectionManager() {
        return getConnectionProvider();
    }

    /** The server's time zone. */
    public java.util.TimeZone getTimeZone() {
        return java.util.TimeZone.getDefault();
    }

    /** Calendars in the server's time zone. */
    public com.lorlator.util.CalendarFactory getCalendarFactory() {
        return java.util.Calendar::getInstance;
    }

    /** The session that the server serves by default: its user. */
    public final class DefaultSession {

        public CurrentUser getUser() {
            return getCurrentUser();
        }

        /** The same as {@link ContextManager#getUserId()}, under the name that the re-enrollment calls. */
        public String getUserId() {
            return ContextManager.this.getUserId();
        }

        /** How the site is presented. */
        public com.lorlator.runtime.state.AppState.SiteOptions getSite() {
            return getAppState().getSite();
        }

        /** Whether the site's language is English. */
        public boolean isEnglish() {
            return getAppState().isEnglish();
        }
    }

    public DefaultSession getSession() {
        return new DefaultSession();
    }

    /** The roles of the site. */
    public final class Roles {

        /** The role of users who hold no other. */
        public Role getDefault() {
            return new Role("default");
        }
    }

    /** A role of the site (settings roles.NAME.*). */
    public final class Role {

        private final String name;

        Role(final String name) {
            this.name = name;
        }

        /** Whether users of the role may change the items they see. */
        public boolean isEditAllowed() {
            return getSettings().getBoolean("roles." + name + ".editAllowed", false);
        }
    }

    public Roles getRoles() {
        return new Roles();
    }

    /** The roles that the user holds (user_account.roles, comma-separated); the default role where the user holds none. */
    public java.util.List<Role> getUserRoles(final String userKey, final java.sql.Connection connection) {
        final String roleList = com.lorlator.A.values.QueryRunner.queryOne("ContextManager.getUserRoles", connection,
                "SELECT roles FROM user_account WHERE user_id = ?", rs -> rs.getString(1),
                new com.lorlator.A.values.StringParam(userKey));
        final java.util.List<Role> roles = new java.util.ArrayList<>();
        if (roleList != null && !roleList.isEmpty()) {
            for (final String name : roleList.split(",")) {
                roles.add(new Role(name));
            }
        }
        return roles.isEmpty() ? java.util.Collections.singletonList(getRoles().getDefault()) : roles;
    }

    /** The settings that users' course caches are made with: the course settings. */
    public com.lorlator.appl.course.CourseSettings getCacheContext() {
        return getCourseSettings();
    }

    /** The pictures of users. */
    public com.lorlator.appl.user.UserImageService getUserImageService() {
        return new com.lorlator.appl.user.UserImageService();
    }

    /** The site's language settings. */
    public Settings.LanguageSettings getLanguageSettings() {
        return getSettings().getLanguageSettings();
    }

    /** The language that names are given in by default. */
    public String getDefaultLanguage() {
        return getLanguageSettings().getDefaultLanguage();
    }

    /** The current date and time. */
    public java.util.Date getCurrentDate() {
        return new java.util.Date(getCurrentTimeMillis());
    }

    /** The same as {@link #getCalendarFactory()}, under the name that the transcript pages call. */
    public com.lorlator.util.CalendarFactory getCalendars() {
        return getCalendarFactory();
    }

    /** The same as {@link #getArticleSettings()}, under the names that the module editor calls. */
    public com.lorlator.appl.article.ArticleSettings getLanguageService() {
        return getArticleSettings();
    }

    public com.lorlator.appl.article.ArticleSettings getServiceSettings() {
        return getArticleSettings();
    }

    /** The same as {@link #getSearchIndex()}, under the name that the module editor calls. */
    public com.lorlator.appl.search.SearchIndex getLocaleService() {
        return getSearchIndex();
    }

    /** The user's account, as {@link com.lorlator.appl.user.Assignment#find} reads it. */
    public com.lorlator.appl.user.Assignment getAssignment(final String userId, final Connection connection) {
        return com.lorlator.appl.user.Assignment.find(this, connection, userId);
    }

    /** Where module widget formatters come from: the site has no formatter source of its own. */
    public FormatterRegistry getFormatterRegistry() {
        return new FormatterRegistry();
    }

    /** Where module widget formatters come from. */
    public static final class FormatterRegistry {

        /** The default formatter source; none. */
        public Object getDefaultSource() {
            return null;
        }
    }

    /** The same as the settings' {@link Settings#getModuleSettings()}. */
    public Settings.ModuleSettings getModuleSettings() {
        return getSettings().getModuleSettings();
    }

    /** The drag-and-drop settings of module items: the module settings. */
    public Settings.ModuleSettings getDragDropSettings() {
        return getSettings().getModuleSettings();
    }

    /** The same as {@link #getCalendarFactory()}, under the name that the certification form calls. */
    public com.lorlator.util.CalendarFactory getCalendarProvider() {
        return getCalendarFactory();
    }

    /** The same as the configuration's {@link Configuration#getSigningOptions()}. */
    public Configuration.SigningOptions getSigningConfig() {
        return getConfiguration().getSigningOptions();
    }

    /** Where the site's images are served: the images folder of the shared style and image files. */
    public ImageSettings getResourcePaths() {
        final String base = getBasePath();
        return new ImageSettings((base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/images/");
    }

    /** How the site shows dates. */
    public final class DateSettings {

        /** The pattern in which date fields show their dates (dates.pattern). */
        public String getPattern() {
            return getSettings().getString("dates.pattern", "yyyy-MM-dd");
        }
    }

    public DateSettings getDates() {
        return new DateSettings();
    }

    /** The site-wide settings stored in the database. */
    public ClientSettings getClientSettings() {
        Connection connection = connectionProvider.getConnection(ClientSettings.class);
        try {
            return ClientSettings.load(connection);
        } finally {
            connectionProvider.release(connection);
        }
    }

    private final UserContext userContext = new UserContext();

    /** The context of the user that work is done for. */
    public UserContext getUserContext() {
        return userContext;
    }

    /** Notes that the transcript writer has processed the user's entry. */
    public void markEntryProcessed(Connection connection, String userId) {
        com.lorlator.A.values.QueryRunner.update("ContextManager.markEntryProcessed", connection,
                "INSERT INTO transcript_entry_processed (user_id, processed_at) VALUES (?, ?)",
                new com.lorlator.A.values.StringParam(userId),
                new com.lorlator.A.values.TimestampParam(new java.sql.Timestamp(System.currentTimeMillis())));
    }

    public Settings getSettings() {
        return settings;
    }

    public RichTextFormatter getRichTextFormatter() {
        return new RichTextFormatter();
    }

    public Lookups getLookups() {
        return new Lookups(settings);
    }

    private final com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> entityCache =
            new com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity>();

    /** The cache of stored entities (enrollment policies) by their keys. */
    public com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> getCache() {
        return entityCache;
    }

    private final com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> userCache =
            new com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity>();

    /** The cache of users by their ids. */
    public com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> getUserCache() {
        return userCache;
    }

    private final com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> questionCache =
            new com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity>();

    /** The questions kept in memory, by id. */
    public com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> getQuestionCache() {
        return questionCache;
    }

    private final StyleRegistry styleRegistry = new StyleRegistry();

    /** The style sheets deployed for the content. */
    public StyleRegistry getStyleRegistry() {
        return styleRegistry;
    }

    private final UserManager userManager = new UserManager(this);

    /** The users of the program. */
    public UserManager getUserManager() {
        return userManager;
    }

    /** The same as {@link #getPermittedObjectPool(String, java.sql.Connection)}; the reports name it so. */
    public com.lorlator.appl.permission.PermittedObjectPool getLinkManager(final String assignmentId,
            final java.sql.Connection cnx) {
        return getPermittedObjectPool(assignmentId, cnx);
    }

    /** The same as {@link #getPermittedObjectPool(String, java.sql.Connection)}. */
    public com.lorlator.appl.permission.PermittedObjectPool loadPermittedObjectPool(final String assignmentId,
            final java.sql.Connection cnx) {
        return getPermittedObjectPool(assignmentId, cnx);
    }

    /** How the user interface shows things (settings ui.*). */
    public UiSettings getUiSettings() {
        return new UiSettings(settings);
    }

    /** The same as {@link #getUiSettings()}, for the date fields. */
    public UiSettings getDateSettings() {
        return getUiSettings();
    }

    /** How the user interface shows things. */
    public static final class UiSettings {

        private final Settings settings;

        UiSettings(Settings settings) {
            this.settings = settings;
        }

        /** Whether buttons and choices are shown as text rather than images (setting ui.textDisplay). */
        public boolean isTextDisplay() {
            return settings.getBoolean("ui.textDisplay", false);
        }

        /** The pattern dates are typed in (setting ui.dateFormat). */
        public String getDateFormat() {
            return settings.getString("ui.dateFormat", "yyyy-MM-dd");
        }
    }

    private volatile com.lorlator.appl.catalog.policy.SectionCache sectionCache;

    /** The cache of the sections (levels) of enrollment policies. */
    public com.lorlator.appl.catalog.policy.SectionCache getSectionCache() {
        if (sectionCache == null) {
            sectionCache = new com.lorlator.appl.catalog.policy.SectionCache(this);
        }
        return sectionCache;
    }

    /** How people's names are shown (settings name.familyNameFirst and name.showMiddleName). */
    private final DeletionTracker tracker = new DeletionTracker();

    /** Notes the objects that are removed. */
    public DeletionTracker getTracker() {
        return tracker;
    }

    /** Finds users by id for showing their names. */
    public com.lorlator.appl.user.UserNameResolver getNameResolver() {
        return new com.lorlator.appl.user.UserNameResolver(this);
    }

    public com.lorlator.appl.user.name.NameFormat getNameFormat() {
        return new com.lorlator.appl.user.name.NameFormat(settings.getBoolean("name.familyNameFirst", false),
                settings.getBoolean("name.showMiddleName", false));
    }

    /** The name format, under the name that the pages call it by. */
    public com.lorlator.appl.user.name.NameFormat getNameFormatter() {
        return getNameFormat();
    }

    /** The same as {@link #getNameFormatter()}, under the name that the exam review calls. */
    public com.lorlator.appl.user.name.NameFormat nameFormatter() {
        return getNameFormat();
    }

    /** The same as {@link #getServices()}, under the name that the exam review calls. */
    public com.lorlator.appl.article.ArticleSettings services() {
        return getServices();
    }

    private final com.lorlator.appl.exam.ExamServices examServices = new com.lorlator.appl.exam.ExamServices();

    /** The exam services. */
    public com.lorlator.appl.exam.ExamServices examServices() {
        return examServices;
    }

    /**
     * The article settings of the site, with its catalogs as the database holds them: the categories ({@code news_category}),
     * the subjects ({@code catalog_subject}) and every entry of the catalog with its course's title ({@code catalog_entry}).
     */
    public com.lorlator.appl.article.ArticleSettings getArticleSettings() {
        final Connection connection = connectionProvider.getConnection(com.lorlator.appl.article.ArticleSettings.class);
        try {
            return new com.lorlator.appl.article.ArticleSettings(loadCatalog(connection, "SELECT id, name FROM news_category ORDER BY name"),
                    loadCatalog(connection, "SELECT id, name FROM catalog_subject ORDER BY name"),
                    loadCatalog(connection, "SELECT DISTINCT e.entry_key, o.title FROM catalog_entry e"
                            + " JOIN course_offering o ON o.id = e.entry_key ORDER BY o.title"));
        } finally {
            connectionProvider.release(connection);
        }
    }

    /** The catalog of the query's rows, each a key and its name. */
    private static com.lorlator.appl.settings.Catalog<String, String> loadCatalog(final Connection connection, final String sql) {
        final java.util.Map<String, String> entries = new java.util.LinkedHashMap<String, String>();
        com.lorlator.A.values.QueryRunner.queryEach("ContextManager.getArticleSettings", connection, sql,
                rs -> entries.put(rs.getString(1), rs.getString(2)));
        return new com.lorlator.appl.settings.Catalog<String, String>(entries);
    }

    /** What the server knows of the site's data model (its user attribute extensions). */
    public ServerSideInfo getServerSideInfo() {
        return new ServerSideInfo(settings);
    }

    /** The same, under the name that the user form calls it by. */
    public ServerSideInfo getMetadata() {
        return getServerSideInfo();
    }

    /** Which values a user may ask for on the user form. */
    public RequestPermissions getRequestPermissions() {
        return new RequestPermissions(settings);
    }

    /** The preferences applied to the user being served. */
    public CurrentUser getCurrentUser() {
        return new CurrentUser(settings);
    }

    /** Formats stored values for display. */
    public ValueFormatter getValueFormatter() {
        return new ValueFormatter();
    }

    /** The loader of the dynamic attribute definitions, under the name that the search code calls it by. */
    public com.lorlator.appl.article.ArticleSettings getDynamicAttributeManager() {
        return getArticleSettings();
    }

    /** The values of the person's many-valued attributes. */
    public com.lorlator.person.PersonAttributes getUserAttributes(final String userId, final java.sql.Connection connection) {
        return com.lorlator.person.PersonAttributes.load(connection, userId);
    }

    public Config getConfig() {
        return config;
    }

    /** The rules that new passwords follow. */
    public com.lorlator.password.PasswordPolicy getPasswordPolicy() {
        return config.getPasswordPolicy();
    }

    // The LDS pages read the configuration's switches as options.
    public Config getOptions() {
        return config;
    }

    /** How courses hang together. */
    public com.lorlator.appl.course.CourseHierarchy getCourseHierarchy() {
        return new com.lorlator.appl.course.CourseHierarchy(getConnectionManager());
    }

    public OperationLogger getOperationLogger() {
        return operationLogger;
    }

    private final com.lorlator.appl.language.LanguageContext languageContext = new com.lorlator.appl.language.LanguageContext();

    /** The program's language state: the localized courses loaded. */
    public com.lorlator.appl.language.LanguageContext getLanguageContext() {
        return languageContext;
    }

    /** Where imports record the errors they met. */
    public com.lorlator.util.importing.report.ImportLog getImportLog() {
        return new com.lorlator.util.importing.report.ImportLog();
    }

    public boolean isDebugMode() {
        return settings.getBoolean("debug", false);
    }

    /** Whether requests are sent over to https where a transaction requires it (and back). */
    public boolean isSecureRedirectEnabled() {
        return settings.getBoolean("http.secureRedirect", false);
    }

    /** The courses loaded for this application. */
    private final com.lorlator.appl.organization.OrganizationManager organizationManager =
            new com.lorlator.appl.organization.OrganizationManager();

    /** The organizations of the tree, each loaded on a connection of its own. */
    public final class Organizations {

        /** Loads the organization of the id; throws AppException where there is none. */
        public com.lorlator.appl.organization.Organization get(final String id) {
            final java.sql.Connection cnx = connectionProvider.getConnection(this);
            try {
                return com.lorlator.appl.organization.Organization.load(cnx, id);
            } finally {
                connectionProvider.release(cnx);
            }
        }

        /** The organization's name, followed by its id where asked. */
        public String getLabel(final String id, final boolean withId) {
            final String name = get(id).getName();
            return withId ? name + " (" + id + ")" : name;
        }
    }

    public Organizations getOrganizations() {
        return new Organizations();
    }

    public com.lorlator.appl.organization.OrganizationManager getOrganizationManager() {
        return organizationManager;
    }

    public com.lorlator.appl.course.CourseManager getCourseManager() {
        return courseManager;
    }

    /** The same as {@link #getCourseManager()}, under the names that the program-session service calls. */
    public com.lorlator.appl.course.CourseManager getCourseLoader() {
        return courseManager;
    }

    /** The same as {@link #getCourseManager()}. */
    public com.lorlator.appl.course.CourseManager getSessionManager() {
        return courseManager;
    }

    /** The users' records, as enrollments find them. */
    public UserManager getAssignments() {
        return userManager;
    }

    /** The rules that enrollments follow. */
    public EnrollmentRules getEnrollmentRules() {
        return new EnrollmentRules();
    }

    /** The rules that enrollments follow. */
    public static final class EnrollmentRules {

        /** Whether the user of the action still waits for a decision on a request to enroll in the course. */
        public boolean blocksEnrollment(Connection connection, com.lorlator.appl.course.CourseActionContext course) {
            return !com.lorlator.A.values.QueryRunner.queryForList("enrollmentRequest.pending", connection,
                    "SELECT id FROM enrollment_request WHERE user_id = ? AND course_id = ? AND status = ?",
                    rs -> rs.getString(1), new com.lorlator.A.values.StringParam(course.getUserId()),
                    new com.lorlator.A.values.StringParam(course.getCourseId()),
                    new com.lorlator.A.values.StringParam("PENDING")).isEmpty();
        }
    }

    private final Status status = new Status();

    /** The outcome of the last enrollment. */
    public Status getStatus() {
        return status;
    }

    /** The outcome of the last enrollment, as a code. */
    public static final class Status {

        private volatile int code;

        public void setCode(int code) {
            this.code = code;
        }
    }

    /** The enrollment policies. */
    public Policies getPolicies() {
        return new Policies();
    }

    /** The same as {@link #getEnvironment()}: the environment that charges are priced in. */
    public Environment getPricingContext() {
        return getEnvironment();
    }

    /** The same as {@link #getInfo()}: the program's information, which resolves the URLs of its resources. */
    public Info getUrlResolver() {
        return getInfo();
    }

    /** The same as {@link #getPolicies()}, under the name that the registration page calls. */
    public Policies getEnrollmentPolicies() {
        return getPolicies();
    }

    /** The course action each user is taking, by the user's assignment id (the anonymous user's under null). */
    private final java.util.Map<String, com.lorlator.appl.course.CourseActionContext> actionContexts =
            java.util.Collections.synchronizedMap(new java.util.HashMap<String, com.lorlator.appl.course.CourseActionContext>());

    public java.util.Map<String, com.lorlator.appl.course.CourseActionContext> getActionContexts() {
        return actionContexts;
    }

    /** The pattern times are shown in (setting ui.timeFormat). */
    public String getTimeFormat() {
        return settings.getString("ui.timeFormat", "HH:mm");
    }

    /** The same as {@link #getCourseScope()}: the scope of a user's catalog. */
    public com.lorlator.appl.course.CourseSettings getCatalogScope() {
        return getCourseScope();
    }

    /** The enrollment policies. */
    public final class Policies {

        /** The policy with the id, read from the database; null for a blank id. */
        public com.lorlator.appl.catalog.policy.EnrollmentPolicy findPolicy(Connection connection, String policyId) {
            if (com.lorlator.util.Validate.isBlank(policyId)) {
                return null;
            }
            com.lorlator.appl.catalog.policy.EnrollmentPolicy policy =
                    new com.lorlator.appl.catalog.policy.EnrollmentPolicy(policyId, getConfig());
            policy.load(connection);
            return policy;
        }

        /** The same as {@link #findPolicy}. */
        public com.lorlator.appl.catalog.policy.EnrollmentPolicy load(Connection connection, String policyId) {
            return findPolicy(connection, policyId);
        }

        /** The same as {@link #findPolicy}. */
        public com.lorlator.appl.catalog.policy.EnrollmentPolicy get(Connection connection, String policyId) {
            return findPolicy(connection, policyId);
        }
    }

    /** How permissions are checked. */
    public Security getSecurity() {
        return new Security();
    }

    /** How permissions are checked: the grants of a user combine by OR. */
    public static final class Security {

        public com.lorlator.appl.permission.PermissionLogic getPolicy() {
            return com.lorlator.appl.permission.PermissionLogic.OR;
        }

        /** The user that the program's own work runs as: that of the current context. */
        public String getPrincipal() {
            return ContextManager.getInstance().getPrincipal();
        }
    }

    /** The settings that users' pages read, under the name that the course list table calls them by. */
    public Settings getUserSettings() {
        return settings;
    }

    /** The access the site gives: every permission that it offers (as {@link Permissions#hasAccess}), unrestricted. */
    public com.lorlator.appl.access.AccessControl getAccessControl() {
        final java.util.Map<com.lorlator.appl.Permissions.Permission, com.lorlator.appl.access.AccessLevel> levels =
                new java.util.EnumMap<>(com.lorlator.appl.Permissions.Permission.class);
        for (com.lorlator.appl.Permissions.Permission permission : com.lorlator.appl.Permissions.Permission.values()) {
            if (settings.getBoolean("permissions." + permission.name(), true)) {
                levels.put(permission, com.lorlator.appl.access.AccessLevel.UNRESTRICTED);
            }
        }
        return new com.lorlator.appl.access.AccessControl(levels);
    }

    /** The permissions of the site. */
    public Permissions getPermissions() {
        return new Permissions();
    }

    /** The permissions of the site. */
    public static final class Permissions {

        /** Whether the site offers what the permission opens (setting permissions.NAME, on by default). */
        public boolean hasAccess(com.lorlator.appl.Permissions.Permission permission) {
            return ContextManager.getInstance().getSettings().getBoolean("permissions." + permission.name(), true);
        }

        /** Whether the site grants every permission to every user (setting permissions.allowAll). */
        public boolean isAllowedAll() {
            return ContextManager.getInstance().getSettings().getBoolean("permissions.allowAll", false);
        }

        /** The checker of the permissions that every user holds. */
        public com.lorlator.appl.permission.PermissionChecker getDefaultChecker() {
            return new com.lorlator.appl.permission.PermissionChecker(com.lorlator.appl.permission.PermissionChecker.ALL);
        }
    }

    /** The courses kept in memory: the course manager. */
    public com.lorlator.appl.course.CourseManager getCourseCache() {
        return courseManager;
    }

    /** The system configuration, under the name that the edit pages call it by. */
    public Config getSystemSettings() {
        return getConfig();
    }

    /** The licensed features, as the licence grants them. */
    public License.Features getFeatures() {
        return getLicense().getFeatures();
    }

    /** The licensed modules. */
    public License.Features getModules() {
        return getLicense().getFeatures();
    }

    public SiteSettings getSiteSettings() {
        return new SiteSettings(settings.getString("site.rootPath", "/"), settings.getString("site.resourcePath", "/"),
                new DisplaySettings(settings.getBoolean("site.titlePrefix", false), settings.getString("site.defaultImageUrl", "")),
                settings.getBoolean("site.enabled", false), getConfiguration()).withOptions(
                        settings.getBoolean("site.homeLink", false), settings.getString("site.taskService.url", null),
                        settings.getString("site.linkTarget", null));
    }

    /** The site's settings, under the name that the pages call them by. */
    public SiteSettings getSystem() {
        return getSiteSettings();
    }

    /** The site's rules for course reports (setting report.dueSoonDays). */
    public ReportRules getReportContext() {
        return new ReportRules(settings.getInt("report.dueSoonDays", 0));
    }

    /** Where the site's images are served (setting images.path). */
    public ImageSettings getImageSettings() {
        return new ImageSettings(settings.getString("images.path", "images/"));
    }

    /** The same as {@link #getImageSettings()}, under the name that the LDS home page calls. */
    public ImageSettings getSkin() {
        return getImageSettings();
    }

    /** The program's caches, as the organization admin names them. */
    public com.lorlator.core.Caches getCacheManager() {
        return getCaches();
    }

    /** The site's clients. */
    public ClientManager getClientManager() {
        return new ClientManager(this);
    }

    /** Whether e-signatures are in use (setting {@code esignature.enabled}). */
    public Settings.Switch getESignatureSettings() {
        return getSettings().getSwitch("esignature.enabled");
    }

    /** The objects that the user is permitted on, as {@link #getPermittedObjectPool} gives them. */
    public com.lorlator.appl.permission.PermittedObjectPool getPermittedObjects(final String userId,
            final java.sql.Connection cnx) {
        return getPermittedObjectPool(userId, cnx);
    }

    /** The program's caches of courses and of users' course lists. */
    public com.lorlator.core.Caches getCaches() {
        return new com.lorlator.core.Caches(this);
    }

    /** The same as {@link #getCaches()}, under the name that the catalog home page calls. */
    public com.lorlator.core.Caches getCourseService() {
        return getCaches();
    }

    /** The same as {@link #getCourseScope()}, under the name that the catalog home page calls. */
    public com.lorlator.appl.course.CourseSettings getCatalogFilter() {
        return getCourseScope();
    }

    /** How learners' course lists are built (settings courseList.basicMode, courseList.selectionEnabled). */
    public com.lorlator.appl.course.CourseSettings getCourseScope() {
        return new com.lorlator.appl.course.CourseSettings(settings.getBoolean("courseList.basicMode", false),
                settings.getBoolean("courseList.selectionEnabled", false));
    }

    // The LDS pages name the image settings the theme.
    public ImageSettings getTheme() {
        return getImageSettings();
    }

    public ServerInfo getServerInfo() {
        return new ServerInfo(new ServerInfo.Node(settings.getString("server.node", "local")));
    }

    /** Grants access where it is allowed. */
    public AccessDecision checkAccess(boolean allowed) {
        return new AccessDecision(!allowed);
    }

    /** The statistics of the request that the current thread serves. */
    public RequestStatistics getRequestStatistics() {
        return requestStatistics.get();
    }

    public void resetStatistics() {
        requestStatistics.remove();
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /** The user session kept in the request's HTTP session, or null. */
    public UserSession getUserSession(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session == null ? null : (UserSession) session.getAttribute(UserSession.class.getName());
    }

    /** The catalog's course offerings. */
    public com.lorlator.appl.CourseOfferings getOfferings() {
        return new com.lorlator.appl.CourseOfferings();
    }

    /** The user session kept in this HTTP session, or null. */
    public UserSession getUserSession(HttpSession session) {
        return session == null ? null : (UserSession) session.getAttribute(UserSession.class.getName());
    }

    /** Asks the client to authenticate. */
    public void requestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    /** Whether the request carries OAuth credentials. */
    public boolean hasApiCredentials(HttpServletRequest request) {
        String authorization = request.getHeader("Authorization");
        return authorization != null && authorization.regionMatches(true, 0, "OAuth ", 0, 6);
    }

    /** The outcome of an access check. */
    public static final class AccessDecision {

        private final boolean denied;

        AccessDecision(boolean denied) {
            this.denied = denied;
        }

        public boolean isDenied() {
            return denied;
        }
    }

    /** Statistics of one request: its outcome code (0 done, 70 authentication or denial, 71 error). */
    public static final class RequestStatistics {

        private int outcome;

        public void setOutcome(int outcome) {
            this.outcome = outcome;
        }
    }

    /** Paths of the site under the servlet context. */
    public static final class SiteSettings {

        private final String rootPath;
        private final String resourcePath;
        private final DisplaySettings displaySettings;
        private final boolean enabled;

        SiteSettings(String rootPath, String resourcePath) {
            this(rootPath, resourcePath, new DisplaySettings(false));
        }

        SiteSettings(String rootPath, String resourcePath, DisplaySettings displaySettings) {
            this(rootPath, resourcePath, displaySettings, false);
        }

        private Configuration configuration;

        SiteSettings(String rootPath, String resourcePath, DisplaySettings displaySettings, boolean enabled,
                Configuration configuration) {
            this(rootPath, resourcePath, displaySettings, enabled);
            this.configuration = configuration;
        }

        /** The program's functional configuration. */
        public Configuration getConfiguration() {
            return configuration;
        }

        SiteSettings(String rootPath, String resourcePath, DisplaySettings displaySettings, boolean enabled) {
            this.rootPath = rootPath;
            this.resourcePath = resourcePath;
            this.displaySettings = displaySettings;
            this.enabled = enabled;
        }

        /** Whether the site's own menus are switched on. */
        public boolean isEnabled() {
            return enabled;
        }

        public DisplaySettings getDisplaySettings() {
            return displaySettings;
        }

        public DisplaySettings getDisplay() {
            return displaySettings;
        }

        public String getRootPath() {
            return rootPath;
        }

        public String getResourcePath() {
            return resourcePath;
        }

        private boolean homeLinkEnabled;

        private TaskService taskService;

        private String linkTarget;

        SiteSettings withOptions(boolean homeLinkEnabled, String taskServiceUrl, String linkTarget) {
            this.homeLinkEnabled = homeLinkEnabled;
            this.taskService = taskServiceUrl == null ? null : new TaskService(taskServiceUrl);
            this.linkTarget = linkTarget;
            return this;
        }

        /** The site's registration options (setting {@code site.options}). */
        public String getOptions() {
            return ContextManager.getInstance().getSettings().getString("site.options", "");
        }

        /** How the site launches and lists courses. */
        public SiteOptions getSiteOptions() {
            return new SiteOptions(ContextManager.getInstance().getSettings());
        }

        /** The site's optional features. */
        public SiteFeatures getFeatures() {
            return new SiteFeatures(homeLinkEnabled);
        }

        /** The site's optional features, under the name that the catalog home page calls. */
        public SiteFeatures getHomeOptions() {
            return getFeatures();
        }

        /** The site's external task service as the catalog home page reads it; null where it has none. */
        public com.lorlator.external.tasks.TaskIntegration getTaskIntegration() {
            return taskService == null ? null : new com.lorlator.external.tasks.TaskIntegration(taskService.serviceUrl);
        }

        /** The same as {@link #getLinkTarget()}, under the name that the catalog home page calls. */
        public String getTaskLinkTarget() {
            return linkTarget;
        }

        /** The site's external task service; null where it has none (setting site.taskService.url). */
        public TaskService getTaskService() {
            return taskService;
        }

        /** The window that the site's external links open in; null for the same one (setting site.linkTarget). */
        public String getLinkTarget() {
            return linkTarget;
        }
    }

    /** How the site launches and lists courses. */
    public static final class SiteOptions {

        private final Settings settings;

        SiteOptions(Settings settings) {
            this.settings = settings;
        }

        /** Whether launch links are shown as spans (setting site.spanLaunch). */
        public boolean isSpanLaunch() {
            return settings.getBoolean("site.spanLaunch", false);
        }

        /** Whether courses are launched per session (setting site.sessionBased). */
        public boolean isSessionBased() {
            return settings.getBoolean("site.sessionBased", false);
        }

        /** Whether the site lists the synchronized child courses of a course (setting site.courseSync). */
        public boolean isCourseSyncSupported() {
            return settings.getBoolean("site.courseSync", false);
        }
    }

    /** The site's optional features. */
    public static final class SiteFeatures {

        private final boolean homeLinkEnabled;

        SiteFeatures(boolean homeLinkEnabled) {
            this.homeLinkEnabled = homeLinkEnabled;
        }

        /** Whether the home page links to the home transaction (setting site.homeLink). */
        public boolean isHomeLinkEnabled() {
            return homeLinkEnabled;
        }

        /** The same as {@link #isHomeLinkEnabled()}, under the name that the catalog home page calls. */
        public boolean isSecondaryLinkShown() {
            return homeLinkEnabled;
        }
    }

    /** An external task service. */
    public static final class TaskService {

        public final String serviceUrl;

        TaskService(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }
    }

    /** How the site's pages are shown. */
    public static final class DisplaySettings {

        private final boolean titlePrefixEnabled;

        private final String defaultImageUrl;

        DisplaySettings(boolean titlePrefixEnabled) {
            this(titlePrefixEnabled, "");
        }

        DisplaySettings(boolean titlePrefixEnabled, String defaultImageUrl) {
            this.titlePrefixEnabled = titlePrefixEnabled;
            this.defaultImageUrl = defaultImageUrl;
        }

        /** The image shown for a learning or course that has none of its own (setting site.defaultImageUrl). */
        public String getDefaultImageUrl() {
            return defaultImageUrl;
        }

        /** Whether page titles start with the site's title. */
        public boolean isTitlePrefixEnabled() {
            return titlePrefixEnabled;
        }
    }

    /** This server and its node in a cluster. */
    public static final class ServerInfo {

        public static final class Node {

            private final String name;

            Node(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }

        private final Node node;

        ServerInfo(Node node) {
            this.node = node;
        }

        public Node getNode() {
            return node;
        }
    }

    /** Opens user sessions and keeps them in the HTTP session. */
    public static final class SessionFactory {

        public UserSession createSession(ContextManager contextManager, Assignment assignment, HttpSession httpSession) {
            if (assignment == null) {
                return null;
            }
            Layout layout = new Layout(contextManager.getSettings().getString("layout.directory", "default"), contextManager.getSiteSettings().getResourcePath(),
                    contextManager.getSettings().getString("layout.homeTx", ""), false);
            UserSession userSession = new UserSession(assignment.getUserId(), httpSession.getId(),
                    assignment.getLocale() == null ? Locale.getDefault() : assignment.getLocale(), layout, null, null);
            httpSession.setAttribute(UserSession.class.getName(), userSession);
            return userSession;
        }
    }

    /** The running program's ContextManager (the one created last). */
    public static ContextManager getInstance() {
        return instance;
    }

    public static ContextManager current() {
        return instance;
    }

    /** The user interface's messages, as the default server context reads them. */
    @Override
    public java.util.Map<String, String> getMessages(final java.util.Locale locale) {
        return ServerContext.getDefault().getMessages(locale);
    }

    /** The folder of the PGP key files (PgpFileCipher); none until the start sets it. */
    private volatile java.io.File keyDirectory;

    public java.io.File getKeyDirectory() {
        return keyDirectory;
    }

    public void setKeyDirectory(final java.io.File keyDirectory) {
        this.keyDirectory = keyDirectory;
    }

    /** Where the audit loggers of LoggerFactory write; none until the start sets it. */
    private volatile com.lorlator.log.LogTarget logTarget;

    public com.lorlator.log.LogTarget getLogTarget() {
        return logTarget;
    }

    public void setLogTarget(final com.lorlator.log.LogTarget logTarget) {
        this.logTarget = logTarget;
    }

    /** How the program is deployed. */
    public Deployment getDeployment() {
        return new Deployment(settings.getBoolean("deployment.hosted", false));
    }

    public Configuration getConfiguration() {
        return new Configuration(settings);
    }

    private final com.lorlator.core.index.IndexManager indexer = new com.lorlator.core.index.IndexManager(this);

    private final com.lorlator.runner.TaskExecutor taskExecutor = new com.lorlator.runner.TaskExecutor();

    /** Runs tasks in the background. */
    public com.lorlator.runner.TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    /** The search indexes' manager. */
    public com.lorlator.core.index.IndexManager getIndexer() {
        return indexer;
    }

    private final com.lorlator.appl.exam.ExamSessions examSessions = new com.lorlator.appl.exam.ExamSessions();

    /** The exam attempts that run. */
    public com.lorlator.appl.exam.ExamSessions getExamSessions() {
        return examSessions;
    }

    /** The same as {@link #getLogTarget()}. */
    public com.lorlator.log.LogTarget getLogService() {
        return getLogTarget();
    }

    /** The program's information, which finds the style sheets. */
    public Info getStyleConfig() {
        return getInfo();
    }

    private final Workflows workflows = new Workflows();

    /** The assignment workflows that run. */
    public Workflows getWorkflows() {
        return workflows;
    }

    private final Statistics statistics = new Statistics();

    /** How often each kind of event happened. */
    public Statistics getStatistics() {
        return statistics;
    }

    /** The audit context of changes the program makes itself: those of its system user. */
    public com.lorlator.appl.esignature.AuditContext getAuditContext() {
        return com.lorlator.appl.esignature.AssignmentIdHelper.forUser(getUserId());
    }

    /** The same as the configuration's {@link Configuration#getOrganizationSettings()}. */
    public Configuration.OrganizationSettings getOrganizationSettings() {
        return getConfiguration().getOrganizationSettings();
    }

    /** The site's name (setting {@code site.name}). */
    public String getSiteName() {
        return settings.getString("site.name", "");
    }

    /** The same as {@link #getMailer()}, under the name that self-registration calls. */
    public com.lorlator.messaging.LogContext getLogContext() {
        return getMailer();
    }

    /** Makes new user accounts. */
    public com.lorlator.appl.user.UserFactory getUserFactory() {
        return com.lorlator.appl.user.UserFactory.of(null);
    }

    /** The services of the articles: the article settings. */
    public com.lorlator.appl.article.ArticleSettings getServices() {
        return getArticleSettings();
    }

    /** Which target groups of articles are in use. */
    public TargetSettings getTargetSettings() {
        return new TargetSettings(settings);
    }

    private final com.lorlator.core.jobs.schedule.JobMonitor jobMonitor = new com.lorlator.core.jobs.schedule.JobMonitor();

    /** The jobs that run. */
    public com.lorlator.core.jobs.schedule.JobMonitor getJobMonitor() {
        return jobMonitor;
    }

    /** The same as {@link #getIndexer()}. */
    public com.lorlator.core.index.IndexManager getIndexManager() {
        return indexer;
    }

    private final com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> catalogCache =
            new com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity>();

    /** The catalogs kept in memory. */
    public com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> getCatalogCache() {
        return catalogCache;
    }

    private final com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> externalLinkCache =
            new com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity>();

    /** The external links kept in memory. */
    public com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> getExternalLinkManager() {
        return externalLinkCache;
    }

    private final com.lorlator.appl.context.ContextResetter contextResetter = new com.lorlator.appl.context.ContextResetter();

    /** Drops what the program keeps in memory of a kind. */
    public com.lorlator.appl.context.ContextResetter getContextResetter() {
        return contextResetter;
    }

    /** Told of changed permissions: rebuilds the search documents of the object. */
    public com.lorlator.appl.permission.PermissionListener getPermissionListener() {
        return (type, category, connection, objectId) -> new com.lorlator.core.completion.ObjectPermissionIndexer(
                getSearchIndex(), connection).index(type, category, java.util.Collections.singletonList(objectId),
                        java.util.Collections.emptyList());
    }

    /** The site's id (setting {@code site.id}). */
    public String getSiteId() {
        return settings.getString("site.id", "");
    }

    /** Performs the actions that users take on courses. */
    public com.lorlator.appl.course.ActionManager getActionManager() {
        return actionManager;
    }

    /** The session that the program's own work runs in (setting {@code system.sessionId}). */
    public String getSessionId() {
        return settings.getString("system.sessionId", "");
    }

    /** The setting of the key; empty where it is not set. */
    public String getSetting(String key) {
        return settings.getString(key, "");
    }

    /** The user that the program's own work runs as (setting {@code system.userId}). */
    public String getUserId() {
        return settings.getString("system.userId", "system");
    }

    /** The preferences of the user that the program's own work runs as. */
    public CurrentUser getUser() {
        return getCurrentUser();
    }

    /** The program's locale (setting {@code locale}, a language tag). */
    public Locale getLocale() {
        final String tag = settings.getString("locale", "");
        return tag.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /** The language of the program's locale. */
    public String getLanguage() {
        return getLocale().getLanguage();
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Whether the reports show the order column (setting report.orderDisplayed). */
    public boolean isOrderDisplayed() {
        return settings.getBoolean("report.orderDisplayed", false);
    }

    /** The same as {@link #getCurrentTimestamp()}. */
    public java.sql.Timestamp getCurrentTime() {
        return getCurrentTimestamp();
    }

    public java.sql.Timestamp getCurrentTimestamp() {
        return new java.sql.Timestamp(getCurrentTimeMillis());
    }

    /** The portal's settings. */
    public Portal getPortal() {
        return new Portal(settings);
    }

    /** The preferences that lists are shown with. */
    public Portal getPreferences() {
        return getPortal();
    }

    /** The portal that users work in, with its settings. */
    public static final class Portal {

        private final Settings settings;

        Portal(final Settings settings) {
            this.settings = settings;
        }

        public Portal getSettings() {
            return this;
        }

        public Portal getDisplaySettings() {
            return this;
        }

        /** Whether training records get the customer's due dates (setting {@code portal.customTemplate}). */
        public boolean isCustomTemplate() {
            return settings.getBoolean("portal.customTemplate", false);
        }

        /** Whether lists of records show the newest first (setting {@code display.newestFirst}). */
        public boolean isNewestFirst() {
            return settings.getBoolean("display.newestFirst", false);
        }
    }

    /** The licence the program runs under. */
    public License getLicense() {
        return new License();
    }

    /** The organizations that the program itself manages: all of them. */
    public com.lorlator.appl.organization.OrganizationScope getOrganizationScope() {
        return new com.lorlator.appl.organization.UnrestrictedOrganizationScope(true);
    }

    /** This context, as services that take the application's context are handed it. */
    public ContextManager getContext() {
        return this;
    }

    /** The objects that the assignment is permitted on. */
    /** The permission context of the assignment; the report code names getPermittedObjectPool so. */
    public com.lorlator.appl.permission.PermittedObjectPool getContext(final String assignmentId,
            final java.sql.Connection cnx) {
        return getPermittedObjectPool(assignmentId, cnx);
    }

    /** The permission context of a report page; the report code names {@link #getPermittedObjectPool} so too. */
    public com.lorlator.appl.permission.PermittedObjectPool getPageAccess(final String assignmentId,
            final java.sql.Connection cnx) {
        return getPermittedObjectPool(assignmentId, cnx);
    }

    public com.lorlator.appl.permission.PermittedObjectPool getPermittedObjectPool(final String assignmentId,
            final java.sql.Connection cnx) {
        return new com.lorlator.appl.permission.PermittedObjectPool(assignmentId, cnx);
    }

    /** Login adapters by authentication type: "database" checks the password stored with the account. */
    private final Map<String, LoginAdapter> loginAdapters = new HashMap<>();

    {
        loginAdapters.put("database", new com.lorlator.auth.login.DatabaseLoginAdapter());
    }

    /** The login adapter of the authentication type. */
    public LoginAdapter getLoginAdapter(final String type) {
        final LoginAdapter adapter = loginAdapters.get(type);
        if (adapter == null) {
            throw new IllegalArgumentException(type);
        }
        return adapter;
    }

    /** The context of work done by the program itself: no user, new keys from a key generator. */
    public ProcessContext getProcessContext() {
        return new ProcessContext(null, new KeyGenerator(), getSiteId());
    }

    /** The search index, kept up to date by the index manager. */
    public com.lorlator.appl.search.SearchIndex getSearchIndex() {
        return getIndexer();
    }

    /** The program's data folder. */
    public FileRoot getFileStore() {
        return new FileRoot(new java.io.File(getInfo().getDataPath()));
    }

    /** The program's data folder. */
    public static final class FileRoot {

        private final java.io.File root;

        FileRoot(java.io.File root) {
            this.root = root;
        }

        /** The folder; with create it is made where it does not exist yet. */
        public java.io.File getRootDirectory(boolean create) {
            if (create)
                root.mkdirs();
            return root;
        }

        /** The file of the stored file. */
        public java.io.File getResource(com.lorlator.storage.StoredFile file) {
            return file.getFile();
        }
    }

    /** Course organizations, with the launch and content settings that new courses start with. */
    public com.lorlator.dao.appl.course.CourseOrganizationDao getCourseOrganizationDao() {
        com.lorlator.launch.ItemConfig defaults = new com.lorlator.launch.ItemConfig(null, null, Boolean.FALSE,
                Boolean.TRUE, null, Boolean.FALSE, null, "", null, Integer.valueOf(0));
        return new com.lorlator.dao.appl.course.CourseOrganizationDao(defaults, defaults);
    }

    /** The locale that new objects get: the program's locale. */
    public Locale getDefaultLocale() {
        return getLocale();
    }

    /** The user that the program's own work runs as, as the session sync names it. */
    public String getPrincipal() {
        return getUserId();
    }

    /** The session that the program's own work runs in, as the session sync names it. */
    public String getClientInfo() {
        return getSessionId();
    }

    /** The loaded modules (courses): the course manager, which also takes notice of changed modules. */
    public com.lorlator.appl.course.CourseManager getModuleCache() {
        return getCourseCache();
    }

    public com.lorlator.appl.course.CourseManager getChangeNotifier() {
        return getCourseCache();
    }

    /** Where the program's loggers write, as the session sync names it. */
    public com.lorlator.log.LogTarget getLogSettings() {
        return getLogTarget();
    }

    /** Whether the catalog is in use (setting config.catalog). */
    public boolean isCatalogEnabled() {
        return getConfig().catalogOption.isOn();
    }

    /** Resolves users' access for runs without a signed-in session. */
    public AccessResolver getAccessResolver() {
        return new AccessResolver();
    }

    /** The language and locale that sessions start with: the program's locale. */
    public final class SessionDefaults {

        public Locale getDefaultLocale() {
            return ContextManager.this.getDefaultLocale();
        }

        public String getDefaultLanguage() {
            return getDefaultLocale().toString();
        }

        public CatalogSettings getCatalogSettings() {
            return new CatalogSettings();
        }
    }

    /** Settings of the course catalog. */
    public final class CatalogSettings {

        /** Whether a session's facility may be picked on its schedule board (setting catalog.facilitySelection). */
        public boolean isFacilitySelectionEnabled() {
            return getSettings().getBoolean("catalog.facilitySelection", false);
        }
    }

    /** How the site orders users' names. */
    public NameSettings getNameSettings() {
        return new NameSettings();
    }

    /** How the site orders users' names. */
    public final class NameSettings {

        /** Orders names by last, first and middle name, as the locale sorts text. */
        public java.util.Comparator<com.lorlator.appl.user.name.NameOrder> getNameOrder(final Locale locale) {
            final java.text.Collator collator = java.text.Collator.getInstance(locale);
            return java.util.Comparator
                    .comparing((com.lorlator.appl.user.name.NameOrder n) -> java.util.Objects.toString(n.lastName, ""), collator)
                    .thenComparing(n -> java.util.Objects.toString(n.firstName, ""), collator)
                    .thenComparing(n -> java.util.Objects.toString(n.middleName, ""), collator);
        }
    }

    public SessionDefaults getSessionSettings() {
        return new SessionDefaults();
    }

    public SessionDefaults getSystemConfig() {
        return new SessionDefaults();
    }

    /** The folder that batch reports are written in. */
    public String getOutputDir() {
        return getConfiguration().getReportSettings().getOutputPath();
    }

    /** The text that closes each PDF report (setting {@code pdf.footer}). */
    public String getFooter() {
        return getSettings().getString("pdf.footer", "");
    }

    /** The text that the site brands its PDF reports with: their footer. */
    public String getBranding() {
        return getFooter();
    }

    /** What PDF reports are finished with: the footer text. */
    public String getPdfSettings() {
        return getFooter();
    }

    /** Where the site is served: its root and resource paths from the site settings. */
    public Info getInfo() {
        SiteSettings site = getSiteSettings();
        return new Info(site.getRootPath(), site.getResourcePath(), getSettings().getString("dir.data", "data"));
    }

    /** The URL that runs the transaction with the code. */
    public String getUrl(String txCode) {
        return getInfo().getBaseUrl() + txCode;
    }

    /** The same as {@link #getUrl(String)}, under the name that the exam review calls. */
    public String resolve(String txCode) {
        return getUrl(txCode);
    }

    // The LDS pages name getUrl also buildUrl.
    public String buildUrl(String txCode) {
        return getUrl(txCode);
    }

    public String getTransactionAccessUrl(String txCode) {
        return getUrl(txCode);
    }

    /** The web application's context path ("/app"), "" at the server root. */
    public String getContextPath() {
        String prefix = getInfo().getContextPrefix();
        return prefix.isEmpty() ? "" : "/" + prefix;
    }

    /** The URL the transactions are served under. */
    public String getServletUrl() {
        return getInfo().getBaseUrl();
    }

    /** The URL of the shared style and image files. */
    public String getBasePath() {
        return getSiteSettings().getResourcePath();
    }

    public String getStyleClass() {
        return getBasePath();
    }

    /** The code of the site's home transaction. */
    public String getHomeId() {
        return settings.getString("site.homeTx", "home");
    }

    public com.lorlator.net.UrlBuilder getUrlBuilder() {
        return new com.lorlator.net.UrlBuilder(getInfo());
    }

    public PathResolver getPathResolver() {
        return new PathResolver(getInfo());
    }

    public MenuSettings getMenuSettings() {
        return new MenuSettings(settings);
    }

    /** The site's settings. */
    public Settings getSite() {
        return settings;
    }

    public Settings getSiteContext() {
        return settings;
    }

    public Formatter getFormatter() {
        return new Formatter();
    }

    public UserFormatter getUserFormatter() {
        return new UserFormatter();
    }

    public Directory getDirectory() {
        return new Directory(this);
    }

    // PageRenderer names getDirectory() also getUserDirectory() and getMenuSettings() also getMenuRegistry().
    public Directory getUserDirectory() {
        return getDirectory();
    }

    public MenuSettings getMenuRegistry() {
        return getMenuSettings();
    }

    public com.lorlator.runtime.state.AppState getAppState() {
        return com.lorlator.runtime.state.AppState.current();
    }

    /** A setting's value; null where it is not set. */
    public String getProperty(String key) {
        return settings.getString(key, null);
    }

    public Config.Setting<Boolean> getFeatureSettings() {
        return getConfig().getFeatureSettings();
    }

    /** The service locator also hands out the language bundles of the questions. */
    public ContextManager getBundleManager() {
        return this;
    }

    /** The service locator is the registry of the services. */
    public ContextManager getServiceRegistry() {
        return this;
    }

    public com.lorlator.appl.catalog.policy.CatalogService getCatalogService() {
        return new com.lorlator.appl.catalog.policy.CatalogService();
    }

    /** The course settings that course actions are taken with: those of the learners' course lists. */
    public com.lorlator.appl.course.CourseSettings getCourseSettings() {
        return getCourseScope();
    }

    /** Runs the tasks that users sign for. */
    public com.lorlator.appl.esignature.SignatureRunner getSignatureRunner() {
        return new com.lorlator.appl.esignature.SignatureRunner(connectionProvider);
    }

    /** The checker that enrolls learners on behalf of the signer, keeping the catalog items. */
    public com.lorlator.appl.course.PrerequisiteChecker getPrerequisiteChecker(
            com.lorlator.appl.esignature.AssignmentIdHelper signer) {
        return new com.lorlator.appl.course.PrerequisiteChecker(
                new com.lorlator.appl.catalog.CatalogItemManager(null), signer.getId());
    }

    /** The checker that enrolls learners on behalf of the audited user, keeping the catalog items. */
    public com.lorlator.appl.course.PrerequisiteChecker getPrerequisiteChecker(
            com.lorlator.appl.esignature.AuditContext audit) {
        return new com.lorlator.appl.course.PrerequisiteChecker(
                new com.lorlator.appl.catalog.CatalogItemManager(null), audit.getLastUpdatedByUid());
    }

    private final com.lorlator.appl.progress.ProgressTracker progressTracker = new com.lorlator.appl.progress.ProgressTracker();

    /** How far the running re-enrollment has come. */
    public com.lorlator.appl.progress.ProgressTracker getProgressTracker() {
        return progressTracker;
    }

    private final com.lorlator.appl.transcript.TermSettings termSettings = new com.lorlator.appl.transcript.TermSettings();

    /** The settings of the terms of programs. */
    public com.lorlator.appl.transcript.TermSettings getTermSettings() {
        return termSettings;
    }

    private final Mailer mailer = new Mailer();

    /** Sends the program's mails. */
    public Mailer getMailer() {
        return mailer;
    }

    /** The loader of the dynamic attribute definitions, under the name that the report wizard calls it by. */
    public com.lorlator.appl.article.ArticleSettings getAttributeManager() {
        return getArticleSettings();
    }

    /** The objects that the user is permitted on, under the name that the report list calls {@link #getPermittedObjectPool} by. */
    public com.lorlator.appl.permission.PermittedObjectPool getUserContext(final String userId, final java.sql.Connection cnx) {
        return getPermittedObjectPool(userId, cnx);
    }

    /** Hands out the keys of new records. */
    public KeyGenerator getKeyGenerator() {
        return new KeyGenerator();
    }

    /** The clients (tenants) of the site, by id. */
    public final class Clients {

        /** The client's settings; the site has one client, whose settings these are whatever the id. */
        public ClientSettings get(final String clientId) {
            return getClientSettings();
        }
    }

    public Clients getClients() {
        return new Clients();
    }

    /** The sender of the program's own mails (setting mail.systemSender). */
    public String getSystemSender() {
        return settings.getString("mail.systemSender", "");
    }

    /** What users' screen layouts are built from: this context manager's settings. */
    public ContextManager getViewFactory() {
        return this;
    }

    private final SessionContext sessionContext = new SessionContext(null);

    /** The session that the catalog editor last opened. */
    public SessionContext getSessionContext() {
        return sessionContext;
    }

    /** What the running program lets its users do. */
    public UserState getUserState() {
        return new UserState();
    }

    /** The same as {@link #getLogTarget()}, under the name that the session editor calls. */
    public com.lorlator.log.LogTarget getLoggingContext() {
        return getLogTarget();
    }

    /** Where the course list finds its courses (offerings). */
    public com.lorlator.appl.OfferingSource getOfferingCatalog() {
        return com.lorlator.appl.CourseOffering.DEFAULT;
    }

    /** The catalog settings: the same as {@link #getArticleSettings()}. */
    public com.lorlator.appl.article.ArticleSettings getCatalog() {
        return getArticleSettings();
    }

    public com.lorlator.appl.access.RoleManager getRoleManager() {
        return new com.lorlator.appl.access.RoleManager();
    }

    /** The same as {@link #getPolicies()}. */
    public Policies getPolicyService() {
        return getPolicies();
    }
}
