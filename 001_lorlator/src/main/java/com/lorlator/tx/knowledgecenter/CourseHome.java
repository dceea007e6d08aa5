/*
 * Loads the course offering named by the id parameter and copies its fields into the entry,
 * metadata and info objects that the overview page model expects. It then sets the overview page
 * as the view, with the overview as the active section.
 */
package com.lorlator.tx.knowledgecenter;

import java.util.Collections;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.overview.CourseHomeModel;
import com.lorlator.appl.course.overview.CourseSection;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.dao.metadata.CourseMetadata;
import com.lorlator.net.UrlBuilder;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.knowledgecenter.CourseOverviewPage;

/** Shows the signed-in learner the home page of the course of the request's id. */
@EkpTxMeta(txCode = "CourseHome")
public class CourseHome implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final CourseOffering course = CourseOffering.load(context.getConnection(), context.getStringParameter("id"));
		final CourseEntry entry = new CourseEntry();
		entry.courseId = course.getId();
		entry.navItem = course.getNavItem();
		final CourseMetadata metadata = new CourseMetadata(course.getTitle(), course.getDescription(), course.getCalendarName(),
				course.getLabels(), Collections.<String>emptyList(), course.getComments());
		// The section-to-URL map has only the overview entry, and that entry points back at this
		// same CourseHome transaction.
		final CourseHomeModel model = new CourseHomeModel(course, entry,
				new CourseHomeModel.CourseInfo(course.getTitle(), course.getCode(), course.getNavItem(), metadata),
				CourseSection.OVERVIEW,
				Collections.singletonMap(CourseSection.OVERVIEW, new UrlBuilder(context.getTransactionUrl("CourseHome"))));
		// The third argument ignores its context and always yields a new empty div.
		context.setView(new CourseOverviewPage(context, model, ctx -> new org.apache.ecs.html.Div(), null, true));
	}
}
