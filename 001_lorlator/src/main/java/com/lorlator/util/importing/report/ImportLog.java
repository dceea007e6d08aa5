package com.lorlator.util.importing.report;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;

import java.sql.Connection;

/** The record of the errors that imports met ({@code import_error} table). */
public class ImportLog {

	public void log(Connection connection, ImportError error) {
		QueryRunner.update("ImportLog.log", connection, "INSERT INTO import_error (item_id, message, logged_at) VALUES (?, ?, ?)",
				new StringParam(error.itemId), new StringParam(error.message), TimestampParam.now());
	}
}
