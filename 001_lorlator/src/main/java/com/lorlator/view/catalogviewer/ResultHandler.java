package com.lorlator.view.catalogviewer;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Whether the catalog viewer's query found a row. */
final class ResultHandler implements ResultSetExtractor<Boolean> {

	/** The viewer that asks; it is not read. */
	ResultHandler(final CatalogViewerBase viewer) {
	}

	@Override
	public Boolean extractData(final ResultSet rs) throws SQLException {
		return rs.next();
	}
}
