package com.lorlator.core;

import java.util.Collections;
import java.util.Locale;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.screen.Layout;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.MessageBundle;

/**
 * The signed-in user's session: who the user is and the state kept between requests.
 */
public class UserSession {

    private final String userId;
    private final String sessionKey;
    private final Locale locale;
    private final Layout layout;
    private final String remoteAddress;
    private final String clientFingerprint;
    private volatile long lastAccessTime = System.currentTimeMillis();
    private volatile boolean externalLogin;
    private final AccessControl accessControl;
    private final com.lorlator.util.TincanSessionState tincanState = new com.lorlator.util.TincanSessionState();

    /** The courses the session has open for editing. */
    private final WorkingCopies workingCopies = new WorkingCopies();

    /** The enrollment that the session is changing, if any. */
    private final com.lorlator.appl.course.EnrollmentState enrollmentState = new com.lorlator.appl.course.EnrollmentState();

    public com.lorlator.appl.course.EnrollmentState getEnrollmentState() {
        return enrollmentState;
    }

    public WorkingCopies getWorkingCopies() {
        return workingCopies;
    }

    public UserSession(String userId) {
        this(userId, null, Locale.getDefault(), null, null, null);
    }

    public UserSession(String userId, String sessionKey, Locale locale, Layout layout, String remoteAddress, String clientFingerprint) {
        this(userId, sessionKey, locale, layout, remoteAddress, clientFingerprint,
                new AccessControl(Collections.<Permission, AccessLevel>emptyMap()));
    }

    /** A session of the user with the access, outside a request (scheduled report runs); the flag is not kept. */
    public UserSession(com.lorlator.appl.user.Assignment user, AccessControl accessControl, boolean internal, Locale locale) {
        this(user.getUserId(), null, locale, null, null, null, accessControl);
    }

    public UserSession(com.lorlator.appl.user.Assignment user, AccessControl accessControl, boolean internal, String language) {
        this(user, accessControl, internal, Locale.forLanguageTag(language.replace('_', '-')));
    }

    private UserSession(String userId, String sessionKey, Locale locale, Layout layout, String remoteAddress, String clientFingerprint,
            AccessControl accessControl) {
        this.accessControl = accessControl;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.locale = locale;
        this.layout = layout;
        this.remoteAddress = remoteAddress;
        this.clientFingerprint = clientFingerprint;
    }

