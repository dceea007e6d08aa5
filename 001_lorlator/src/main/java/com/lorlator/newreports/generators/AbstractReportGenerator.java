package com.lorlator.newreports.generators;

import java.sql.SQLException;
import java.util.Collection;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;

/**
 * Base of the generators that write their rows first and their summary rows after them.
 */
public abstract class AbstractReportGenerator implements ReportGenerator {

	protected static final String[][] EMPTY_ROWS = new String[0][];

	private final String reportKey;
	private final OutputFormatter formatter;

	protected AbstractReportGenerator(String reportKey, OutputFormatter formatter) {
		this.reportKey = reportKey;
		this.formatter = formatter;
	}

	/** The bundle key of the report's title. */
	protected abstract String getTitleKey();

	/** The bundle keys of the report's columns. */
	protected abstract Collection<String> getColumnKeys(ReportContext ctx);

	/** Writes the report's rows to the formatter. */
	protected abstract void generate(ReportContext ctx, OutputFormatter formatter) throws SQLException;

	/** The label/value rows shown after the report's rows; known once they are written. */
	protected abstract String[][] getSummaryRows();

	/** Whether the report has a printable view. */
	protected boolean isPrintable() {
		return true;
	}

	@Override
	public void generate(ReportContext ctx) throws SQLException {
		generate(ctx, formatter);
		formatter.writeTable(getSummaryRows());
	}
}
