package com.lorlator.appl.report.wizard;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * A database table that the report wizard offers: its name, the alias it is joined under, the key columns
 * that join it to other tables (by key name) and the filter that is always applied to it.
 */
public class ReportTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String tableName;

	private final String alias;

	private final Map<String, String> keyColumns;

	private final String filter;

	/** Whether the user selects the table (the wizard records a selection for it). */
	final boolean selectable;

	public ReportTable(String tableName, String alias, Map<String, String> keyColumns, String filter, boolean selectable) {
		this.tableName = tableName;
		this.alias = alias;
		this.keyColumns = Collections.unmodifiableMap(keyColumns);
		this.filter = filter;
		this.selectable = selectable;
	}

	public String getTableName() {
		return tableName;
	}

	public String getAlias() {
		return alias;
	}

	/** The join columns of the table by key name. */
	public Map<String, String> getKeyColumns() {
		return keyColumns;
	}

	public String getFilter() {
		return filter;
	}
}
