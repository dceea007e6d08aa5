package com.lorlator.appl.exam;

import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.core.ProcessContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The record that a test form was published as a test ({@code test_publication}): the credit the test gives, whether
 * and when it expires, and whether it is approved.
 */
public final class NameMapper {

	private final String formId;

	private final String testId;

	private final float credit;

	private final boolean expires;

	private final Timestamp expirationDate;

	private final boolean approved;

	public NameMapper(String formId, String testId, float credit, boolean expires, Timestamp expirationDate, boolean approved) {
		this.formId = formId;
		this.testId = testId;
		this.credit = credit;
		this.expires = expires;
		this.expirationDate = expirationDate;
		this.approved = approved;
	}

	/** Stores the record under a new key, with who made it. */
	public void save(Connection connection, ProcessContext idManager, AuditContext audit) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO test_publication (id, form_id, test_id, credit, expires,"
				+ " expiration_date, approved, updated_by, updated_on) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			ps.setString(1, idManager.getKeyGenerator().nextKey());
			ps.setString(2, formId);
			ps.setString(3, testId);
			ps.setFloat(4, credit);
			ps.setBoolean(5, expires);
			ps.setTimestamp(6, expirationDate);
			ps.setBoolean(7, approved);
			ps.setString(8, audit.getLastUpdatedByUid());
			ps.setTimestamp(9, audit.getLastUpdatedDate());
			ps.executeUpdate();
		}
	}
}
