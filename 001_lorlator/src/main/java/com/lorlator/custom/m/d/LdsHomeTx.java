/*
 * Renders the LDS home page. execute calls loadData, which appends the menu links, the course list
 * and the home sections to the page buffer in that order. If a step throws SQLException, the
 * localized result of createResult is appended after whatever the earlier steps had already
 * written.
 */
package com.lorlator.custom.m.d;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Localizable;

import java.sql.SQLException;

/** The LDS home page: the menu, the open courses and the section links, or the error text where they fail to load. */
@RequiredPermission(Permission.HOME_MENU)
public final class LdsHomeTx extends AbstractLdsHomeTx {

	@Override
	public void execute(TransactionContext context) throws Exception {
		try {
			loadData(context);
		} catch (SQLException e) {
			// Only SQLException is caught; any other exception leaves execute.
			context.getPageBuffer().append(createResult(context).localize(context.getLocale()));
		}
	}

	@Override
	protected Localizable createResult(TransactionContext context) {
		return createResultOrError(context);
	}

	@Override
	void loadData(TransactionContext context) throws SQLException {
		UserSession session = context.getUserSession();
		appendMenuLinks(context.getPageBuffer(), context.getBundle(), session.getAccessControl(), session, context);
		appendCourseList(context.getPageBuffer(), session, context.getConnection(), context.getBundle(), context, context.getContextManager().getConfig());
		appendHomeSections(context);
	}
}
