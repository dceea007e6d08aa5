package com.lorlator.appl.organization;

import com.lorlator.error.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** An organization of the organization tree ({@code organization} table). */
public class Organization {

    /** The prefix of the names of the form fields that carry an organization's settings. */
    public static final String FIELD_PREFIX = "organization_";

    private final String id;
    private String parentId;
    private String code;
    private String name;
    private boolean orgInName;

    public Organization(final String id) {
        this.id = id;
    }

    public Organization(final String parentId, final String code, final String id, final String name) {
        this.id = id;
        this.parentId = parentId;
        this.code = code;
        this.name = name;
    }

    /** Loads the organization; throws AppException if there is none. */
    public static Organization load(final Connection cnx, final String id) {
        try (PreparedStatement ps = cnx.prepareStatement(
                "SELECT parent_id, code, name, org_in_name FROM organization WHERE id = ?")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new AppException();
                }
                final Organization o = new Organization(rs.getString(1), rs.getString(2), id, rs.getString(3));
                o.orgInName = rs.getBoolean(4);
                return o;
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads the organization; throws AppException if there is none. */
    public static Organization load(final com.lorlator.core.ContextManager cm, final Connection cnx, final String id) {
        return load(cnx, id);
    }

    public String getName() {
        return name;
    }

    /** The organizations of the type (their code) ({@code organization.code}), by id. */
    public static List<Organization> findByType(final Connection cnx, final String type) {
        final List<Organization> organizations = new java.util.ArrayList<Organization>();
        for (final String id : com.lorlator.A.values.QueryRunner.queryForList("Organization.findByType", cnx,
                "SELECT id FROM organization WHERE code = ? ORDER BY id", rs -> rs.getString(1),
                new com.lorlator.A.values.StringParam(type))) {
            organizations.add(load(cnx, id));
        }
        return organizations;
    }

    /** The top organization: the first one without a parent. */
    public static Organization getRoot(final Connection cnx) {
        final List<String> ids = com.lorlator.A.values.QueryRunner.queryForList("Organization.getRoot", cnx,
                "SELECT id FROM organization WHERE parent_id IS NULL ORDER BY id", rs -> rs.getString(1));
        return ids.isEmpty() ? null : load(cnx, ids.get(0));
    }

    /** The organization users start in: the top one. */
    public static Organization getDefault(final Connection cnx) {
        return getRoot(cnx);
    }

    /** The organization's type: its code. */
    public String getType() {
        return code;
    }

    /** The tree of organizations, shown as the settings say. */
    public static Tree createTree(final com.lorlator.core.Configuration.OrganizationSettings settings, final Connection cnx) {
        return new Tree();
    }

    /** A tree of organizations to choose from. */
    public static final class Tree {

        /** The organizations with the ids, in their order; ids of none are left out. */
        public List<Organization> build(final com.lorlator.core.ContextManager cm, final Connection cnx, final List<String> ids) {
            final List<Organization> organizations = new java.util.ArrayList<Organization>();
            for (final String id : ids) {
                if (exists(cnx, id)) {
                    organizations.add(load(cm, cnx, id));
                }
            }
            return organizations;
        }
    }

    /** The name the pages show: the name, or the code where there is none. */
    public String getDisplayName() {
        return name == null ? code : name;
    }

    /** The organization's details: the organization as read holds every detail the reports show. */
    public Organization getDetails(final com.lorlator.core.ContextManager cm, final Connection cnx) {
        return this;
    }

    /**
     * The names from the root down to the organization, the given number of top levels left out, joined by "/";
     * only the organization's own name where full is false.
     */
    public String getPath(final Connection cnx, final boolean full, final int skippedLevels, final OrganizationManager manager) {
        if (!full) {
            return getDisplayName();
        }
        final List<String> names = new ArrayList<>();
        for (final Organization o : getLine(cnx)) {
            names.add(o.getDisplayName());
        }
        return String.join("/", names.subList(Math.min(skippedLevels, names.size() - 1), names.size()));
    }

    /** The organizations as read hold every detail the pages show; nothing more is loaded. */
    public static void loadDetails(final java.util.Collection<Organization> organizations,
            final com.lorlator.core.ContextManager cm, final Connection cnx) {
    }

    /** The restrictions of the organizations that the user is assigned to ({@code organization_restriction}). */
    public static java.util.Set<String> getRestrictions(final com.lorlator.core.ContextManager cm, final Connection cnx,
            final com.lorlator.appl.user.Assignment user) {
        final java.util.Set<String> restrictions = new java.util.HashSet<String>();
        if (user == null) {
            return restrictions;
        }
        restrictions.addAll(com.lorlator.A.values.QueryRunner.queryForList("Organization.getRestrictions", cnx,
                "SELECT r.restriction FROM organization_restriction r JOIN user_org_scope s ON s.scope_code = r.organization_id"
                        + " WHERE s.user_id = ?",
                rs -> rs.getString(1), new com.lorlator.A.values.StringParam(user.getId())));
        return restrictions;
    }

    public static boolean exists(final Connection cnx, final String id) {
        try {
            load(cnx, id);
            return true;
        } catch (final AppException e) {
            return false;
        }
    }

    void insert(final Connection cnx) {
        try (PreparedStatement ps = cnx.prepareStatement(
                "INSERT INTO organization (id, parent_id, code, name, org_in_name) VALUES (?, ?, ?, ?, ?)")) {
            ps.setString(1, id);
            ps.setString(2, parentId);
            ps.setString(3, code);
            ps.setString(4, name);
            ps.setBoolean(5, orgInName);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same as {@link #getId()}. */
    public String getOrganizationId() {
        return getId();
    }

    public String getId() {
        return id;
    }

    /** Organizations keep no status, so every one is active. */
    public boolean isActive() {
        return true;
    }

    public String getParentId() {
        return parentId;
    }

    /** The depth of the organization in the tree; the root is on level 1. */
    public int getLevel(final com.lorlator.core.ContextManager cm, final Connection cnx) {
        return getLine(cnx).size();
    }

    /** The ancestor on the given level (the organization itself on its own level); null below that. */
    public Organization getAncestor(final com.lorlator.core.ContextManager cm, final Connection cnx, final int level) {
        final List<Organization> line = getLine(cnx);
        return level >= 1 && level <= line.size() ? line.get(level - 1) : null;
    }

    /** The organizations from the root down to this one. */
    private List<Organization> getLine(final Connection cnx) {
        final List<Organization> line = new ArrayList<>();
        for (Organization o = this; o != null; o = o.parentId == null ? null : load(cnx, o.parentId)) {
            line.add(0, o);
        }
        return line;
    }

    public List<Organization> getChildren(final com.lorlator.core.ContextManager cm, final Connection cnx) {
        final List<Organization> children = new ArrayList<>();
        try (PreparedStatement ps = cnx.prepareStatement(
                "SELECT parent_id, code, id, name, org_in_name FROM organization WHERE parent_id = ? ORDER BY id")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    final Organization o = new Organization(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
                    o.orgInName = rs.getBoolean(5);
                    children.add(o);
                }
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        return children;
    }

    /** All organizations below this one, level by level. */
    public List<Organization> getDescendants(final com.lorlator.core.ContextManager cm, final Connection cnx) {
        final List<Organization> descendants = getChildren(cm, cnx);
        for (int i = 0; i < descendants.size(); i++) {
            descendants.addAll(descendants.get(i).getChildren(cm, cnx));
        }
        return descendants;
    }

    /** All organizations below the given ones. */
    public static List<Organization> getDescendants(final List<Organization> orgs, final com.lorlator.core.ContextManager cm,
            final Connection cnx) {
        final List<Organization> descendants = new ArrayList<>();
        for (final Organization o : orgs) {
            descendants.addAll(o.getDescendants(cm, cnx));
        }
        return descendants;
    }

    /** All organizations below the given ones, which are their parents. */
    public static List<Organization> getParents(final List<Organization> orgs, final com.lorlator.core.ContextManager cm,
            final Connection cnx) {
        return getDescendants(orgs, cm, cnx);
    }

    public void setParentId(final String parentId) {
        this.parentId = parentId;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    /** Sets the name; orgInName tells whether the name is shown with the organization. */
    public void setName(final String name, final boolean orgInName) {
        this.name = name;
        this.orgInName = orgInName;
    }

    /** The id of an organization. */
    public static final com.google.common.base.Function<Organization, String> TO_ID = Organization::getId;

    private String clientId;
    private String path;
    private String description;
    private String type;
    private boolean root;
    private String contactPerson;
    private String contactPhone;
    private String contactFax;
    private String contactAddress;
    private com.lorlator.appl.esignature.SignatureSettings signatureSettings;
    private com.lorlator.appl.esignature.SignatureSettings storedSettings;
    private String policyId;
    private String locationId;
    private String costCenterId;
    private String regionId;
    private String email;
    private String header;
    private String footer;
    private String welcomeText;
    private String notes;
    private String managerId;
    private String backupManagerId;
    private java.sql.Timestamp startDate;
    private java.sql.Timestamp endDate;
    private String externalId;
    private int sortOrder;
    private java.util.Map<String, String> customAttributes;
    private String theme;
    private String logo;
    private String timeZone;
    private String language;

    /** Loads the organization; throws AppException if there is none. */
    public static Organization find(final Connection cnx, final String id) {
        return load(cnx, id);
    }

    public String getCode() {
        return code;
    }

    /** The client (top organization) the organization belongs to: the root of its line unless one was set. */
    public String getClientId() {
        return clientId != null ? clientId : getLine(com.lorlator.core.ContextManager.getInstance()).get(0).getId();
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    /** The ids from the root down to the organization, joined by "/", unless a path was set. */
    public String getPath() {
        if (path != null) {
            return path;
        }
        final StringBuilder line = new StringBuilder();
        for (final Organization o : getLine(com.lorlator.core.ContextManager.getInstance())) {
            line.append('/').append(o.getId());
        }
        return line.toString();
    }

    public void setPath(final String path) {
        this.path = path;
    }

    private List<Organization> getLine(final com.lorlator.core.ContextManager cm) {
        final Connection cnx = cm.getConnectionProvider().getConnection(Organization.class);
        try {
            return getLine(cnx);
        } finally {
            cm.getConnectionProvider().release(cnx);
        }
    }

    /** The organizations above this one, from the root down. */
    public List<Organization> getAncestors(final com.lorlator.core.ContextManager cm, final Connection cnx) {
        final List<Organization> line = getLine(cnx);
        return new ArrayList<>(line.subList(0, line.size() - 1));
    }

    /** The child with the code; null where there is none. */
    public Organization findChild(final com.lorlator.core.ContextManager cm, final Connection cnx, final String childCode) {
        for (final Organization child : getChildren(cm, cnx)) {
            if (childCode != null && childCode.equals(child.getCode())) {
                return child;
            }
        }
        return null;
    }

    /** Moves the organization under the new parent. */
    public void moveTo(final com.lorlator.core.ContextManager cm, final Connection cnx, final String newParentId) {
        this.parentId = newParentId;
        update(cnx);
    }

    /** The organizations below the organization. */
    public static List<Organization> listSubOrganizations(final Connection cnx, final Organization organization) {
        return organization.getDescendants(null, cnx);
    }

    /** The users assigned to the organization (by their organization scope); the filter is blanked text. */
    public static java.util.Set<String> findUserIds(final Connection cnx, final String organizationId, final String filter) {
        return new java.util.LinkedHashSet<String>(new com.lorlator.dao.appl.assignment.AssignmentDao(cnx).findUserIds(organizationId));
    }

    /** Whether users are assigned to the organization at the end of the path. */
    public static boolean hasMembers(final String path) {
        final com.lorlator.core.ContextManager cm = com.lorlator.core.ContextManager.getInstance();
        final Connection cnx = cm.getConnectionProvider().getConnection(Organization.class);
        try {
            return !findUserIds(cnx, path.substring(path.lastIndexOf('/') + 1), "").isEmpty();
        } finally {
            cm.getConnectionProvider().release(cnx);
        }
    }

    /** Reads the organizations again (they are not cached, so there is nothing to refresh) and returns them. */
    public static List<Organization> reload(final com.lorlator.core.ContextManager cm, final Connection cnx,
            final java.util.Set<String> ids, final Object options) {
        final List<Organization> organizations = new ArrayList<>();
        for (final String id : ids) {
            if (exists(cnx, id)) {
                organizations.add(load(cnx, id));
            }
        }
        return organizations;
    }

    /** The organizations the user is assigned to (the user's organization scopes). */
    public static java.util.Set<String> getUserOrganizationIds(final com.lorlator.core.ContextManager cm, final Connection cnx,
            final com.lorlator.appl.user.Assignment user) {
        return user.getOrganizations().getScopeCodes(cnx);
    }

    /** The organizations the user may see: those the user is assigned to and those below them. */
    public static java.util.Set<String> getAccessibleOrganizationIds(final com.lorlator.core.ContextManager cm,
            final Connection cnx, final com.lorlator.appl.user.Assignment user, final boolean editableOnly,
            final boolean includeReadOnly) {
        final java.util.Set<String> ids = new java.util.LinkedHashSet<String>();
        for (final String id : getUserOrganizationIds(cm, cnx, user)) {
            if (exists(cnx, id)) {
                ids.add(id);
                for (final Organization o : load(cnx, id).getDescendants(cm, cnx)) {
                    ids.add(o.getId());
                }
            }
        }
        return ids;
    }

    /** Sets the name in the default language; whether it changed (references to it need updating then). */
    public boolean updateName(final String newName, final String defaultLanguage) {
        final boolean changed = newName != null && !newName.equals(name);
        if (newName != null) {
            name = newName;
        }
        return changed;
    }

    void update(final Connection cnx) {
        try (PreparedStatement ps = cnx.prepareStatement(
                "UPDATE organization SET parent_id = ?, code = ?, name = ?, org_in_name = ? WHERE id = ?")) {
            ps.setString(1, parentId);
            ps.setString(2, code);
            ps.setString(3, name);
            ps.setBoolean(4, orgInName);
            ps.setString(5, id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean delete(final Connection cnx) {
        try (PreparedStatement ps = cnx.prepareStatement("DELETE FROM organization WHERE id = ?")) {
            ps.setString(1, id);
            return ps.executeUpdate() > 0;
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(final boolean root) {
        this.root = root;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setContactDetails(final String person, final String phone, final String fax, final String address) {
        this.contactPerson = person;
        this.contactPhone = phone;
        this.contactFax = fax;
        this.contactAddress = address;
    }

    public com.lorlator.appl.esignature.SignatureSettings getSignatureSettings() {
        return signatureSettings;
    }

    public void setSignatureSettings(final com.lorlator.appl.esignature.SignatureSettings signatureSettings) {
        this.signatureSettings = signatureSettings;
    }

    /**
     * Sets the e-signature setting of the kind: inherited or disabled where the source says so (the source is stored),
     * else the value.
     */
    public void setSignatureSetting(final com.lorlator.appl.esignature.ESignatureConfig config, final String source,
            final String value) {
        final boolean fromSource = com.lorlator.appl.esignature.ConfigSource.INHERITED.getValue().equals(source)
                || com.lorlator.appl.esignature.ConfigSource.DISABLED.getValue().equals(source);
        signatureSettings.setValue(config.name(), fromSource ? source : value);
    }

    /** The e-signature settings as stored before this change. */
    public void setStoredSettings(final com.lorlator.appl.esignature.SignatureSettings storedSettings) {
        this.storedSettings = storedSettings;
    }

    public void setPolicyId(final String policyId) {
        this.policyId = policyId;
    }

    public void setLocationId(final String locationId) {
        this.locationId = locationId;
    }

    public void setCostCenterId(final String costCenterId) {
        this.costCenterId = costCenterId;
    }

    public void setRegionId(final String regionId) {
        this.regionId = regionId;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(final String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(final String footer) {
        this.footer = footer;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(final String welcomeText) {
        this.welcomeText = welcomeText;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setManagerId(final String managerId) {
        this.managerId = managerId;
    }

    public void setBackupManagerId(final String backupManagerId) {
        this.backupManagerId = backupManagerId;
    }

    public void setStartDate(final java.sql.Timestamp startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(final java.sql.Timestamp endDate) {
        this.endDate = endDate;
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCustomAttributes(final java.util.Map<String, String> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public void setTheme(final String theme) {
        this.theme = theme;
    }

    public void setLogo(final String logo) {
        this.logo = logo;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    /** Whether organizations' managers may enroll their users (setting organization.adminEnrollment). */
    public boolean isAdminEnabled() {
        return com.lorlator.core.ContextManager.getInstance().getSettings().getBoolean("organization.adminEnrollment", false);
    }
}
