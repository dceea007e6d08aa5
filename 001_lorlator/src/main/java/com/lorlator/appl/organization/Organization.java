package com.lorlator.appl.organization;

import com.lorlator.error.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** An organization of the organization tree ({@code organization} table). */
public class Organization {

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
