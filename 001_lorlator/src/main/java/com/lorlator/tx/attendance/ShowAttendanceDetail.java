/*
 * Loads one enrollment record by enrollmentId, together with its course offering. It copies the
 * offering's code, title, nav item and id into a CourseEntry and appends the detail panel that the
 * attendance view builds from these.
 */
package com.lorlator.tx.attendance;

import java.util.Collections;
import java.util.List;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.enrollment.model.EnrollmentStatus;
import com.lorlator.appl.transcript.SectionGroup;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.dao.question.CoursePage;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Pair;
import com.lorlator.view.attendance.AttendanceView;

/**
 * Writes the detail popup of a course of the signed-in learner's attendance calendar: the record of the enrollment
 * (parameter {@code enrollmentId}), with the value of the field {@code fieldCode} where one is asked for.
 */
@RequiredPermission(Permission.RECORDS_TRANSCRIPT)
public class ShowAttendanceDetail implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final TranscriptRecord2 record = new CourseRepository(context.getConnection()).load(context.getStringParameter("enrollmentId"));
		// The offering comes from the record's course id, not from a request parameter, so the
		// panel shows the course that the enrollment belongs to.
		final CourseOffering offering = CourseOffering.load(context.getConnection(), record.getCourseId());
		final CourseEntry course = new CourseEntry();
		course.code = offering.getCode();
		course.title = offering.getTitle();
		course.navItem = offering.getNavItem();
		course.offeringId = offering.getId();
		course.id = record.getCourseId();
		// The learner record comes from ShowAttendance.learnerRecord, so it is built from this
		// request's year, month and viewMode exactly as on the calendar page. The enrollment
		// record fills two arguments, and the remaining collections are passed empty.
		context.getPageBuffer().append(AttendanceView.buildDetailPanel(ShowAttendance.learnerRecord(context, context.assignment().get()), course,
				record, record, offering, context.getStringParameter("fieldCode"), new CoursePage(offering.getId(), offering.getTitle(), null),
				Collections.<String, EnrollmentStatus>emptyMap(), Collections.<Pair<TranscriptRecord2, CourseOffering>>emptyList(),
				Collections.<String, List<SectionGroup>>emptyMap(), null, true));
	}
}