    /** The token that vouches, for this session, that a link names the user: a hash of the session key and the user's key. */
    public String tokenFor(String userId) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((sessionKeyOrEmpty() + ":" + userId).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // The LDS pages name tokenFor also getUserToken.
    public String getUserToken(String userId) {
        return tokenFor(userId);
    }

    /** The items that the user's popups work on (pickers, actions), by their ids. */
    private final java.util.Map<Integer, Object> registeredItems = new java.util.concurrent.ConcurrentHashMap<>();

    /** The settings of the user's picker and template popups, by the name of the form field they serve. */
    private final java.util.Map<String, Object> popupSettings = new java.util.concurrent.ConcurrentHashMap<>();

    private void putPopupSetting(final String name, final Object setting) {
        if (setting == null) {
            popupSettings.remove(name);
        } else {
            popupSettings.put(name, setting);
        }
    }

    /** The context kept under the assignment's id; null where none is kept. */
    public String getAssignmentContext(final String assignmentId) {
        final Object context = assignmentId == null ? null : popupSettings.get(assignmentId);
        return context instanceof String ? (String) context : null;
    }

    /** Keeps the object that the popup under the key works on. */
    public void put(final String key, final Object value) {
        putPopupSetting(key, value);
    }

    /** Keeps the action that the picker of the field runs. */
    public void setSelection(final com.lorlator.item.ActionItem selection, final String name) {
        putPopupSetting(name, selection);
    }

    public void setTemplateSetting(final String name, final com.lorlator.util.template.TemplateSetting setting) {
        putPopupSetting(name, setting);
    }

    /** Keeps the template the user picked for the field; null clears it. */
    public void setTemplateKey(final String name, final com.lorlator.util.template.TemplateKey key) {
        putPopupSetting(name + ".key", key);
    }

    public void setTemplateField(final String name, final com.lorlator.util.template.TemplateField field) {
        putPopupSetting(name, field);
    }

    /** Keeps the request of a picker popup under its key. */
    public void storeRequest(final com.lorlator.request.SignatureRequest request, final String key) {
        putPopupSetting(key, request);
    }

    /** Keeps the selector under its key. */
    public void putByName(final com.lorlator.selector.Selector selector, final String key) {
        putPopupSetting(key, selector);
    }

    /** Keeps the selector under its number. */
    public void putById(final com.lorlator.selector.Selector selector, final int id) {
        register(selector, id);
    }

    /** Keeps the settings of a picker popup under its key. */
    public void putPicker(final com.lorlator.picker.PickerProperties picker, final String key) {
        putPopupSetting(key, picker);
    }

    /** Keeps the user picker of a page under its key. */
    public void putPicker(final String key, final com.lorlator.util.picker.UserPickerItem picker) {
        putPopupSetting(key, picker);
    }

    /** The keys of the enrollments that the user's registration is working on. */
    private java.util.List<String> enrollmentKeys = new java.util.ArrayList<String>();

    public java.util.List<String> getEnrollmentKeys() {
        return enrollmentKeys;
    }

    public void setEnrollmentKeys(final java.util.List<String> enrollmentKeys) {
        this.enrollmentKeys = enrollmentKeys;
    }

    /**
     * Whether the registration under way goes on the waiting list of a full session although seats were asked for
     * ("Y" or "N"): the reviewer's choice where the page is a review, else the learner's, as kept in the session
     * (under waitlistOverride.review and waitlistOverride); "N" where none is kept.
     */
    public String getWaitlistOverride(final boolean review) {
        final Object value = popupSettings.get(review ? "waitlistOverride.review" : "waitlistOverride");
        return value == null ? "N" : value.toString();
    }

    /** Whether the user acts for someone else (a delegate): sessions are the user's own, so not. */
    public boolean isDelegated() {
        return false;
    }

    /** The code of the learning plan the user works through, as kept in the session (under learningPlanCode). */
    public com.google.common.base.Optional<String> getLearningPlanCode() {
        return com.google.common.base.Optional.fromNullable((String) popupSettings.get("learningPlanCode"));
    }

    /** The id of the learner the session acts for: the signed-in user's. */
    public com.google.common.base.Optional<String> getLearnerId() {
        return com.google.common.base.Optional.fromNullable(getUserId());
    }

    /** The rights the user holds: the user's permission checker. */
    public com.lorlator.appl.permission.PermissionChecker getRights() {
        return getPermissionChecker();
    }

    /** Keeps the request of a picker popup under its key. */
    public void registerRequest(final com.lorlator.lookup.AccessRequest request, final String key) {
        putPopupSetting(key, request);
    }

    /** Keeps the settings of a file upload popup under its key. */
    public void putFileUpload(final String key, final com.lorlator.util.upload.FileUploadField upload) {
        putPopupSetting(key, upload);
    }

    /** The id of the signed-in user. */
    public String getCurrentUser() {
        return userId;
    }

    /** Keeps the item for the popup that asks for it under the id. */
    public void register(final Object item, final int id) {
        registeredItems.put(id, item);
    }

    /** Whether the user may approve the external training records of others. */
    public boolean canApprove() {
        return accessControl.canWrite(Permission.EXTERNAL_TRAINING_HISTORY);
    }

    /** Whether the user may administer the system. */
    public boolean isAdministrator() {
        return accessControl.hasPermission(Permission.SYSTEM_ADMINISTRATION);
    }

    // The LDS pages name the profile also the home profile.
    public Layout getHomeProfile() {
        return getProfile();
    }

    private String sessionKeyOrEmpty() {
        return getSessionKey() == null ? "" : getSessionKey();
    }

    /** Finds the courses (offerings) that the session works on. */
    public com.lorlator.appl.OfferingSource getOfferingManager() {
        return com.lorlator.appl.CourseOffering.DEFAULT;
    }

    /** Progress messages of a long task that runs for the user, in order. */
    private final java.util.List<String> progress = new java.util.concurrent.CopyOnWriteArrayList<String>();

    /** Adds a progress message. */
    public void write(final String message) {
        progress.add(message);
    }

    public String getUserId() {
        return userId;
    }

    /** The id the user signed in under: the user's id. */
    public String getLoginId() {
        return userId;
    }

    /** The xAPI activity that the session last launched. */
    public com.lorlator.util.TincanSessionState getTincanState() {
        return tincanState;
    }

    /** The id of the HTTP session that holds this session. */
    public String getSessionKey() {
        return sessionKey;
    }

    public Locale getLocale() {
        return locale;
    }

    /** The user's language. */
    public com.lorlator.appl.language.SystemLanguage getLanguage() {
        return new com.lorlator.appl.language.SystemLanguage(locale.toLanguageTag(), null);
    }

    /** The messages in the user's language. */
    public MessageBundle getBundle() {
        return LocaleBundles.getBundle(locale);
    }

    public Layout getLayout() {
        return layout;
    }

    /** The user's layout, under the name that the catalog home page calls it by. */
    public Layout getSkin() {
        return layout;
    }

    private volatile boolean firstVisit = true;

    /** Whether the user has not yet seen the home page in this session. */
    public boolean isFirstVisit() {
        return firstVisit;
    }

    public void setFirstVisit(boolean firstVisit) {
        this.firstVisit = firstVisit;
    }

    /** The user's layout, under the name that the catalog tree calls it by. */
    public Layout getTheme() {
        return layout;
    }

    /** The ids of the catalog folders that the user has expanded in the catalog tree. */
    public final java.util.Set<String> expandedIds = java.util.concurrent.ConcurrentHashMap.newKeySet();

    // The menus reach the session's layout under these names too.
    public Layout getPortal() {
        return layout;
    }

    public Layout getProfile() {
        return layout;
    }

    public Layout getUser() {
        return layout;
    }

    public Layout getPreferences() {
        return layout;
    }

    /** The user's own settings, which this session holds. */
    public UserSession getSettings() {
        return this;
    }

    /** The user's time zone; no zone is kept for the user, so this is the given default. */
    public java.util.TimeZone getTimeZone(java.util.TimeZone defaultZone) {
        return defaultZone;
    }

    /** The pickers (and picker links) that the session's pages opened, by id. */
    private final java.util.Map<Integer, com.lorlator.pickers.PickerList> pickers =
            new java.util.concurrent.ConcurrentHashMap<Integer, com.lorlator.pickers.PickerList>();

    public void registerPicker(com.lorlator.pickers.PickerList picker, int id) {
        pickers.put(id, picker);
    }

    public void registerLink(com.lorlator.link.ArticleLink link, int id) {
        registerPicker(link, id);
    }

    /** The objects the user last worked on, by key. */
    private final java.util.Map<String, com.lorlator.util.nav.NavigationItem> navigationItems =
            new java.util.concurrent.ConcurrentHashMap<String, com.lorlator.util.nav.NavigationItem>();

    public void setNavigationItem(String key, com.lorlator.util.nav.NavigationItem item) {
        navigationItems.put(key, item);
    }

    /** The features the user may use: those licensed. */
    public com.lorlator.core.License.Features getFeatureAccess() {
        return ContextManager.getInstance().getLicense().getFeatures();
    }

    /** The checker of the user's permissions on objects, which keeps the permission keys put in. */
    private com.lorlator.appl.permission.PermissionChecker objectPermissions;

    public synchronized com.lorlator.appl.permission.PermissionChecker getObjectPermissions() {
        if (objectPermissions == null) {
            objectPermissions = new com.lorlator.appl.permission.PermissionChecker(userId, accessControl);
        }
        return objectPermissions;
    }

    /** The same checker, under the name that the exam review calls. */
    public com.lorlator.appl.permission.PermissionChecker grants() {
        return getObjectPermissions();
    }

    /** The number of exam attempts that the session counted for the user; none until counted. */
    public int getAttemptCount(String userId) {
        return attemptCounts.getOrDefault(userId, 0);
    }

    private final java.util.Map<String, Integer> attemptCounts = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

    /** The same checker, which also answers for the catalogs. */
    public com.lorlator.appl.permission.PermissionChecker getCatalogPermissions() {
        return getObjectPermissions();
    }

    /** The user's access levels; none until they are granted. */
    public AccessControl getAccessControl() {
        return accessControl;
    }

    /** The client address the session was opened from. */
    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getClientFingerprint() {
        return clientFingerprint;
    }

    /** Whether the session runs inside the content player; nothing opens such a session. */
    public boolean isPlayerMode() {
        return false;
    }

    /** A restricted session may only reach the transactions that lift its restriction. */
    public boolean isRestricted() {
        return false;
    }

    /** A limited session is sent to the transaction that completes its account first. */
    public boolean isLimited() {
        return false;
    }

    /** Records an access now. */
    public void touch() {
        lastAccessTime = System.currentTimeMillis();
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /** Marks a session whose user signed in through an outside identity provider. */
    public void setExternalLogin(boolean externalLogin) {
        this.externalLogin = externalLogin;
    }

    private volatile boolean passwordCurrent = true;

    /** Whether the user's password is still valid; a session whose password expired must change it. */
    public boolean isPasswordCurrent() {
        return passwordCurrent;
    }

    public void setPasswordCurrent(boolean passwordCurrent) {
        this.passwordCurrent = passwordCurrent;
    }

    /** The user's messages, in the session's language. */
    public com.lorlator.util.MessageBundle getResourceBundle() {
        return com.lorlator.util.LocaleBundles.getBundle(locale);
    }

    private final com.lorlator.core.QuestionCache questionCache = new com.lorlator.core.QuestionCache();

    /** The question-pool levels the user last chose. */
    public com.lorlator.core.QuestionCache getQuestionCache(java.sql.Connection connection) {
        return questionCache;
    }

    /** The key the user's lists are kept under: the user's id. */
    public String getUserKey() {
        return userId;
    }

    /** The same as {@link #getPermissionChecker()}, under the name the exam screens call it by. */
    /** The courses that the session holds while their sessions are scheduled. */
    private final com.lorlator.util.SiteSettings siteSettings = new com.lorlator.util.SiteSettings();

    public com.lorlator.util.SiteSettings getSiteSettings() {
        return siteSettings;
    }

    public com.lorlator.appl.permission.PermissionChecker getPermissions() {
        return getPermissionChecker();
    }

    /** The checker of the permissions the user holds on objects. */
    public com.lorlator.appl.permission.PermissionChecker getPermissionChecker() {
        return new com.lorlator.appl.permission.PermissionChecker(userId, accessControl);
    }

    /** The objects whose permissions the permission screens are to show, by key. */
    private final java.util.Map<String, com.lorlator.util.permission.PermissionObject> permissionObjects =
            new java.util.concurrent.ConcurrentHashMap<>();

    public void setPermissionObject(String key, com.lorlator.util.permission.PermissionObject permissionObject) {
        permissionObjects.put(key, permissionObject);
    }

    /** The user's account. */
    public com.lorlator.appl.user.Assignment getUser(java.sql.Connection connection) {
        return com.lorlator.appl.user.Assignment.find(ContextManager.getInstance(), connection, userId);
    }

    /** The user's name as the directory gives it. */
    public String getDisplayName() {
        return getDisplayName(userId);
    }

    /** The display name of the user with the id. */
    public String getDisplayName(String userId) {
        return ContextManager.getInstance().getDirectory().nameOf(userId);
    }

    /** Whether the session shows the pages as the candidate of an exam sees them; the session keeps no such view. */
    public boolean isCandidateView() {
        return false;
    }

    /** The key that the session's log entries are written under: the user's id. */
    public java.util.function.Supplier<String> getLogKeyHolder() {
        return () -> userId;
    }

    /** The user's name, as the pages of the exam show it. */
    public String getUserName(String examId) {
        return getUserName();
    }

    // PageRenderer names getDisplayName() also getUserName().
    public String getUserName() {
        return getDisplayName();
    }

    /** The user whose data the session's user works on; the session keeps none, so absent. */
    public com.google.common.base.Optional<String> getSelectedUserId() {
        return com.google.common.base.Optional.absent();
    }

    /** Whether the session runs with the reduced fallback menus; it never does. */
    public boolean isFallbackMode() {
        return false;
    }

    private int unreadMailCount;

    /** The number of the user's unread mails, as last counted. */
    public int getUnreadMailCount() {
        return unreadMailCount;
    }

    public void setUnreadMailCount(int unreadMailCount) {
        this.unreadMailCount = unreadMailCount;
    }

    /** The log of the objects that the user opens. */
    public AccessLog getAccessLog() {
        return new AccessLog(userId);
    }

    /** The report scheduler's name for {@link #getPermissionChecker()}. */
    public com.lorlator.appl.permission.PermissionChecker getDomain() {
        return getPermissionChecker();
    }

    private final com.lorlator.newreports.ReportSession reportSession = new com.lorlator.newreports.ReportSession();

    /** The reports that the session works on. */
    public com.lorlator.newreports.ReportSession getReportSession() {
        return reportSession;
    }

    private final com.lorlator.util.CatalogState catalogState = new com.lorlator.util.CatalogState();

    /** What the user has open in the catalog editor. */
    public com.lorlator.util.CatalogState getCatalogState() {
        return catalogState;
    }

    /** The same as {@link #getAccessControl()}, under the name that the catalog editor calls. */
    public AccessControl getAccess() {
        return getAccessControl();
    }

    /** Keeps the action in the session under the key, for the popup that runs it. */
    public void addAction(final com.lorlator.item.ActionItem action, final String key) {
        put(key, action);
    }
}
