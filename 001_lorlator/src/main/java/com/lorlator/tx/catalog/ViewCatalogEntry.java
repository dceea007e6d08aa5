/*
 * Loads the offering named by id and builds a CatalogViewer for the user's session and assignment.
 * It renders only the entry for the term that CourseTerm.lookup finds in that offering and sets
 * the rendered element as the response content.
 */
package com.lorlator.tx.catalog;

import java.util.Collections;

import org.apache.ecs.Element;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.appl.nav.CatalogLoader;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.catalogviewer.CatalogViewer;

/**
 * Shows the catalog entry of the course (parameter {@code id}) and its term (parameter {@code termId}) to the
 * signed-in learner, who may enroll in it.
 */
@EkpTxMeta(txCode = "ViewCatalogEntry")
public class ViewCatalogEntry implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final CourseOffering offering = CourseOffering.load(context.getConnection(), context.getStringParameter("id"));
		// The pageSize parameter falls back to 0 when the request leaves it out.
		final CatalogViewer viewer = new CatalogViewer(context.getContextManager(), context.getConnection(), context.getBundle(),
			false, true, context.getUserSession().getSessionKey(), null, Collections.<String, String>emptyMap(),
			context.assignment().orNull(), true, false, false, context.getIntParameter("pageSize", 0),
			context.getTitleAndIdFormat(), new CatalogLoader(context.getConnection()));
		final Element entry = viewer.renderEntry(context, offering, true,
			CourseTerm.lookup(context.getStringParameter("termId"), offering), null, null);
		// renderEntry may return null, and then the content is an empty string instead of failing
		// on toString().
		context.setContent(entry == null ? "" : entry.toString());
	}
}
