package com.lorlator.appl.report.wizard;

import com.lorlator.core.ContextManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The report wizard's catalogue: the report types registered, with their columns (by name) and the columns'
 * tables (by alias).
 */
public final class ReportWizardManager {

	private static final Map<String, ReportType> TYPES = new LinkedHashMap<String, ReportType>();

	private static final Map<String, ReportColumn> COLUMNS = new LinkedHashMap<String, ReportColumn>();

	private static final Map<String, ReportTable> TABLES = new LinkedHashMap<String, ReportTable>();

	private ReportWizardManager() {
	}

	/** Adds the report type, its columns and their tables to the catalogue. */
	public static synchronized void register(ReportType type) {
		TYPES.put(type.getCode(), type);
		for (ReportColumn column : type.getColumns()) {
			COLUMNS.put(column.name, column);
			TABLES.put(column.getTable().getAlias(), column.getTable());
		}
	}

	/** The type that a new report gets: the first registered, null while none is. */
	public static synchronized ReportType getDefaultReportType(ContextManager ctx) {
		return TYPES.isEmpty() ? null : TYPES.values().iterator().next();
	}

	public static synchronized ReportType getReportType(String code) {
		return TYPES.get(code);
	}

	public static synchronized ReportColumn getColumn(String name) {
		return COLUMNS.get(name);
	}

	public static synchronized ReportTable getTable(String alias) {
		return TABLES.get(alias);
	}
}
