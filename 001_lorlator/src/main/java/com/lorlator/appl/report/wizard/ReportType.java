package com.lorlator.appl.report.wizard;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A kind of wizard report: its code, the columns it offers and whether it gets the default criteria.
 */
public class ReportType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;

	private final boolean defaultCriteria;

	private final boolean userBased;

	private final Set<ReportColumn> columns;

	/** @param userBased whether the report's rows are users (rather than participants) */
	public ReportType(String code, boolean defaultCriteria, boolean userBased, Set<ReportColumn> columns) {
		this.code = code;
		this.defaultCriteria = defaultCriteria;
		this.userBased = userBased;
		this.columns = Collections.unmodifiableSet(new LinkedHashSet<ReportColumn>(columns));
	}

	public String getCode() {
		return code;
	}

	public boolean usesDefaultCriteria() {
		return defaultCriteria;
	}

	public boolean isUserBased() {
		return userBased;
	}

	public Set<ReportColumn> getColumns() {
		return columns;
	}
}
