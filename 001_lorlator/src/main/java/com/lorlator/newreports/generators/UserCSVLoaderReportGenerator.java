package com.lorlator.newreports.generators;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.NullableParam;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

/**
 * The user accounts as a file for the CSV loader: a heading row of the loader's columns, then a row per account
 * (user id, username, first name, last name, e-mail), in the order of the user ids.
 */
public class UserCSVLoaderReportGenerator extends AbstractCSVLoaderReportGenerator {

	private static final List<String> COLUMNS = Arrays.asList("user_id", "username", "first_name", "last_name", "email");

	public UserCSVLoaderReportGenerator(OutputFormatter formatter) {
		super("USER_CSV_LOADER", formatter);
	}

	@Override
	protected String getTitleKey() {
		return "report.USER_CSV_LOADER.title";
	}

	@Override
	protected Collection<String> getColumnKeys(ReportContext ctx) {
		return COLUMNS;
	}

	@Override
	protected void generate(ReportContext ctx, OutputFormatter formatter) {
		formatter.addRow(getTitleKey(), "USER_CSV_LOADER", COLUMNS.toArray(new String[0]));
		for (Cell2[] row : QueryRunner.queryList(getClass().getSimpleName(), ctx.getConnection(),
				"SELECT user_id, username, first_name, last_name, email FROM user_account ORDER BY user_id",
				rs -> new Cell2[] {CellFactory.ofText(rs.getString(1)), CellFactory.ofText(rs.getString(2)),
						CellFactory.ofText(rs.getString(3)), CellFactory.ofText(rs.getString(4)), CellFactory.ofText(rs.getString(5))},
				new NullableParam[0])) {
			formatter.writeCells(row);
		}
	}

	@Override
	protected String[][] getSummaryRows() {
		return EMPTY_ROWS;
	}
}
