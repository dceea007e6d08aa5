package com.lorlator.tx.catalog;

import java.util.Calendar;
import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.availability.SearchDirection;
import com.lorlator.appl.catalog.availability.SlotFinder;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.schedule.resource.SessionResource;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.session.CatalogContext;
import com.lorlator.tx.catalog.session.SessionInfo;
import com.lorlator.view.catalog.schedule.SessionSchedulePage;

/**
 * Shows the schedule board of a new session, over the working days of the current week; where the request asks to
 * {@code find} a slot (a {@link SearchDirection} name) at a site ({@code siteId}), the session takes the slot found first.
 */
@RequiredPermission(Permission.MODULE_SESSION_EDITOR)
public class ScheduleSession implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final SessionInfo session = new SessionInfo();
		session.setSessionKey(context.getTxCode());
		session.setCatalogContext(new CatalogContext(NavItem.learningItem, context.timeZone(), ""));
		session.setSummary(new SessionSummary(null, null, null));
		session.setResources(Collections.<SessionResource>emptyList());
		session.setResourceLimits(Collections.<String, Integer>emptyMap());
		session.setFirstWorkday(Calendar.MONDAY);
		session.setLastWorkday(Calendar.FRIDAY);
		final String find = context.getStringParameter("find");
		if (find != null) {
			new SlotFinder(context.getConnection(), session).search(SearchDirection.valueOf(find), context.getStringParameter("siteId"));
		}
		context.setView(new SessionSchedulePage(new PermittedObjectPool(context.assignmentId().orNull(), context.getConnection()),
			context.calendarFactory(), null, null, session));
	}
}
