/*
 * Turns one JDBC result row into a TaskRecord by reading seven columns by position, passing only
 * the alternative id through the injected sanitizer and wrapping the three name columns in a
 * NameOrder. Each call first invokes MapperState.current(), and after building the record it calls
 * MapperState.update with the static MARKER string only when PageContext.current() returns null.
 */
package com.lorlator.appl.R;

import com.lorlator.password.Sanitizer;
import com.lorlator.clock.ResultReader;
import com.lorlator.clock.RowMapper;
import com.lorlator.view.PageContext;
import com.lorlator.appl.user.name.NameOrder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

final class TaskRowMapper implements RowMapper<TaskRecord> {
	/**
	 * Holds the sanitizer given to the constructor; mapRow uses it on every row it maps.
	 */
	final Sanitizer sanitizer;
	private static final String MARKER;

	TaskRowMapper(final Sanitizer ms) {
		this.sanitizer = ms;
	}

	@Override
	public final TaskRecord mapRow(final ResultSet rs) throws SQLException {
		MapperState.current();
		final String trackingNumber = rs.getString(1);
		final Timestamp addedOn = rs.getTimestamp(2);
		final String lastName = rs.getString(3);
		final String alternativeId = rs.getString(4);
		// The status flag is read through ResultReader.getBoolean rather than ResultSet.getBoolean
		// directly.
		final boolean statusFlag = ResultReader.getBoolean(rs, 5);
		final String firstName = rs.getString(6);
		final String middleName = rs.getString(7);
		// NameOrder takes last, first, then middle name, unlike the column order, and the record's
		// last argument is left null.
		final TaskRecord taskRecord = new TaskRecord(trackingNumber, statusFlag,
				this.sanitizer.sanitize(alternativeId), addedOn, new NameOrder(lastName,
						firstName, middleName), null);
		if (PageContext.current() == null) {
			MapperState.update(MARKER);
		}
		return taskRecord;
	}

	// decodes the marker string
	static {
		final char[] data = "".toCharArray();
		int index = 0;
		do {
			final int mask;
			switch (index % 7) {
			case 0:
				mask = 135;
				break;
			case 1:
				mask = 164;
				break;
			case 2:
				mask = 25;
				break;
			case 3:
				mask = 86;
				break;
			case 4:
				mask = 3;
				break;
			case 5:
				mask = 151;
				break;
			default:
				mask = 5;
				break;
			}
			data[index] = (char) (data[index] ^ (47 ^ mask));
			index++;
		} while (index < data.length);
		MARKER = new String(data).intern();
	}
}
