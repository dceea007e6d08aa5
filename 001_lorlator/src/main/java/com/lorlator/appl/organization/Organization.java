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

    public String getId() {
        return id;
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
}
