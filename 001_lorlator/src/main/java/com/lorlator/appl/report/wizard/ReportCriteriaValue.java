/*
 * Holds one filter of a wizard report and stores a report's criteria in report_wizard_criteria,
 * one row per criterion together with its position in the list. load rebuilds them in saved order,
 * turns the comma-joined operators back into an array and skips rows whose column the wizard
 * catalogue does not know. save deletes the report's rows and inserts the list afresh. Equality
 * looks at the column, the operators and the code, not at the shown text.
 */
package com.lorlator.appl.report.wizard;

import com.lorlator.core.ContextManager;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A criterion of a wizard report: the column it filters, its operators, the code of the value and the value as
 * shown. Stored in table report_wizard_criteria, the operators joined by commas.
 */
public class ReportCriteriaValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ReportColumn column;

	private final String[] operators;

	private final String code;

	private final String displayValue;

	public ReportCriteriaValue(ReportColumn column, String[] operators, String code, String displayValue) {
		this.column = column;
		this.operators = operators;
		this.code = code;
		this.displayValue = displayValue;
	}

	public ReportColumn getColumn() {
		return column;
	}

	public String[] getOperators() {
		// Returns a clone, so changes to the returned array leave this criterion's operators
		// unchanged.
		return operators.clone();
	}

	/** The code of the value the criterion selects. */
	public String getTableCode() {
		return code;
	}

	/** The code of the value, under the name the join builder calls it by. */
	public String getKey() {
		// Returns the same value as getTableCode.
		return code;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public static List<ReportCriteriaValue> load(Connection con, String reportId, ContextManager ctxm, String userId) {
		List<ReportCriteriaValue> criteria = new ArrayList<ReportCriteriaValue>();
		try (PreparedStatement ps = con.prepareStatement("SELECT column_name, operators, criteria_code, display_value"
				+ " FROM report_wizard_criteria WHERE report_id = ? ORDER BY position")) {
			ps.setString(1, reportId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ReportColumn column = ReportWizardManager.getColumn(rs.getString(1));
					if (column != null) {
						String operators = rs.getString(2);
						// A null or empty operators column gives an empty array; otherwise the
						// text is split on commas, so =,<> gives two operators, and split drops
						// any trailing empty operator.
						criteria.add(new ReportCriteriaValue(column, operators == null || operators.isEmpty() ? new String[0] : operators.split(","),
								rs.getString(3), rs.getString(4)));
					}
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return criteria;
	}

	/** Replaces the stored criteria of the report. */
	public static void save(Connection con, String reportId, List<ReportCriteriaValue> criteria) throws SQLException {
		delete(con, reportId);
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO report_wizard_criteria"
				+ " (report_id, column_name, operators, criteria_code, display_value, position) VALUES (?, ?, ?, ?, ?, ?)")) {
			for (int i = 0; i < criteria.size(); i++) {
				ReportCriteriaValue value = criteria.get(i);
				ps.setString(1, reportId);
				ps.setString(2, value.column.name);
				// An empty array is stored as an empty string, which load reads back as no
				// operators; an operator that itself contains a comma would come back as two.
				ps.setString(3, String.join(",", value.operators));
				ps.setString(4, value.code);
				ps.setString(5, value.displayValue);
				// The list index is stored as position, and load orders by it to restore this
				// order.
				ps.setInt(6, i);
				ps.executeUpdate();
			}
		}
	}

	public static void delete(Connection con, String reportId) {
		try (PreparedStatement ps = con.prepareStatement("DELETE FROM report_wizard_criteria WHERE report_id = ?")) {
			ps.setString(1, reportId);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ReportCriteriaValue)) {
			return false;
		}
		ReportCriteriaValue that = (ReportCriteriaValue) o;
		// displayValue is left out, so two criteria that differ only in their shown text are
		// equal; operators are compared element by element.
		return Objects.equals(column, that.column) && Arrays.equals(operators, that.operators) && Objects.equals(code, that.code);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields as equals, with the operators hashed by content, so equal
		// criteria hash alike.
		return Objects.hash(column, Arrays.hashCode(operators), code);
	}
}
