package com.lorlator.appl.user;

import com.lorlator.util.CalendarFactory;

import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.NoSuchElementException;

/**
 * A user's account: login id, password hash, status and personal data, stored in the
 * {@code user_account} table.
 */
public class Assignment implements User {

    static final String COLUMNS =
        "user_id, username, password, status, first_name, middle_name, last_name, email, phone, locale, primary_role, roles";

    private final String userId;
    private String username;
    private String password;
    private UserStatus status;
    private String firstName;
    private String middleName;
    private String lastName;
    private String email;
    private String exchangeServerId;
    private String phone;
    private Locale locale;
    private String primaryRole;
    private Set<String> roles;

    Assignment(final ResultSet rs) throws SQLException {
        this.userId = rs.getString("user_id");
        this.username = rs.getString("username");
        this.password = rs.getString("password");
        this.status = UserStatus.fromCode(rs.getInt("status"));
        this.firstName = rs.getString("first_name");
        this.middleName = rs.getString("middle_name");
        this.lastName = rs.getString("last_name");
        this.email = rs.getString("email");
        this.phone = rs.getString("phone");
        final String tag = rs.getString("locale");
        this.locale = tag == null ? null : Locale.forLanguageTag(tag);
        this.primaryRole = rs.getString("primary_role");
        final String roleList = rs.getString("roles");
        this.roles = roleList == null || roleList.isEmpty() ? new LinkedHashSet<String>() : new LinkedHashSet<String>(Arrays.asList(roleList.split(",")));
    }

    private java.sql.Timestamp creationDate;

    /** A new, not yet saved, active account with the login id as user name. */
    Assignment(final String userId, final String passwordHash) {
        this.userId = userId;
        this.username = userId;
        this.password = passwordHash;
        this.status = UserStatus.ACTIVE;
        this.roles = new LinkedHashSet<String>();
    }

    /** Readies the user to act for others: the record read by {@link #load} already holds all that it needs. */
    public void init(final ContextManager cm, final Connection cnx) {
    }

