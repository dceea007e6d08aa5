/*
 * Builds the competency matrix report from the request's options and writes it to the formatter.
 * generate passes the dealer location, manager and employee type selections and the GROUPED and
 * COMPLETED flags to R140Dao.buildReport. It then starts the report with a blank column followed
 * by one column per user name, writes one row per returned line and ends the report. startReport
 * has to come before the writeRow calls and endReport after them.
 */
package com.lorlator.newreports.generators;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.generators.dao.r140.R140Dao;
import com.lorlator.newreports.generators.dao.r140.R140ReportDataDTO;
import com.lorlator.newreports.generators.dao.r140.R140ReportLineDataDTO;
import com.lorlator.newreports.generators.dao.r140.R140UserDTO;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

/**
 * Competency matrix report: one column per user of the chosen dealer locations, managers and employee types, one
 * row per line of {@link R140Dao#buildReport} (its title, then a value per user).
 */
public class GeneratorR140 implements ReportGenerator {

	private final OutputFormatter formatter;

	public GeneratorR140(OutputFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void generate(ReportContext context) {
		ResourceBundle bundle = context.getBundle();
		// GROUPED and COMPLETED count as set only when their value is "Y" in any case; any other
		// value, null included, passes false.
		R140ReportDataDTO report = new R140Dao(context.getConnection()).buildReport(bundle,
				ReportOptionsKey.DEALER_LOCATIONS.getValues(context), ReportOptionsKey.MANAGERS.getValues(context),
				ReportOptionsKey.EMPLOYEE_TYPES.getValues(context), Utility.buildExtendedParams(context),
				"Y".equalsIgnoreCase(ReportOptionsKey.GROUPED.getValue(context)),
				"Y".equalsIgnoreCase(ReportOptionsKey.COMPLETED.getValue(context)));
		List<String> columns = new ArrayList<>();
		// The blank first heading sits above the line titles, so the user names line up with the
		// value cells that follow each title.
		columns.add("");
		for (R140UserDTO user : report.getUsers()) {
			columns.add(user.getName());
		}
		// Falls back to the report id where the bundle has no title, so a missing key does not
		// throw MissingResourceException.
		String title = bundle.containsKey("report.R140.title") ? bundle.getString("report.R140.title") : "R140";
		formatter.startReport(title, "R140", columns.toArray(new String[0]));
		for (R140ReportLineDataDTO line : report.getLines()) {
			List<Cell2> row = new ArrayList<>();
			row.add(CellFactory.ofText(line.getTitle()));
			// One text cell per value, in list order, after the title cell.
			for (String value : line.getValues()) {
				row.add(CellFactory.ofText(value));
			}
			formatter.writeRow(row.toArray(new Cell2[0]));
		}
		formatter.endReport();
	}
}
