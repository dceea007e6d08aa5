/*
 * Loads a stored stage report and serves it section by section. fetch reads every row of
 * stage_report_section for the report id in section_no order, then runs one stage_report_value
 * query per section and files each cell text into that section's Section by part, layer, row and
 * column. It returns a Cursor that starts before the first section, so next() must return true
 * before any getter runs; every getter then reads the current section. Each getter reads one fixed
 * part name, such as "table", "chart" or "totals".
 */
package com.lorlator.tx.report;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.newreports.ExtendedParams;
import com.lorlator.reporting.CellPosition;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the sections of a stored stage report: one row of stage_report_section per section, in order, and the
 * texts of its tables in stage_report_value (by part, layer, row and column).
 */
final class StageQuery {

	private final Connection connection;

	private final String reportId;

	StageQuery(Connection connection, String reportId, ExtendedParams params, PermittedObjectPool pool) {
		this.connection = connection;
		this.reportId = reportId;
	}

	/** The sections of the report, before the first. */
	CellPosition fetch() {
		List<Section> sections = QueryRunner.queryForList("stageReport.sections", connection,
				"SELECT section_no, section_type, title, subject, subtitle, description, selection, summary, total,"
						+ " grand_total, start_label, end_label, numeric_value FROM stage_report_section"
						+ " WHERE report_id = ? ORDER BY section_no",
				rs -> new Section(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5),
						rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10),
						rs.getString(11), rs.getString(12), rs.getInt(13)),
				new StringParam(reportId));
		for (Section section : sections) {
			// The mapper's return value is thrown away along with the list; the query is run only
			// so that section.put is called once for each value row.
			QueryRunner.queryForList("stageReport.values", connection,
					"SELECT part, layer, row_no, col_no, text FROM stage_report_value"
							+ " WHERE report_id = ? AND section_no = ?",
					rs -> section.put(rs.getString(1), rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getString(5)),
					new StringParam(reportId), new IntParam(section.number));
		}
		return new Cursor(sections);
	}

	private static final class Section {

		final int number;
		final int type;
		final String title, subject, subtitle, description, selection, summary, total, grandTotal, startLabel,
				endLabel;
		final int numericValue;
		/**
		 * Keyed by "part/layer/row/col", for example "chart/1/2/0"; the sizes below give the
		 * extent of each part.
		 */
		private final Map<String, String> values = new HashMap<>();
		/** Per part: the number of layers, rows and columns. */
		private final Map<String, int[]> sizes = new HashMap<>();

		Section(int number, int type, String title, String subject, String subtitle, String description,
				String selection, String summary, String total, String grandTotal, String startLabel,
				String endLabel, int numericValue) {
			this.number = number;
			this.type = type;
			this.title = title;
			this.subject = subject;
			this.subtitle = subtitle;
			this.description = description;
			this.selection = selection;
			this.summary = summary;
			this.total = total;
			this.grandTotal = grandTotal;
			this.startLabel = startLabel;
			this.endLabel = endLabel;
			this.numericValue = numericValue;
		}

		/**
		 * Each size grows to the highest index seen plus one, so in any order the values come, the
		 * size covers them all. Example: on an empty section, put("chart", 1, 2, 0, t) makes the
		 * sizes of "chart" {2, 3, 1}. A later value with the same key replaces the earlier text.
		 */
		Section put(String part, int layer, int row, int col, String text) {
			values.put(part + '/' + layer + '/' + row + '/' + col, text);
			int[] size = sizes.computeIfAbsent(part, p -> new int[3]);
			size[0] = Math.max(size[0], layer + 1);
			size[1] = Math.max(size[1], row + 1);
			size[2] = Math.max(size[2], col + 1);
			return this;
		}

		/**
		 * The table's rows and columns are the part's maximum over all layers, so a smaller layer
		 * and any gaps come back as null cells. A part with no values gives a 0 by 0 array.
		 * Example: cells only at row 0 col 0 and row 1 col 2 give a 2 by 3 table with four nulls.
		 */
		String[][] table(String part, int layer) {
			int[] size = sizes.getOrDefault(part, new int[3]);
			String[][] table = new String[size[1]][size[2]];
			for (int row = 0; row < size[1]; row++) {
				for (int col = 0; col < size[2]; col++) {
					table[row][col] = values.get(part + '/' + layer + '/' + row + '/' + col);
				}
			}
			return table;
		}

		String[][][] layers(String part) {
			int[] size = sizes.getOrDefault(part, new int[3]);
			String[][][] layers = new String[size[0]][][];
			for (int layer = 0; layer < size[0]; layer++) {
				layers[layer] = table(part, layer);
			}
			return layers;
		}

		/**
		 * Row 0 of layer 0; an empty array where the part has no rows.
		 */
		String[] line(String part) {
			String[][] table = table(part, 0);
			return table.length == 0 ? new String[0] : table[0];
		}
	}

	private static final class Cursor implements CellPosition {

		private final List<Section> sections;
		/**
		 * Starts at -1 so that the first next() moves to section 0. A getter called before next(),
		 * or after next() has returned false, asks the list for an index outside it.
		 */
		private int index = -1;

		Cursor(List<Section> sections) {
			this.sections = sections;
		}

		private Section current() {
			return sections.get(index);
		}

		@Override
		public boolean next() {
			// Each call advances, even past the end; true only while the new index names a
			// section.
			return ++index < sections.size();
		}

		@Override
		public int getType() {
			return current().type;
		}

		@Override
		public String getTitle() {
			return current().title;
		}

		@Override
		public String getSubject() {
			return current().subject;
		}

		@Override
		public String getSubtitle() {
			return current().subtitle;
		}

		@Override
		public String getDescription() {
			return current().description;
		}

		@Override
		public int getNumericValue() {
			return current().numericValue;
		}

		@Override
		public String getSelection() {
			return current().selection;
		}

		@Override
		public String getSummary() {
			return current().summary;
		}

		@Override
		public String getTotal() {
			return current().total;
		}

		@Override
		public String getGrandTotal() {
			return current().grandTotal;
		}

		@Override
		public String getStartLabel() {
			return current().startLabel;
		}

		@Override
		public String getEndLabel() {
			return current().endLabel;
		}

		@Override
		public String[][] getTableData() {
			return current().table("table", 0);
		}

		@Override
		public List<Object> getGridData() {
			// Each element of the list is one String[] row of the "grid" part.
			return new ArrayList<Object>(Arrays.asList(current().table("grid", 0)));
		}

		@Override
		public String[][][] getChartValues() {
			// Every layer of "chart", each padded to the part's largest row and column counts.
			return current().layers("chart");
		}

		@Override
		public String[] getGroupHeaders() {
			return current().line("groupHeaders");
		}

		@Override
		public String[] getSectionHeaders() {
			return current().line("sectionHeaders");
		}

		@Override
		public String[][] getTotals() {
			return current().table("totals", 0);
		}

		@Override
		public int[][] getTotalCounts() {
			// A missing cell counts as 0; text that is not an integer makes Integer.parseInt throw
			// NumberFormatException.
			String[][] texts = current().table("totalCounts", 0);
			int[][] counts = new int[texts.length][];
			for (int row = 0; row < texts.length; row++) {
				counts[row] = new int[texts[row].length];
				for (int col = 0; col < texts[row].length; col++) {
					counts[row][col] = texts[row][col] == null ? 0 : Integer.parseInt(texts[row][col]);
				}
			}
			return counts;
		}

		@Override
		public String[][] getRows() {
			return current().table("rows", 0);
		}

		@Override
		public List<Object> getMatrix() {
			// Four elements, in this order: the "products" line, the "groups" line, the "counts"
			// table and the "totals" table.
			Section section = current();
			return new ArrayList<Object>(Arrays.asList(section.line("products"), section.line("groups"),
					section.table("counts", 0), section.table("totals", 0)));
		}

		@Override
		public String[][][] getDetails() {
			return current().layers("details");
		}

		@Override
		public String[] getColumnTitles() {
			return current().line("columnTitles");
		}

		@Override
		public String[] getGroupTitles() {
			return current().line("groupTitles");
		}

		@Override
		public String[][] getTotalLabels() {
			return current().table("totalLabels", 0);
		}
	}
}
