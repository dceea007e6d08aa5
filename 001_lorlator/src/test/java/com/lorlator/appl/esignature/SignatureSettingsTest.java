/*
 * Tests SignatureSettings in memory, where values and update meanings are kept per
 * ESignatureConfig and set through the config's name. Then tests it through the database, where an
 * update change writes an organization's settings and OrganizationDao reads them back on the same
 * connection.
 */
package com.lorlator.appl.esignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.lorlator.appl.organization.ChangeType;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.organization.OrganizationDao;
import com.lorlator.txserver.SchemaDatabase;

public class SignatureSettingsTest {

	@Test
	public void defaultsInheritAndValuesAreKeyedByConfigName() {
		SignatureSettings settings = new SignatureSettings();
		// A fresh object gives COURSE_LAUNCH the inherited value but gives EQUIVALENCY no value at
		// all.
		assertEquals(SignatureSettings.inheritedValue, settings.getValue(ESignatureConfig.COURSE_LAUNCH).get());
		assertFalse(settings.getValue(ESignatureConfig.EQUIVALENCY).isPresent());

		settings.setValue(ESignatureConfig.EQUIVALENCY.name(), "required");
		assertEquals("required", settings.getValue(ESignatureConfig.EQUIVALENCY).get());
		// Once a value is set, the update meaning falls back to the config's own property key.
		assertEquals(ESignatureConfig.EQUIVALENCY.getUpdateMeaningPropertyKey(),
				settings.getUpdateMeaning(ESignatureConfig.EQUIVALENCY).get());

		settings.setUpdateMeaning(ESignatureConfig.EXAM_LAUNCH.name(), "approved");
		assertEquals("approved", settings.getUpdateMeaning(ESignatureConfig.EXAM_LAUNCH).get());
		settings.setUpdateMeaning(ESignatureConfig.CERTIFICATION_UPDATE_DELETE.name(), "ignored");
		// The update meaning given to CERTIFICATION_UPDATE_DELETE is not kept, unlike the one
		// given to EXAM_LAUNCH.
		assertFalse(settings.getUpdateMeaning(ESignatureConfig.CERTIFICATION_UPDATE_DELETE).isPresent());

		SignatureSettings copy = new SignatureSettings(settings);
		assertEquals("required", copy.getValue(ESignatureConfig.EQUIVALENCY).get());
		// Changing the copy leaves the original's values unchanged, so the copy holds values of
		// its own.
		copy.setValue(ESignatureConfig.EQUIVALENCY.name(), "none");
		copy.setValue(ESignatureConfig.CERTIFICATION_UPDATE_DELETE.name(), "required");
		assertEquals("required", settings.getValue(ESignatureConfig.EQUIVALENCY).get());
		assertFalse(settings.getValue(ESignatureConfig.CERTIFICATION_UPDATE_DELETE).isPresent());
	}

	/** The organization's chosen signature mode is kept for each shown config, stored with the organization and read back. */
	@Test
	public void organizationsSignatureModeIsStoredAndReadBack() throws Exception {
		SchemaDatabase database = new SchemaDatabase("signature");
		database.sql("INSERT INTO organization (id, code, name) VALUES ('o1', 'O1', 'Plant')");
		Organization organization = new Organization(null, "O1", "o1", "Plant");
		SignatureSettings settings = new SignatureSettings();
		// The one-argument setValue applies the same value to every config, as the loop below
		// checks one config at a time.
		settings.setValue("required");
		organization.setSignatureSettings(settings);
		java.sql.Connection connection = database.contextManager.getConnectionProvider().getConnection(this);
		try {
			// The update and the read share one connection, which the finally block releases
			// whether or not an assertion fails.
			ChangeType.UPDATE.apply(database.contextManager, connection, null, organization, "u1", false);
			SignatureSettings stored = new OrganizationDao(connection).findSettings("o1");
			for (ESignatureConfig config : ESignatureConfig.values())
				assertEquals(config.name(), "required", stored.getValue(config).orNull());
		} finally {
			database.contextManager.getConnectionProvider().release(connection);
		}
	}
}
