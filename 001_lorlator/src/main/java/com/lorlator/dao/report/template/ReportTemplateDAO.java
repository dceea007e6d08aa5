/*
 * Rebuilds a report template from its property rows, one row per name and value, read over JDBC on
 * the caller's connection.
 */
package com.lorlator.dao.report.template;

import com.lorlator.appl.report.template.ReportTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored report templates (table report_template, one row per property).
 */
public class ReportTemplateDAO {

	private final Connection cx;

	public ReportTemplateDAO(Connection cx) {
		this.cx = cx;
	}

	/** The template with the name; null where there is none. */
	public ReportTemplate findByName(String name) {
		Map<String, String> properties = new LinkedHashMap<String, String>();
		// Rows come sorted by property name and the linked map keeps that order; a repeated name
		// keeps its last value.
		try (PreparedStatement ps = cx.prepareStatement(
				"SELECT property_name, property_value FROM report_template WHERE template_name = ? ORDER BY property_name")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					properties.put(rs.getString(1), rs.getString(2));
				}
			}
		} catch (SQLException e) {
			// A database failure surfaces as an unchecked exception wrapping the SQLException.
			throw new RuntimeException(e);
		}
		// A template with no property rows is reported as absent.
		return properties.isEmpty() ? null : new ReportTemplate(name, properties);
	}
}
