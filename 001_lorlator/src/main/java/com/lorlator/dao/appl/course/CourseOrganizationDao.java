package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.launch.ItemConfig;

import java.sql.Connection;
import java.util.List;

/**
 * The content organizations of courses ({@code course_organization} table), and the launch and content settings
 * that new courses start with.
 */
public class CourseOrganizationDao {

	public final ItemConfig defaultLaunchSettings;

	public final ItemConfig defaultContentSettings;

	public CourseOrganizationDao(ItemConfig defaultLaunchSettings, ItemConfig defaultContentSettings) {
		this.defaultLaunchSettings = defaultLaunchSettings;
		this.defaultContentSettings = defaultContentSettings;
	}

	/**
	 * Removes the organizations from the course; with allRevisions also from the other revisions of the course.
	 */
	public static void removeOrganizations(Connection conn, String courseId, List<String> organizationIds,
			AuditContext auditContext, boolean allRevisions) {
		for (String organizationId : organizationIds) {
			if (allRevisions)
				QueryRunner.update("CourseOrganizationDao.removeOrganizations", conn,
						"DELETE FROM course_organization WHERE organization_id = ?", new StringParam(organizationId));
			else
				QueryRunner.update("CourseOrganizationDao.removeOrganizations", conn,
						"DELETE FROM course_organization WHERE course_id = ? AND organization_id = ?",
						new StringParam(courseId), new StringParam(organizationId));
		}
	}
}
