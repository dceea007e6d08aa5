/*
 * Lists, as HTML table rows, the equivalency rules that the signed-in user's active transcript
 * records satisfy for the courseCode parameter. Rules are read into two multimaps and a catalog
 * with one entry per rule, and the user's records are read into enrollment records. Both go into a
 * RuleSource that CourseMatcher uses to match. Each match becomes a row with its course code, its
 * completion date and the codes of the records it was matched from.
 */
package com.lorlator.tx.transcript;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.html.HtmlEscapers;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.entries.CatalogEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.matching.CourseMatcher;
import com.lorlator.appl.matching.MatchConfig;
import com.lorlator.appl.report.RuleSource;
import com.lorlator.appl.transcript.CourseRecord;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.dao.records.EnrollmentRecord;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The equivalents of the course {@code courseCode} that the signed-in user's active records make up: each
 * equivalency rule ({@code equivalency_rule} table: the rule counts for its learning object and is made up of its
 * substitutes) that {@link CourseMatcher} matches, with its completion date and the courses it was matched from.
 */
@RequiredPermission(Permission.RECORDS_TRANSCRIPT)
public class MatchEquivalencies implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		Connection con = context.getConnection();
		// get() needs an assignment; without a signed-in user it throws instead of yielding null.
		String userId = context.assignmentId().get();
		String courseCode = context.getStringParameter("courseCode");
		SetMultimap<String, String> codes = LinkedHashMultimap.create();
		ListMultimap<String, String> parts = ArrayListMultimap.create();
		// The rows (R1, L1, C1) and (R1, L1, C2) give codes {L1: [R1]}, because the set multimap
		// keeps one copy, and parts {R1: [C1, C2]}.
		for (String[] rule : QueryRunner.query("MatchEquivalencies.rules", con,
				"SELECT rule_id, learning_id, substitute_id FROM equivalency_rule ORDER BY rule_id",
				rs -> new String[] { rs.getString(1), rs.getString(2), rs.getString(3) })) {
			codes.put(rule[1], rule[0]);
			parts.put(rule[0], rule[2]);
		}
		Map<String, CatalogEntry> catalog = new LinkedHashMap<String, CatalogEntry>();
		// One catalog entry per rule, with its list of substitutes taken from parts.
		for (String ruleId : parts.keySet())
			catalog.put(ruleId, new CatalogEntry(ruleId, ruleId, parts.get(ruleId)));
		List<EnrollmentRecord> records = QueryRunner.query("MatchEquivalencies.records", con,
				"SELECT COURSE_ID, GROUP_ID, STATUS, START_DATE, END_DATE FROM TRANSCRIPT WHERE USER_ID = ? AND ACTIVE = 'Y'", rs -> {
					TranscriptRecord2 record = new TranscriptRecord2();
					record.setCourseCode(rs.getString(1));
					record.setGroupKey(rs.getString(2));
					// A null status stays null; any other value must equal the name of a
					// CourseStatus constant, or valueOf throws.
					record.setStatus(rs.getString(3) == null ? null : CourseStatus.valueOf(rs.getString(3)));
					record.setStartDate(rs.getTimestamp(4));
					record.setEndDate(rs.getTimestamp(5));
					return new EnrollmentRecord(new CourseRecord(record, userId, null, null), false, false);
				}, new StringParam(userId));
		RuleSource source = new RuleSource(courseCode, null, CourseLevel.TOP_LEVEL, codes, catalog,
				Collections.<String, List<CatalogEntry>>emptyMap(), ArrayListMultimap.<String, EnrollmentRecord>create(), true,
				new MatchConfig(new MatchConfig.Settings(context.isSystemAdministrator())));
		StringBuilder page = context.getPageBuffer();
		// Course codes are HTML-escaped. The completion date goes in through append(Object), which
		// writes "null" for a missing date. Each source code is followed by one space.
		for (EnrollmentRecord matched : new CourseMatcher(source).matchCourses(courseCode, records).values()) {
			page.append("<tr><td>").append(HtmlEscapers.htmlEscaper().escape(matched.getCourseCode())).append("</td><td>")
					.append(matched.getCompletionDate()).append("</td><td>");
			for (EnrollmentRecord part : matched.getSources())
				page.append(HtmlEscapers.htmlEscaper().escape(part.getTranscript().getCourseCode())).append(' ');
			page.append("</td></tr>");
		}
	}
}
