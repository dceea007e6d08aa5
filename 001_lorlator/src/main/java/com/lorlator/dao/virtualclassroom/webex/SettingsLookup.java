package com.lorlator.dao.virtualclassroom.webex;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;

/**
 * The WebEx site that a course's meetings are held on ({@code webex_site} table).
 */
public final class SettingsLookup {

	private final String siteUrl;

	private SettingsLookup(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** The site of the course; one without a site URL where the course has none. */
	public static SettingsLookup load(Connection connection, String courseCode) {
		List<String> urls = QueryRunner.queryForList("SettingsLookup.load", connection,
				"SELECT site_url FROM webex_site WHERE course_code = ?", (RowMapper<String>) rs -> rs.getString(1),
				new StringParam(courseCode));
		return new SettingsLookup(urls.isEmpty() ? null : urls.get(0));
	}

	public String getSiteUrl() {
		return siteUrl;
	}
}