    /** Makes the user's account active. */
    public void activate(final ContextManager cm, final Connection cnx) {
        try (PreparedStatement ps = cnx.prepareStatement("UPDATE user_account SET status = ? WHERE user_id = ?")) {
            ps.setInt(1, UserStatus.ACTIVE.ordinal());
            ps.setString(2, userId);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        this.status = UserStatus.ACTIVE;
    }

    /** Loads the user's assignment; throws NoSuchElementException if there is none. */
    public static Assignment load(final ContextManager cm, final Connection cnx, final String userId) {
        final Assignment assignment = find(cm, cnx, userId);
        if (assignment == null) {
            throw new NoSuchElementException(userId);
        }
        return assignment;
    }

    /** Loads the user's assignment; with allowMissing, null where there is none. */
    public static Assignment load(final ContextManager cm, final Connection cnx, final String userId, final boolean allowMissing) {
        return allowMissing ? find(cm, cnx, userId) : load(cm, cnx, userId);
    }

    /** Finds the user's assignment, or null if there is none. */
    public static Assignment find(final ContextManager cm, final Connection cnx, final String userId) {
        return selectOne(cnx, "SELECT " + COLUMNS + " FROM user_account WHERE user_id = ?", userId);
    }

    /** Finds the assignment with the given user name, or null if there is none. */
    public static Assignment findByUsername(final ContextManager cm, final Connection cnx, final String username) {
        return selectOne(cnx, "SELECT " + COLUMNS + " FROM user_account WHERE username = ?", username);
    }

    /** The login names (user names) of the users with the ids that exist, by user id. */
    public static com.google.common.collect.Multimap<String, String> loadAssignments(final Connection cnx,
            final java.util.List<String> userIds) {
        final com.google.common.collect.Multimap<String, String> names = com.google.common.collect.ArrayListMultimap.create();
        for (final String userId : userIds) {
            for (final String name : com.lorlator.A.values.QueryRunner.queryForList("Assignment.loadAssignments", cnx,
                    "SELECT username FROM user_account WHERE user_id = ?", rs -> rs.getString(1),
                    new com.lorlator.A.values.StringParam(userId))) {
                names.put(userId, name);
            }
        }
        return names;
    }

    /** Whether a user with the id exists. */
    public static boolean exists(final Connection cnx, final String userId) {
        return find(null, cnx, userId) != null;
    }

    private static Assignment selectOne(final Connection cnx, final String sql, final String value) {
        try (PreparedStatement ps = cnx.prepareStatement(sql)) {
            ps.setString(1, value);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new Assignment(rs) : null;
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return userId;
    }

    /** The same as {@link #getId()}, under the name that the re-enrollment calls. */
    public String getAssignmentId() {
        return getId();
    }

    /** The user's name in the format, with the user's id where asked. */
    public String format(final com.lorlator.appl.user.name.NameFormat format, final boolean withId) {
        return withId ? format.formatNameAndPid(getName()) : format.formatName(getName());
    }

    /** The groups the user belongs to; none are read with the user's record. */
    private final Groups groups = new Groups();

    public Groups getGroups() {
        return groups;
    }

    /** The groups a user belongs to. */
    public static final class Groups implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        private final java.util.Set<String> ids = new LinkedHashSet<>();

        /** The ids of the groups. */
        public java.util.Set<String> getIds() {
            return ids;
        }
    }

    public String getUsername() {
        return username;
    }

    /** The id the user signs in with (the username); blank where none is set. */
    public String getPreferredId() {
        return username;
    }

    /** The id the user is stored under. */
    public String getDefaultId() {
        return userId;
    }

    public String getLoginName() {
        return userId;
    }

    /** The user's name parts with the user's id. */
    public com.lorlator.appl.user.name.NameOrder getName() {
        return new com.lorlator.appl.user.name.NameOrder(userId, firstName, middleName, lastName);
    }

    /** The user's name parts with the user's id; the same as {@link #getName()}. */
    public com.lorlator.appl.user.name.NameOrder getNameOrder() {
        return getName();
    }

    /** The user's first, middle and last names, the blank ones left out. */
    public String getFullName() {
        final StringBuilder b = new StringBuilder();
        for (final String part : new String[] {firstName, middleName, lastName}) {
            if (part != null && !part.trim().isEmpty()) {
                b.append(b.length() == 0 ? "" : " ").append(part.trim());
            }
        }
        return b.toString();
    }

    /** The name the user chose to be shown under; accounts keep none, so this is absent. */
    public com.google.common.base.Optional<String> getDisplayNameOverride() {
        return com.google.common.base.Optional.absent();
    }

    /** The name the user is shown under: the chosen one, else the name in the site's name format. */
    public String getDisplayName(final ContextManager contextManager) {
        return getDisplayNameOverride().or(contextManager.getNameFormat().formatName(getName()));
    }

    /** The user's own organization; accounts keep none (only organization scopes), so this throws AppException. */
    public com.lorlator.appl.organization.Organization getOrganization() {
        throw new com.lorlator.error.AppException();
    }

    /** The id of the user's organization at the level (1-8); accounts keep none, so null. */
    public String getOrganization(final int level) {
        return null;
    }

    /** The user's work phone: that of the user's address. */
    public String getWorkPhone() {
        return address.getWorkPhone();
    }

    /** The user's location; accounts keep none, so null. */
    public String getLocation() {
        return null;
    }

    /** The user's notes; accounts keep none, so null. */
    public String getNotes() {
        return null;
    }

    /** The user's comments; accounts keep none, so null. */
    public String getComments() {
        return null;
    }

    /** The stored password hash. */
    public String getPassword() {
        return password;
    }

    public UserStatus getStatus() {
        return status;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    /** The same as {@link #getEmail()}, under the name that the attendance calendar calls. */
    public String getMailAddress() {
        return getEmail();
    }

    // The user data form names getUserDetails also getDetails.
    public UserDetails getDetails() {
        return getUserDetails();
    }

    /** The user's postal address, read on a connection of its own (like the client settings). */
    public UserDetails getUserDetails() {
        final com.lorlator.clock.DatabaseConnectionProvider provider = ContextManager.getInstance().getConnectionProvider();
        final Connection connection = provider.getConnection(UserDetails.class);
        try {
            return UserDetails.load(connection, userId);
        } finally {
            provider.release(connection);
        }
    }

    /** The id of the Exchange server that holds the user's calendar; null where none does. */
    public String getExchangeServerId() {
        return exchangeServerId;
    }

    public void setExchangeServerId(final String exchangeServerId) {
        this.exchangeServerId = exchangeServerId;
    }

    public String getPhone() {
        return phone;
    }

    public Locale getLocale() {
        return locale;
    }

    /** The user's own settings. */
    public UserSettings getSettings() {
        return new UserSettings();
    }

    /** The user's own settings, under the name the report generators call them by. */
    public UserSettings getPreferences() {
        return getSettings();
    }

    /** The pattern of this user's dates: the site's. */
    public String getDatePattern() {
        return ContextManager.getInstance().getDates().getPattern();
    }

    /** This user's time zone: the server's. */
    public java.util.TimeZone getZone() {
        return java.util.TimeZone.getDefault();
    }

    /** Calendars for this user, in the server's time zone and the user's locale. */
    public CalendarFactory getCalendarFactory() {
        return () -> locale == null ? Calendar.getInstance() : Calendar.getInstance(locale);
    }

    /** The tag of the user's language; null where the user has none. */
    public String getLanguageTag() {
        return locale == null ? null : locale.toLanguageTag();
    }

    /** The user's language, as a locale. */
    public Locale getLanguage() {
        return locale;
    }

    public String getPrimaryRole() {
        return primaryRole;
    }

    public void setPrimaryRole(final String primaryRole) {
        this.primaryRole = primaryRole;
    }

    /** The user's roles besides the primary one. */
    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(final Set<String> roles) {
        this.roles = new LinkedHashSet<String>(roles);
    }

    /** Writes the user's roles back. */
    public void save(final ContextManager cm, final Connection cnx, final boolean audit, final boolean notify) {
        try (PreparedStatement ps = cnx.prepareStatement("UPDATE user_account SET primary_role = ?, roles = ? WHERE user_id = ?")) {
            ps.setString(1, primaryRole);
            ps.setString(2, String.join(",", roles));
            ps.setString(3, userId);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setStatus(final UserStatus status) {
        this.status = status;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setCreationDate(final java.sql.Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    /** The organization scopes the user is assigned to. */
    public UserOrganizations getOrganizations() {
        return new UserOrganizations(userId);
    }

    /** The time zone the user chose; accounts keep none, so it resolves to the default. */
    public TimeZoneSetting getTimeZoneSetting() {
        return new TimeZoneSetting(null);
    }

    /** The date user filters compare with their date range: when the account was created. */
    public java.sql.Timestamp getDate() {
        return creationDate;
    }

    /** The path of the user's own organizations. */
    public OrganizationPath getOrganizationPath() {
        return new OrganizationPath(getOrganizationIds());
    }

    /** The user's HR record; accounts keep no HR data, so it holds none. */
    public HrInfo getHrInfo() {
        return new HrInfo();
    }

    /** The number of the user's language: its position among the application's languages; -1 for none of them. */
    public int getLanguageId() {
        for (final com.lorlator.constants.Language language : com.lorlator.constants.Language.values()) {
            if (locale != null && language.toLocale().getLanguage().equals(locale.getLanguage())) {
                return language.ordinal();
            }
        }
        return -1;
    }

    /** The organizations the user is assigned to, as a group. */
    public UserOrganizations getOrganizationGroup() {
        return getOrganizations();
    }

    /** The user's first organization (of the organization tree); null where the user has none. */
    public com.lorlator.appl.organization.Organization getPrimaryOrganization() {
        final java.util.List<com.lorlator.appl.organization.Organization> organizations = getOrganizations().getOrganizations();
        return organizations.isEmpty() ? null : organizations.get(0);
    }

    /** The same as {@link #getPrimaryOrganization()}. */
    public com.lorlator.appl.organization.Organization getOrganization(final ContextManager cm) {
        return getPrimaryOrganization();
    }

    /** The level of the user's organization in the tree (the root is on level 1); 0 where the user has none. */
    public int getLevel(final ContextManager cm) {
        final com.lorlator.appl.organization.Organization organization = getPrimaryOrganization();
        if (organization == null) {
            return 0;
        }
        final Connection cnx = cm.getConnectionProvider().getConnection(Assignment.class);
        try {
            return organization.getLevel(cm, cnx);
        } finally {
            cm.getConnectionProvider().release(cnx);
        }
    }

    /** The text a user's edit leaves: the new text where one is given, else the original. */
    public static String mergeText(final ContextManager cm, final Connection cnx, final String userId, final String original,
            final String newText) {
        return newText != null ? newText : original;
    }

    /** The user's own organizations; accounts keep none (only organization scopes). */
    public Set<String> getOrganizationIds() {
        return new LinkedHashSet<String>();
    }

    /** The organizations the user may see: those of the user's organization scopes. */
    public Set<String> getAccessibleOrganizationIds(final ContextManager cm, final Connection cnx,
            final com.lorlator.core.AccessResolver resolver) {
        return getOrganizations().getScopeCodes(cnx);
    }

    /**
     * Inserts or updates the account; with recordActivity the save is written to the activity log. A new
     * account is refused when the licence's limit of users is reached.
     */
    public void save(final ContextManager cm, final Connection cnx, final com.lorlator.core.Settings site,
                     final boolean recordActivity, final java.util.OptionalInt licenseTotalUsersLimit)
        throws com.lorlator.txserver.LicenseTotalUsersLimitException {
        final boolean isNew = !exists(cnx, userId);
        try {
            if (isNew && licenseTotalUsersLimit.isPresent()) {
                try (PreparedStatement ps = cnx.prepareStatement("SELECT COUNT(*) FROM user_account");
                     ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    if (rs.getInt(1) >= licenseTotalUsersLimit.getAsInt()) {
                        throw new com.lorlator.txserver.LicenseTotalUsersLimitException(licenseTotalUsersLimit.getAsInt());
                    }
                }
            }
            try (PreparedStatement ps = cnx.prepareStatement(isNew
                    ? "INSERT INTO user_account (username, password, status, first_name, middle_name, last_name, email,"
                        + " phone, locale, created_at, user_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
                    : "UPDATE user_account SET username = ?, password = ?, status = ?, first_name = ?, middle_name = ?,"
                        + " last_name = ?, email = ?, phone = ?, locale = ?, created_at = COALESCE(?, created_at)"
                        + " WHERE user_id = ?")) {
                ps.setString(1, username);
                ps.setString(2, password);
                ps.setInt(3, status.ordinal());
                ps.setString(4, firstName);
                ps.setString(5, middleName);
                ps.setString(6, lastName);
                ps.setString(7, email);
                ps.setString(8, phone);
                ps.setString(9, locale == null ? null : locale.toLanguageTag());
                ps.setTimestamp(10, creationDate);
                ps.setString(11, userId);
                ps.executeUpdate();
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        if (recordActivity) {
            new com.lorlator.dao.appl.activity.ActivityLogWriter(cnx).write(userId, isNew ? "account created" : "account saved", userId);
        }
    }

    // The menus show the account under these names.
    /** The login name. */
    public String getValue() {
        return getLoginName();
    }

    /** The user of the account: the account itself. */
    public Assignment getUser() {
        return this;
    }

    /** The user's key: the user id. */
    public String getKey() {
        return userId;
    }

    /** The URL of one of the site's images, for the page. */
    public static String getImageUrl(final com.lorlator.view.PageContext pageContext, final String imageName) {
        return pageContext.getContextManager().getInfo().getImageUrl(imageName);
    }

    /** The account that a request of this account acts for: the account itself. */
    public Assignment resolve(final ContextManager cm, final com.lorlator.core.Settings settings) {
        return this;
    }

    /** The account's profile: the account itself. */
    public Assignment getProfile() {
        return this;
    }

    /** Whether the account is restricted; as with sessions, nothing restricts one. */
    public boolean isRestricted() {
        return false;
    }

    /** Whether the account may only read data, not change it; as with {@link #isRestricted()}, none is so. */
    public boolean isRead() {
        return isRestricted();
    }

    /** Whether the user's permissions on objects go unchecked: the site's administrator account's do. */
    public boolean isUnrestricted() {
        return isMainAgent();
    }

    /** Whether the user sees the users of every domain: an unrestricted user does. */
    public boolean isDomainWide() {
        return isUnrestricted();
    }

    /** Whether the user may upload images: an administrator may. */
    public boolean canUploadImages() {
        return isAdministrator();
    }

    /** The same as {@link #isAdministrator()}. */
    public boolean isSuperUser() {
        return isAdministrator();
    }

    /** Whether the user has full access to every object: an unrestricted user has. */
    public boolean hasFullAccess() {
        return isUnrestricted();
    }

    /** Whether the user administers the site: an unrestricted user does. */
    public boolean isAdministrator() {
        return isUnrestricted();
    }

    /** Whether this is the site's administrator account (client setting admin.user.id). */
    public boolean isMainAgent() {
        final ContextManager cm = ContextManager.getInstance();
        final Connection cnx = cm.getConnectionProvider().getConnection(this);
        try {
            return userId.equals(com.lorlator.appl.settings.ClientSettings.load(cnx).getAdminUserId());
        } finally {
            cm.getConnectionProvider().release(cnx);
        }
    }

    /** The registration's further profile fields, kept with the account in memory. */
    private String employeeId;
    private String alternateEmail;
    private String backupEmail;
    private java.sql.Timestamp startDate;
    private java.sql.Timestamp endDate;
    private String modifiedBy;
    private boolean selfRegistered;
    private final java.util.Map<Integer, String> customFields = new java.util.HashMap<Integer, String>();
    private final ExtendedProfile extendedProfile = new ExtendedProfile();

    /** Whether the id is kept for the program's own use, so that no user may register under it: the system user's. */
    public static boolean isIdReserved(final com.lorlator.runtime.state.AppState appState, final String userId) {
        return userId != null && userId.equals(ContextManager.getInstance().getUserId());
    }

    /**
     * A new account with the id and password, taking the template user's roles; null where there is no template.
     */
    public static Assignment createFromTemplate(final Connection cnx, final Assignment template, final String userId,
            final String password, final boolean noPassword, final boolean activate) {
        if (template == null) {
            return null;
        }
        final Assignment user = UserFactory.of(cnx).create(userId, noPassword ? null : password, cnx);
        user.setPrimaryRole(template.getPrimaryRole());
        user.setRoles(new LinkedHashSet<String>(template.getRoles()));
        return user;
    }

    /**
     * Saves the new account. The licence limits the number of users; no licence is installed, so its limit is 0 and
     * every new account exceeds it.
     */
    public void insert(final ContextManager cm, final Connection cnx, final com.lorlator.appl.esignature.AuditContext audit,
            final boolean notify) throws com.lorlator.txserver.LicenseTotalUsersLimitException {
        throw new com.lorlator.txserver.LicenseTotalUsersLimitException(0);
    }

    /**
     * Makes the registered account active (see {@link #activate(ContextManager, Connection)}); throws where the account
     * is gone.
     */
    public void activate(final ContextManager cm, final Connection cnx, final String defaultOrgId, final String adminEmail,
            final com.lorlator.core.Workflows workflows, final com.lorlator.log.Logger log,
            final com.lorlator.appl.esignature.AssignmentIdHelper by, final boolean notifyUser, final boolean notifyAdmin,
            final boolean enroll, final boolean assignOrganization,
            final com.google.common.base.Optional<String> comment) throws com.lorlator.persistence.DeleteException {
        if (!exists(cnx, userId)) {
            throw new com.lorlator.persistence.DeleteException(userId);
        }
        activate(cm, cnx);
    }

    public String getEmployeeId() { return employeeId; }
    public void setEmployeeId(final String employeeId) { this.employeeId = employeeId; }
    public String getAlternateEmail() { return alternateEmail; }
    public void setAlternateEmail(final String alternateEmail) { this.alternateEmail = alternateEmail; }
    public String getBackupEmail() { return backupEmail; }
    public void setBackupEmail(final String backupEmail) { this.backupEmail = backupEmail; }
    public String getFax() { return address.fax; }
    public void setFax(final String fax) { address.fax = fax; }
    public String getMobilePhone() { return address.mobilePhone; }
    public void setMobilePhone(final String mobilePhone) { address.mobilePhone = mobilePhone; }
    public String getPostalCode() { return address.postalCode; }
    public void setPostalCode(final String postalCode) { address.postalCode = postalCode; }
    public String getCompany() { return address.company; }
    public void setCompany(final String company) { address.company = company; }
    /** Sets the first line of the address. */
    public void setAddress(final String line1) { address.setLine1(line1); }
    public void setGender(final Gender gender) { this.gender = gender; }
    public void setJobTitle(final String jobTitle) { this.jobTitle = jobTitle; }
    public void setDepartment(final String department) { this.department = department; }
    /** Custom field 1-8 of the registration form; "" where it is not filled in. */
    public String getCustomField(final int index) { return customFields.getOrDefault(index, ""); }
    public void setCustomField(final int index, final String value) { customFields.put(index, value); }
    public java.sql.Timestamp getStartDate() { return startDate; }
    public void setStartDate(final java.sql.Timestamp startDate) { this.startDate = startDate; }
    public java.sql.Timestamp getEndDate() { return endDate; }
    public void setEndDate(final java.sql.Timestamp endDate) { this.endDate = endDate; }
    /** The rules the start and end dates are checked by: the account keeps none. */
    public Object getDateRules() { return null; }
    public void setModifiedBy(final String modifiedBy) { this.modifiedBy = modifiedBy; }
    public void setSelfRegistered(final boolean selfRegistered) { this.selfRegistered = selfRegistered; }
    public ExtendedProfile getExtendedProfile() { return extendedProfile; }

    /** The key of the user's supervisor; absent where the user has none. */
    public com.google.common.base.Optional<String> getParentKey() {
        return com.google.common.base.Optional.fromNullable(extendedProfile.getSupervisorId());
    }
    /** The user's name for the name formats. */
    public com.lorlator.appl.user.name.NameOrder getPersonName() { return getName(); }

    /** The registration's extended profile fields. */
    public static final class ExtendedProfile {

        private String siteCode;
        private String locationCode;
        private String division;
        private String region;
        private String activeFlag;
        private String costCenter;
        private String supervisorId;
        private String grade;
        private String jobCode;
        private String notes;

        public String getSiteCode() { return siteCode; }
        public void setSiteCode(final String siteCode) { this.siteCode = siteCode; }
        public String getLocationCode() { return locationCode; }
        public void setLocationCode(final String locationCode) { this.locationCode = locationCode; }
        public String getDivision() { return division; }
        public void setDivision(final String division) { this.division = division; }
        public String getRegion() { return region; }
        public void setRegion(final String region) { this.region = region; }
        public String getActiveFlag() { return activeFlag; }
        public void setActiveFlag(final String activeFlag) { this.activeFlag = activeFlag; }
        public String getCostCenter() { return costCenter; }
        public void setCostCenter(final String costCenter) { this.costCenter = costCenter; }
        public String getSupervisorId() { return supervisorId; }
        public void setSupervisorId(final String supervisorId) { this.supervisorId = supervisorId; }
        public String getGrade() { return grade; }
        public void setGrade(final String grade) { this.grade = grade; }
        public String getJobCode() { return jobCode; }
        public void setJobCode(final String jobCode) { this.jobCode = jobCode; }
        public String getNotes() { return notes; }
        public void setNotes(final String notes) { this.notes = notes; }
    }

    /** The address lines of the user form. */
    public static final class Address {

        private String line1;
        private String line2;
        private String city;
        private String state;
        private String country;
        private String postalCode;
        private String workPhone;
        private String fax;
        private String mobilePhone;
        private String company;

        public String getCity() {
            return city;
        }

        /** The first line. */
        @Override
        public String toString() {
            return line1;
        }

        public String getState() {
            return state;
        }

        /** The ISO code of the country. */
        public String getCountry() {
            return country;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getWorkPhone() {
            return workPhone;
        }

        public String getFax() {
            return fax;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        // The self-registration page names getMobilePhone also getMobile.
        public String getMobile() {
            return getMobilePhone();
        }

        /** The phone number of the address; addresses keep none of their own, so null. */
        public String getPhone() {
            return null;
        }

        public String getCompany() {
            return company;
        }

        public String getLine1() {
            return line1;
        }

        public void setLine1(final String line1) {
            this.line1 = line1;
        }

        public String getLine2() {
            return line2;
        }

        public void setLine2(final String line2) {
            this.line2 = line2;
        }
    }

    /** The contact details of the user form besides the e-mail address. */
    public static final class ContactInfo {

        private String alternativeMail;

        public String getAlternativeMail() {
            return alternativeMail;
        }

        public void setAlternativeMail(final String alternativeMail) {
            this.alternativeMail = alternativeMail;
        }
    }

    private final Address address = new Address();
    private final ContactInfo contactInfo = new ContactInfo();
    private java.sql.Timestamp expirationDate;
    private final String[] attributes = new String[8];
    private final java.util.Map<Integer, String> extensionAttributes = new java.util.HashMap<Integer, String>();

    private String initials;
    private Gender gender;
    private java.util.Date birthDate;
    private String jobTitle;
    private String employeeNumber;
    private String department;
    private String division;
    private String managerName;
    private String managerEmail;
    private String alternateContactName;
    private String alternateContactEmail;
    private java.sql.Timestamp hireDate;
    private final java.util.Map<Integer, String> organizationLevels = new java.util.HashMap<Integer, String>();

    public String getInitials() {
        return initials;
    }

    public Gender getGender() {
        return gender;
    }

    public java.util.Date getBirthDate() {
        return birthDate;
    }

    /** The same as {@link #getPhone()}, under the name that the registration form calls. */
    public String getPhoneNumber() {
        return getPhone();
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getDepartment() {
        return department;
    }

    public String getDivision() {
        return division;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerEmail() {
        return managerEmail;
    }

    public String getAlternateContactName() {
        return alternateContactName;
    }

    public String getAlternateContactEmail() {
        return alternateContactEmail;
    }

    public java.sql.Timestamp getHireDate() {
        return hireDate;
    }

    /** The user's organization of the level (1-4, 8); null for none. */
    public String getOrganizationLevel(final int level) {
        return organizationLevels.get(level);
    }

    public Address getAddress() {
        return address;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    /** The date the account expires; null where it does not. */
    public java.sql.Timestamp getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(final java.sql.Timestamp expirationDate) {
        this.expirationDate = expirationDate;
    }

    /** The value of user attribute 1-8 of the index. */
    public String getAttribute(final int index) {
        return attributes[index - 1];
    }

    public void setAttribute(final int index, final String value) {
        attributes[index - 1] = value;
    }

    /** The value of the attribute extension of the id; null where the user has none. */
    public String getExtensionAttribute(final Integer id) {
        return extensionAttributes.get(id);
    }

    /** Replaces the values of the attribute extensions. */
    public void setExtensionAttributes(final java.util.Map<Integer, String> values) {
        extensionAttributes.clear();
        extensionAttributes.putAll(values);
    }

    /** The page contexts of the user's requests (none are kept, so none). */
    public static com.lorlator.view.PageContext[] getPageContexts() {
        return new com.lorlator.view.PageContext[0];
    }

    /** Whether the user may create users: the site's administrator account may. */
    public boolean isNewUserAllowed() {
        return isMainAgent();
    }

    /** The key that the user's requests are checked under: the user id. */
    public String getUserKey(final ContextManager cm) {
        return getKey();
    }

    /** The same as {@link #getCourseCache(ContextManager, com.lorlator.appl.course.CourseSettings)}. */
    public com.lorlator.appl.course.CourseCache loadCourseCache(final ContextManager contextManager,
            final com.lorlator.appl.course.CourseSettings settings) {
        return getCourseCache(contextManager, settings);
    }

    /** The same as {@link #getUserKey(ContextManager)}. */
    public String getUserKey() {
        return getKey();
    }

    /** The assignment type that the user's own assignments are made under: the account keeps none, so null. */
    public String getAssignmentTypeCode() {
        return null;
    }

    /** Appends the user's name, linked to the profile page's URL where one is given. */
    public void appendProfileLink(final com.lorlator.view.PageContext pageContext, final StringBuilder buf, final String profileUrl) {
        final String name = new com.lorlator.core.UserFormatter().formatName(this);
        buf.append(com.lorlator.util.Validate.isBlank(profileUrl) ? name : new org.apache.ecs.html.A(profileUrl, name).toString());
    }

    /** The user's course list, once read; see {@link #getCourseCache}. */
    private transient com.lorlator.appl.course.CourseCache courseCache;

    /** The user's course list, read with the settings on first use. */
    public com.lorlator.appl.course.CourseCache getCourseCache(final ContextManager contextManager,
            final com.lorlator.appl.course.CourseSettings settings) {
        if (courseCache == null) {
            courseCache = contextManager.getCourseManager().getCourseCache(contextManager, userId, settings);
        }
        return courseCache;
    }

    /** The user's saved course-list filter of the number; none is saved with the user's record. */
    public String getFilter(final int index) {
        return null;
    }

    /** Forgets the user's course list, so that it is read again on next use. */
    public void reload(final ContextManager contextManager, final Connection cnx) {
        courseCache = null;
    }

    /** The same as {@link #getUsername()}, under the name that the error pages call. */
    public String getLoginId() {
        return getUsername();
    }

    /**
     * The name the user is shown under, in the name format of the running program: with the user's id where withId
     * is set, escaped for HTML where escaped is set.
     */
    public String getDisplayName(final boolean withId, final boolean escaped) {
        final String name = getDisplayNameOverride().or(format(ContextManager.getInstance().getNameFormat(), withId));
        return escaped ? org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(name) : name;
    }

    /** The same as {@link #getCourseCache(ContextManager, com.lorlator.appl.course.CourseSettings)}: the user's catalog. */
    public com.lorlator.appl.course.CourseCache getCatalog(final ContextManager contextManager,
            final com.lorlator.appl.course.CourseSettings settings) {
        return getCourseCache(contextManager, settings);
    }

    /** The name the user is shown under, in the name format of the running program. */
    public String getDisplayName() {
        return getDisplayName(ContextManager.getInstance());
    }

    /** The same as {@link #reload}, under the name that the course list table calls. */
    public void refresh(final ContextManager contextManager, final Connection cnx) {
        reload(contextManager, cnx);
    }

    /** The user's course list, built with the site's course list settings. */
    public com.lorlator.appl.course.CourseCache findCourseCache(final ContextManager contextManager,
            final Object currentUser) {
        return getCourseCache(contextManager, contextManager.getCourseScope());
    }

    /** Whether the user sees every user's rows in reports: an unrestricted user does. */
    public boolean hasGlobalScope() {
        return isUnrestricted();
    }

    /** The report wizard's name for {@link #find}. */
    public static Assignment lookup(final ContextManager cm, final Connection cnx, final String userId) {
        return find(cm, cnx, userId);
    }

    /** The id of the user's client (tenant); the site has one client, so the user's is the site's (empty). */
    public String getClientId() {
        return "";
    }

    /** The screen layout that the user's pages are built in, from the context manager's settings. */
    public com.lorlator.screen.Layout getView(final ContextManager viewFactory) {
        return new com.lorlator.screen.Layout(viewFactory.getSettings().getString("layout.directory", "default"),
            viewFactory.getSiteSettings().getResourcePath(), viewFactory.getSettings().getString("layout.homeTx", ""), false);
    }

    /** The same as {@link #reload}, under the name that the session editor calls after an enrollment. */
    public void apply(final ContextManager contextManager, final Connection cnx) {
        reload(contextManager, cnx);
    }
}
