package com.lorlator.appl;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A course as the catalog offers it: its id and code, title, dates, provider, duration, credits, format and the
 * language bundles that hold its texts.
 */
public class CourseOffering implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	private final String code;

	private String title;

	private Timestamp startDate;

	private Timestamp endDate;

	private String provider;

	private String duration;

	private float credits;

	private String format;

	private final List<Object> languageBundles = new ArrayList<>();

	private String attributeKey;

	private String attributeValue;

	public CourseOffering(String id, String code, String title) {
		this.id = id;
		this.code = code;
		this.title = title;
	}

	/** The offerings of the ids that exist, by id. */
	public static Map<String, CourseOffering> loadByIds(Connection connection, List<String> ids) {
		final Map<String, CourseOffering> offerings = new LinkedHashMap<>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT id, code, title FROM course_offering WHERE id = ?")) {
			for (String id : ids) {
				ps.setString(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						offerings.put(id, new CourseOffering(rs.getString(1), rs.getString(2), rs.getString(3)));
					}
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return offerings;
	}

	/** Whether the offering is open now: its start date (where set) is past and its end date (where set) is not. */
	public boolean isAvailable() {
		final long now = System.currentTimeMillis();
		return (startDate == null || startDate.getTime() <= now) && (endDate == null || endDate.getTime() > now);
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public String getProvider() {
		return provider;
	}

	public String getDuration() {
		return duration;
	}

	public float getCredits() {
		return credits;
	}

	public String getFormat() {
		return format;
	}

	/** The language bundles of the course's texts. */
	public List<?> getLanguageBundles() {
		return languageBundles;
	}

	/** The key of the attribute that classifies the course. */
	public String getAttributeKey() {
		return attributeKey;
	}

	/** The value of the attribute that classifies the course. */
	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttribute(String key, String value) {
		this.attributeKey = key;
		this.attributeValue = value;
	}

	/** Removes the session from the course's sessions ({@code course_session_link} table). */
	public static void deleteSessionLinks(Connection conn, String sessionId, String courseId) {
		QueryRunner.executeUpdate("CourseOffering.deleteSessionLinks", conn,
				"DELETE FROM course_session_link WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}

	/**
	 * Brings the course's count of sessions up to date after one of its sessions (given by its id) was added,
	 * changed or removed.
	 */
	public static void updateSessionLinks(Connection conn, String sessionId, String courseId) {
		QueryRunner.executeUpdate("CourseOffering.updateSessionLinks", conn,
				"UPDATE course_offering SET session_count = (SELECT COUNT(*) FROM course_session_link"
						+ " WHERE course_id = ?) WHERE id = ?",
				new StringParam(courseId), new StringParam(courseId));
	}
}
