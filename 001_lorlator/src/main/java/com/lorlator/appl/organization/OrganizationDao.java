/*
 * Reads and writes an organization's stored e-signature settings and loads organizations by id,
 * all over the one connection given at construction. findSettings fills a fresh settings object
 * row by row from organization_signature_setting. saveSettings deletes the organization's rows and
 * then inserts one row for each kind that has a value, so a save replaces the stored settings
 * rather than merging with them.
 */
package com.lorlator.appl.organization;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.base.Optional;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SignatureSettings;
import com.lorlator.clock.RowMapper;

/** Organizations by id, and their stored e-signature settings ({@code organization_signature_setting}). */
public class OrganizationDao {

	private final Connection connection;

	public OrganizationDao(Connection connection) {
		this.connection = connection;
	}

	/** The organization's stored e-signature settings: the defaults with the stored entries over them. */
	public SignatureSettings findSettings(String organizationId) {
		final SignatureSettings settings = new SignatureSettings();
		// The mapper pushes each row into the settings object; the list it returns holds only
		// nulls and is dropped.
		QueryRunner.queryForList("OrganizationDao.findSettings", connection,
				"SELECT name, setting_value, update_meaning FROM organization_signature_setting WHERE organization_id = ?",
				(RowMapper<Void>) rs -> {
					settings.putEntry(rs.getString(1), rs.getString(2), rs.getString(3));
					return null;
				}, new StringParam(organizationId));
		return settings;
	}

	/** Replaces the organization's stored e-signature settings (none are stored for null). */
	void saveSettings(String organizationId, SignatureSettings settings) {
		// The delete runs before the null check, so passing null clears all stored settings for
		// the organization.
		QueryRunner.update("OrganizationDao.saveSettings", connection,
				"DELETE FROM organization_signature_setting WHERE organization_id = ?", new StringParam(organizationId));
		if (settings == null) {
			return;
		}
		// Only kinds whose value is present get a row; a missing update meaning is stored as null.
		for (ESignatureConfig config : ESignatureConfig.values()) {
			Optional<String> value = settings.getValue(config);
			if (value.isPresent()) {
				QueryRunner.update("OrganizationDao.saveSettings", connection,
						"INSERT INTO organization_signature_setting (organization_id, name, setting_value, update_meaning)"
								+ " VALUES (?, ?, ?, ?)",
						new StringParam(organizationId), new StringParam(config.name()), new StringParam(value.get()),
						new StringParam(settings.getUpdateMeaning(config).orNull()));
			}
		}
	}

	/** The organizations of the ids that exist, by id. */
	public Map<String, Organization> findByIds(Set<String> ids) {
		// A LinkedHashMap keeps the iteration order of the given set.
		final Map<String, Organization> organizations = new LinkedHashMap<String, Organization>();
		for (String id : ids) {
			// The existence check keeps ids without an organization out of the result instead of
			// passing them to load.
			if (Organization.exists(connection, id)) {
				organizations.put(id, Organization.load(connection, id));
			}
		}
		return organizations;
	}
}
