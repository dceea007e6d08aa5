/*
 * Adapts a transaction to the report context. The request, bundle, calendars, connection, locale
 * and session come straight from the transaction, and the name format from its context manager.
 * The interface's default methods, such as getCriteria and getTimeZone, build on these accessors.
 */
package com.lorlator.newreports;

import java.sql.Connection;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;

/**
 * The context of a report run from a transaction: the transaction's request, connection and user.
 */
public class ReportContextImpl implements ReportContext {

	private final TransactionContext context;

	private final String reportId;

	private String owner;

	public ReportContextImpl(TransactionContext context, String reportId) {
		this.context = context;
		this.reportId = reportId;
	}

	/** Sets the user who owns the report that runs. */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/** The id of the report that runs. */
	public String getReportId() {
		return reportId;
	}

	@Override
	public HttpServletRequest getRequest() {
		return context.getRequest();
	}

	@Override
	public ResourceBundle getBundle() {
		return context.getBundle();
	}

	@Override
	public CalendarFactory getCalendar() {
		// getTimeZone, getCellOptions and getFormatContext all read their time zone from a
		// calendar this factory makes.
		return context.calendarFactory();
	}

	@Override
	public ContextManager getContextManager() {
		return context.getContextManager();
	}

	@Override
	public Connection getConnection() {
		return context.getConnection();
	}

	@Override
	public NameFormat getNameFormat() {
		// Goes through the context manager, so this matches getContextManager().getNameFormat().
		return context.getContextManager().getNameFormat();
	}

	@Override
	public Locale getLocale() {
		return context.getLocale();
	}

	@Override
	public UserSession getSession() {
		return context.getUserSession();
	}

	@Override
	public String getContextId() {
		// Null where the transaction has no assignment id, and then getPageId is null too.
		return context.assignmentId().orNull();
	}
}
