package com.lorlator.view.report2;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import com.lorlator.appl.Preference;
import com.lorlator.appl.report.NavigationLinks;
import com.lorlator.appl.report.ReportColumn;
import com.lorlator.appl.report.RuleSource;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

/**
 * A report of items written to a stream: a title, a header of the columns' labels (in the user's language),
 * one row per item with the columns' cells and, where the report counts its items by status, one row per status
 * with its count.
 */
public abstract class ReportBase<T> {

	protected final ReportSettings settings;

	protected final ReportWriter writer;

	protected final PageContext pageContext;

	protected final List<T> items;

	protected final RuleSource ruleSource;

	protected final NavigationLinks navigationLinks;

	/** The number of items by status, where the report counts them; null where it does not. */
	protected Map<CourseReportStatus, Integer> statusSummary;

	protected ReportBase(OutputStream os, PageContext pageContext, List<T> items, RuleSource ruleSource,
			NavigationLinks navigationLinks, Map<String, Preference> preferences) {
		this.settings = new ReportSettings(preferences);
		this.writer = new ReportWriter(os, pageContext.getLocale());
		this.pageContext = pageContext;
		this.items = items;
		this.ruleSource = ruleSource;
		this.navigationLinks = navigationLinks;
	}

	/** Writes the whole report. */
	public void write() {
		writeTitle();
		writeHeader();
		List<ReportColumn<T>> columns = getColumns();
		for (T item : items) {
			Cell2[] cells = new Cell2[columns.size()];
			for (int i = 0; i < cells.length; i++) {
				cells[i] = columns.get(i).getCell(item);
			}
			writer.writeRow(cells);
		}
		if (statusSummary != null) {
			for (Map.Entry<CourseReportStatus, Integer> entry : statusSummary.entrySet()) {
				writer.writeRow(CellFactory.create(pageContext.getBundle().resolve("report.status." + entry.getKey().name())),
					CellFactory.number(entry.getValue()));
			}
		}
		writer.flush();
	}

	protected abstract void writeTitle();

	/** Writes the columns' labels. */
	protected void writeHeader() {
		List<ReportColumn<T>> columns = getColumns();
		Cell2[] cells = new Cell2[columns.size()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = CellFactory.create(pageContext.getBundle().resolve(columns.get(i).getLabel()));
		}
		writer.writeRow(cells);
	}

	protected abstract List<ReportColumn<T>> getColumns();
}
