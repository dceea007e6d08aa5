package com.lorlator.tx.report.wizard;

import com.lorlator.appl.report.wizard.ReportColumnInstance;
import com.lorlator.appl.report.wizard.ReportCriteriaValue;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.appl.report.wizard.ReportWizardError;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.clock.DatabaseType;
import com.lorlator.core.ContextManager;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportRegistry;
import com.lorlator.newreports.formatters.PureCsvSpreadsheetOutputFormatter;
import com.lorlator.newreports.formatters.SpreadsheetOutputFormatter;
import com.lorlator.newreports.formatters.StandardHtmlOutputFormatter;
import com.lorlator.render.HtmlFactory;
import com.lorlator.storage.StoredFile;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.util.spreadsheet.SheetWriter;
import com.lorlator.view.ContextView;
import com.lorlator.view.learning.LearningObjectStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs a report: a wizard report through its generated SQL, any other report through the report registry by its
 * name. The report is written in the format and character set to the stream, or, where there is none, to a new
 * file under the file store's reports folder.
 */
public final class Generate {

	private Generate() {
	}

	/**
	 * @param wizard the wizard report to run; null to run the report with the name
	 * @param out where the report goes; null to write it to a stored file
	 * @param store whether the run is a stored (scheduled) one rather than a download
	 * @param ownerId the key of the schedule, part of the stored file's name
	 * @return the stored report where it was written to a file; otherwise a view that shows nothing (the report
	 *         went to the stream)
	 */
	public static ContextView generate(HtmlFactory htmlFactory, ContextManager cm, ReportFormat format, ReportContext ctx, String title,
			ReportWizardDAO wizard, String charset, OutputStream out, boolean store, Connection connection, String ownerId)
			throws IOException, SQLException, ReportWizardException {
		String[] extensions = { ".html", ".csv", ".csv", ".txt" };
		String resourcePath = "reports/" + ownerId + "-" + System.currentTimeMillis() + extensions[format.ordinal()];
		File file = out == null ? new File(cm.getFileStore().getRootDirectory(true), resourcePath) : null;
		if (file != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream target = file != null ? new FileOutputStream(file) : out;
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(target, charset));
		try {
			OutputFormatter formatter = createFormatter(htmlFactory, format, ctx, writer);
			if (wizard != null) {
				writeWizardReport(formatter, wizard, ctx, connection);
			} else {
				ReportGenerator generator = ReportRegistry.createGenerator(title, cm, formatter);
				if (generator == null) {
					throw new ReportWizardException(ReportWizardError.NO_SUCH_REPORT);
				}
				generator.generate(ctx);
			}
		} finally {
			writer.flush();
			if (file != null) {
				writer.close();
			}
		}
		return file != null ? new LearningObjectStatus(new StoredFile(resourcePath, file)) : new ContextView() {
		};
	}

	private static OutputFormatter createFormatter(HtmlFactory htmlFactory, ReportFormat format, ReportContext ctx, PrintWriter writer) {
		if (format == ReportFormat.HTML) {
			return new StandardHtmlOutputFormatter(writer, ctx.getUser(), "", htmlFactory, false);
		}
		Locale locale = ctx.getLocale();
		SheetWriter sheet = (cells, bold) -> writer.println(csvLine(cells, locale));
		if (format == ReportFormat.CSV) {
			return new PureCsvSpreadsheetOutputFormatter(sheet, ctx.getCalendar(), locale, Integer.MAX_VALUE, ctx.getUser(), false);
		}
		return new SpreadsheetOutputFormatter(sheet, ctx.getCalendar(), locale, Integer.MAX_VALUE, ctx.getUser(), false);
	}

	private static String csvLine(List<Cell2> cells, Locale locale) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < cells.size(); i++) {
			if (i > 0) {
				line.append(',');
			}
			line.append('"').append(cells.get(i).getValue(locale).replace("\"", "\"\"")).append('"');
		}
		return line.toString();
	}

	/** Writes the heading row and the rows of the report's query, its criteria's values bound in order. */
	private static void writeWizardReport(OutputFormatter formatter, ReportWizardDAO wizard, ReportContext ctx, Connection connection)
			throws SQLException, ReportWizardException {
		String sql = wizard.generateSql(DatabaseType.of(connection), ctx);
		List<String> headings = new ArrayList<String>();
		for (ReportColumnInstance instance : wizard.getColumnInstances()) {
			String name = instance.getColumn().name;
			headings.add(instance.getAggregate() == null ? name : instance.getAggregate() + "(" + name + ")");
		}
		formatter.writeHeaderRow(headings.toArray(new String[headings.size()]));
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			List<ReportCriteriaValue> criteria = wizard.getCriteria();
			for (int i = 0; i < criteria.size(); i++) {
				ps.setString(i + 1, criteria.get(i).getTableCode());
			}
			try (ResultSet rs = ps.executeQuery()) {
				int count = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Cell2[] cells = new Cell2[count];
					for (int i = 0; i < count; i++) {
						cells[i] = CellFactory.textCell(rs.getString(i + 1));
					}
					formatter.writeCells(cells);
				}
			}
		}
		formatter.endReport();
	}
}
