package com.lorlator.sql;

import com.lorlator.clock.ColumnType;
import com.lorlator.clock.RowMapper;

/** Readers of a row's first column. */
public final class ResultReaders {

	public static final RowMapper<String> STRING = ColumnType.STRING;

	private ResultReaders() {
	}
}
