package com.lorlator.appl.course;

import com.lorlator.appl.nav.NavItem;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.UUID;

/** A course in a learner's course list: its code, title, kind of item, offering and status. */
public class CourseEntry {

	/** The code of the course's item. */
	public String code;

	public String title;

	/** The kind of navigation item the course is listed under. */
	public NavItem navItem;

	/** The id of the offering the course is taken in. */
	public String offeringId;

	/** The id of the entry's row (of a course's link to its content). */
	public String id;

	private CourseStatus status;

	private Timestamp startDate;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public void setStatus(CourseStatus status) {
		this.status = status;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	/** @return whether work on the course is under way: its status is one that the course list always shows. */
	public boolean isActive() {
		return CourseStatus.isShowable(status);
	}

	/**
	 * Makes sure that the course's bundle has its link to the content ({@code course_link} table); where it has none
	 * and create is set, the link is added (under the id given, else a new one) for the job.
	 */
	public static void synchronize(Connection conn, String courseId, String linkId, AuditContext auditContext,
			boolean create, String bundleId, String jobId) {
		Integer count = QueryRunner.selectValue("CourseEntry.synchronize", conn,
				"SELECT COUNT(*) FROM course_link WHERE course_id = ? AND bundle_id = ?", ColumnType.INTEGER,
				new StringParam(courseId), new StringParam(bundleId));
		if ((count == null || count.intValue() == 0) && create)
			QueryRunner.update("CourseEntry.synchronize", conn,
					"INSERT INTO course_link (id, course_id, bundle_id, updated_by, job_id) VALUES (?, ?, ?, ?, ?)",
					new StringParam(linkId != null ? linkId : UUID.randomUUID().toString()), new StringParam(courseId),
					new StringParam(bundleId),
					new StringParam(auditContext == null ? null : auditContext.getLastUpdatedByUid()),
					new StringParam(jobId));
	}
}
