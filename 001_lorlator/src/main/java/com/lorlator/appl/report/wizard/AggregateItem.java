/*
 * Holds which aggregates are chosen for one column of a wizard report and moves them to and from
 * the report_wizard_aggregate table, storing each flag as Y or N. load builds one item for each
 * stored row whose column name the wizard catalogue knows. save replaces all of a report's rows by
 * deleting them and then inserting one row per item, and delete removes them. SQL errors from load
 * and delete come out as RuntimeException, while save passes on those from its inserts.
 */
package com.lorlator.appl.report.wizard;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The aggregates that a wizard report shows for one of its columns. Stored in table report_wizard_aggregate,
 * one Y/N column per aggregate.
 */
public class AggregateItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String reportId;

	private final ReportColumn column;

	private boolean count;

	private boolean sum;

	private boolean average;

	private boolean minimum;

	private boolean maximum;

	private boolean subtotal;

	private boolean percentage;

	public AggregateItem(String reportId, ReportColumn column) {
		this.reportId = reportId;
		this.column = column;
	}

	public boolean isCount() {
		return count;
	}

	public boolean isSum() {
		return sum;
	}

	public boolean isAverage() {
		return average;
	}

	public boolean isMinimum() {
		return minimum;
	}

	public boolean isMaximum() {
		return maximum;
	}

	public boolean isSubtotal() {
		return subtotal;
	}

	public boolean isPercentage() {
		return percentage;
	}

	/** The number of aggregates chosen for the column. */
	public int getAggregateCount() {
		int n = 0;
		// Counts six of the seven flags and leaves out percentage, so an item with count, sum and
		// percentage chosen gives 2.
		for (boolean chosen : new boolean[] { count, sum, average, minimum, maximum, subtotal }) {
			if (chosen) {
				n++;
			}
		}
		return n;
	}

	/** Chooses no aggregate. */
	public void clear() {
		// Unlike the count above, this also turns off percentage.
		count = sum = average = minimum = maximum = subtotal = percentage = false;
	}

	public static Map<ReportColumn, AggregateItem> load(Connection con, String reportId) {
		Map<ReportColumn, AggregateItem> items = new HashMap<ReportColumn, AggregateItem>();
		try (PreparedStatement ps = con.prepareStatement("SELECT column_name, is_count, is_sum, is_average, is_minimum,"
				+ " is_maximum, is_subtotal, is_percentage FROM report_wizard_aggregate WHERE report_id = ?")) {
			ps.setString(1, reportId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// Rows naming a column missing from the wizard catalogue are skipped, so the
					// map can hold fewer items than there are stored rows; a later row for the
					// same column replaces an earlier one.
					ReportColumn column = ReportWizardManager.getColumn(rs.getString(1));
					if (column != null) {
						AggregateItem item = new AggregateItem(reportId, column);
						// Only the exact text Y chooses an aggregate; N, null or any other value
						// leaves it off.
						item.count = "Y".equals(rs.getString(2));
						item.sum = "Y".equals(rs.getString(3));
						item.average = "Y".equals(rs.getString(4));
						item.minimum = "Y".equals(rs.getString(5));
						item.maximum = "Y".equals(rs.getString(6));
						item.subtotal = "Y".equals(rs.getString(7));
						item.percentage = "Y".equals(rs.getString(8));
						items.put(column, item);
					}
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return items;
	}

	/** Replaces the stored aggregates of the report. */
	public static void save(Connection con, String reportId, Collection<AggregateItem> items) throws SQLException {
		// Runs first so that the inserts below leave exactly the given items stored; an empty
		// collection leaves the report with no rows.
		delete(con, reportId);
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO report_wizard_aggregate (report_id, column_name, is_count,"
				+ " is_sum, is_average, is_minimum, is_maximum, is_subtotal, is_percentage) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			for (AggregateItem item : items) {
				// Every row gets the reportId argument, not the id the item was built with.
				ps.setString(1, reportId);
				ps.setString(2, item.column.name);
				boolean[] flags = { item.count, item.sum, item.average, item.minimum, item.maximum, item.subtotal, item.percentage };
				for (int i = 0; i < flags.length; i++) {
					// Parameters 3 to 9 follow the order of the flags array, which matches the
					// order of the is_ columns in the INSERT.
					ps.setString(3 + i, flags[i] ? "Y" : "N");
				}
				ps.executeUpdate();
			}
		}
	}

	public static void delete(Connection con, String reportId) {
		try (PreparedStatement ps = con.prepareStatement("DELETE FROM report_wizard_aggregate WHERE report_id = ?")) {
			ps.setString(1, reportId);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
