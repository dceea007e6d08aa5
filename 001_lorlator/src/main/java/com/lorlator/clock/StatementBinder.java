/*
 * Static helpers that bind a boolean or a java.util.Date to a prepared statement's placeholder,
 * counted from 1. setBoolean is the same as the boolean bind.
 */
package com.lorlator.clock;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Binds plain values to statement parameters.
 */
public final class StatementBinder {

	private StatementBinder() {
	}

	public static void bind(PreparedStatement ps, int index, boolean value) throws SQLException {
		ps.setBoolean(index, value);
	}

	/** Binds the date as a timestamp, or SQL NULL. */
	public static void bind(PreparedStatement ps, int index, Date value) throws SQLException {
		if (value == null) {
			// A null date is bound as NULL of type TIMESTAMP, so the driver knows the column type.
			ps.setNull(index, Types.TIMESTAMP);
		} else {
			// Copies the millisecond time, so a Date of 1500 ms binds a Timestamp of 1500 ms.
			ps.setTimestamp(index, new Timestamp(value.getTime()));
		}
	}

	public static void setBoolean(PreparedStatement ps, int index, boolean value) throws SQLException {
		bind(ps, index, value);
	}
}
