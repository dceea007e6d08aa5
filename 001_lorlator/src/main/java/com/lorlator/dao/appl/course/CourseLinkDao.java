/*
 * Writes, lists and deletes rows of the course_link table through one connection held from
 * construction. Launch settings are written per course across all bundles, while listing and
 * deleting are limited to one bundle of the course.
 */
package com.lorlator.dao.appl.course;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.esignature.AuditContext;

import java.sql.Connection;
import java.util.List;

/**
 * The links of courses to their content, per language bundle ({@code course_link} table), with the launch settings.
 */
public class CourseLinkDao {

	private final Connection connection;

	public CourseLinkDao(Connection connection) {
		this.connection = connection;
	}

	/** Writes the launch settings to the course's links. */
	public void updateLaunchSettings(String courseId, int courseType, int contentType, String launchUrl,
			String contentId, String launchParameters, AuditContext auditContext, String options) {
		// The WHERE clause holds only course_id, so the settings reach the course's links in every
		// bundle. The parameters follow the SET order, so options is bound before updated_by,
		// which stays null when no audit context is given.
		QueryRunner.update("CourseLinkDao.updateLaunchSettings", connection,
				"UPDATE course_link SET course_type = ?, content_type = ?, launch_url = ?, content_id = ?,"
						+ " launch_parameters = ?, options = ?, updated_by = ? WHERE course_id = ?",
				new IntParam(courseType), new IntParam(contentType), new StringParam(launchUrl),
				new StringParam(contentId), new StringParam(launchParameters), new StringParam(options),
				new StringParam(auditContext == null ? null : auditContext.getLastUpdatedByUid()),
				new StringParam(courseId));
	}

	/** The links of the course's bundle. */
	public List<CourseEntry> findLinks(String courseId, String bundleId) {
		return QueryRunner.query("CourseLinkDao.findLinks", connection,
				"SELECT id FROM course_link WHERE course_id = ? AND bundle_id = ? ORDER BY id", rs -> {
					// Only the id column is selected, so any other field of each CourseEntry keeps
					// its default.
					CourseEntry link = new CourseEntry();
					link.id = rs.getString(1);
					return link;
				}, new StringParam(courseId), new StringParam(bundleId));
	}

	/**
	 * Removes only the rows of the given bundle; the course's links in other bundles stay.
	 */
	public void deleteLinks(String courseId, String bundleId) {
		QueryRunner.update("CourseLinkDao.deleteLinks", connection,
				"DELETE FROM course_link WHERE course_id = ? AND bundle_id = ?", new StringParam(courseId),
				new StringParam(bundleId));
	}
}
