/*
 * Sets up the inherited renderer with the connection, the user's course cache and the base URL,
 * then walks the cached entries. Each entry without a parent is rendered with a list of the
 * entries whose parent id equals its code.
 */
package com.lorlator.tx.course;

import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.nav.CourseRowItem;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The learner's course listing as {@link CourseListRenderer} renders it: each top course of the user's course list,
 * with the courses whose parent it is as its rows.
 */
public class CourseListing extends CourseListRenderer implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		Connection connection = context.getConnection();
		ContextManager contextManager = context.getContextManager();
		String userId = context.getUserSession().getUserId();
		CourseCache cache = contextManager.getCourseManager().getCourseCache(contextManager, userId, contextManager.getCacheContext());
		// The renderer is configured here, before the loop, because every renderCourseEntry call
		// below relies on it.
		setConnection(connection);
		setCourseInstance(cache);
		setBaseUrl(context.getBaseUrl());
		List<CourseEntry> entries = cache.getEntries(connection, true);
		int index = 0;
		for (CourseEntry entry : entries) {
			if (entry.getParentId().isPresent()) {
				// Child entries are not rendered on their own; they appear only among their
				// parent's rows.
				continue;
			}
			List<CourseRowItem> rows = new ArrayList<>();
			// The whole list is scanned again for each top entry. For entries A, B (parent A) and
			// C (parent A), A is rendered once, with rows B and C. An entry whose parent code
			// matches no top entry is never shown.
			for (CourseEntry child : entries) {
				if (child.getParentId().isPresent() && child.getParentId().get().equals(entry.getCode())) {
					rows.add(new CourseRowItem(child));
				}
			}
			// The index counts top entries only (0, 1, 2, …). An empty payment list is passed for
			// every entry.
			context.getPageBuffer().append(renderCourseEntry(context, connection, cache, false, userId, null, entry, rows, index++, false,
					Collections.<PaymentSummary>emptyList(), true));
		}
	}
}
