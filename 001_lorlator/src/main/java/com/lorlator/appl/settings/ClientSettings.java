package com.lorlator.appl.settings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** The settings of the site's client (tenant), stored as name/value rows in the {@code client_setting} table. */
public final class ClientSettings {

    private final Map<String, String> values;

    private ClientSettings(final Map<String, String> values) {
        this.values = values;
    }

    /** Loads the settings. */
    public static ClientSettings load(final Connection cnx) {
        final Map<String, String> values = new HashMap<>();
        try (PreparedStatement ps = cnx.prepareStatement("SELECT name, setting_value FROM client_setting");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                values.put(rs.getString(1), rs.getString(2));
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        return new ClientSettings(values);
    }

    /** The settings of the user's client; the site has one client, so these are the site's settings. */
    public static ClientSettings forUser(final com.lorlator.core.ContextManager cm, final Connection cnx,
                                         final String userId) {
        return load(cnx);
    }

    /** The settings of the client that the login name belongs to: the site's settings. */
    public static ClientSettings load(final com.lorlator.core.ContextManager cm, final Connection cnx,
                                      final String loginName) {
        return load(cnx);
    }

    /** The label shown where a name is missing (setting default.label), or an empty text when not set. */
    public String getDefaultLabel() {
        final String label = values.get("default.label");
        return label == null ? "" : label;
    }

    /** The organizations that the client owns (setting owner.organizations, a comma-separated list). */
    public java.util.Set<String> getOwnerOrganizations() {
        final java.util.Set<String> ids = new java.util.LinkedHashSet<>();
        final String list = values.get("owner.organizations");
        if (list != null) {
            for (final String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    /** The language of the client's mails (setting language), or null when not set. */
    public String getLanguage() {
        return values.get("language");
    }

    /** Id of the administrator user, or null when not set. */
    public String getAdminUserId() {
        return values.get("admin.user.id");
    }

    /** Whether the client holds the permission (setting permission.CODE set to true). */
    public boolean hasPermission(final com.lorlator.appl.Permissions.Permission permission) {
        return Boolean.parseBoolean(values.get("permission." + permission.getCode()));
    }
}
