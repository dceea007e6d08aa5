package com.lorlator.appl.report.wizard;

import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A column of a wizard table that a report can show, group by or filter on. A report's chosen columns are
 * stored by name in table report_wizard_column.
 */
public class ReportColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;

	/** The column's name in its table; also its name in the wizard's catalogue. */
	public final String name;

	private final ReportTable table;

	private final String dataType;

	private final boolean subtotal;

	private final AttributeInfo attributeInfo;

	public ReportColumn(int id, String name, ReportTable table, String dataType, boolean subtotal, AttributeInfo attributeInfo) {
		this.id = id;
		this.name = name;
		this.table = table;
		this.dataType = dataType;
		this.subtotal = subtotal;
		this.attributeInfo = attributeInfo;
	}

	public int getId() {
		return id;
	}

	public ReportTable getTable() {
		return table;
	}

	public String getDataType() {
		return dataType;
	}

	public boolean isSubtotal() {
		return subtotal;
	}

	public AttributeInfo getAttributeInfo() {
		return attributeInfo;
	}

	public static List<ReportColumn> loadColumns(Connection con, String reportId) {
		return load(con, reportId, "N");
	}

	public static List<ReportColumn> loadGroupColumns(Connection con, String reportId) {
		return load(con, reportId, "Y");
	}

	private static List<ReportColumn> load(Connection con, String reportId, String group) {
		List<ReportColumn> columns = new ArrayList<ReportColumn>();
		try (PreparedStatement ps = con.prepareStatement(
				"SELECT column_name FROM report_wizard_column WHERE report_id = ? AND group_column = ? ORDER BY position")) {
			ps.setString(1, reportId);
			ps.setString(2, group);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ReportColumn column = ReportWizardManager.getColumn(rs.getString(1));
					if (column != null) {
						columns.add(column);
					}
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return columns;
	}

	/** Replaces the stored columns and group columns of the report. */
	public static void saveColumns(Connection con, String reportId, List<ReportColumn> columns, List<ReportColumn> groupColumns)
			throws SQLException {
		deleteColumns(con, reportId);
		try (PreparedStatement ps = con.prepareStatement(
				"INSERT INTO report_wizard_column (report_id, column_name, group_column, position) VALUES (?, ?, ?, ?)")) {
			insert(ps, reportId, columns, "N");
			insert(ps, reportId, groupColumns, "Y");
		}
	}

	private static void insert(PreparedStatement ps, String reportId, List<ReportColumn> columns, String group) throws SQLException {
		for (int i = 0; i < columns.size(); i++) {
			ps.setString(1, reportId);
			ps.setString(2, columns.get(i).name);
			ps.setString(3, group);
			ps.setInt(4, i);
			ps.executeUpdate();
		}
	}

	public static void deleteColumns(Connection con, String reportId) {
		try (PreparedStatement ps = con.prepareStatement("DELETE FROM report_wizard_column WHERE report_id = ?")) {
			ps.setString(1, reportId);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Where the column shows a dynamic attribute: the attributes' scope (null for a plain column) and whether
	 * the values are the ones that the user overrides.
	 */
	public static class AttributeInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private final AttributeScope scope;

		private final boolean userOverride;

		public AttributeInfo(AttributeScope scope, boolean userOverride) {
			this.scope = scope;
			this.userOverride = userOverride;
		}

		public AttributeScope getScope() {
			return scope;
		}

		public boolean isUserOverride() {
			return userOverride;
		}
	}
}
