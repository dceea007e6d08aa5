package com.lorlator.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Formats dates in a pattern and time zone. */
public final class DateFormatter {

	private final String pattern;

	private final TimeZone timeZone;

	public DateFormatter(String pattern, TimeZone timeZone) {
		this.pattern = pattern;
		this.timeZone = timeZone;
	}

	/** The date in the pattern; "" for none. */
	public String format(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(timeZone);
		return format.format(date);
	}

	/**
	 * The table of the item's dates and charges: a row with the item's dates, and one with the amount of each charge
	 * (in the bundle's locale); null where there is neither. The context manager, connection, course and heading flag
	 * are not read.
	 */
	public static org.apache.ecs.html.Table buildTable(com.lorlator.core.ContextManager contextManager, java.sql.Connection connection,
			java.util.ResourceBundle bundle, com.lorlator.appl.CourseOffering offering, com.lorlator.appl.CatalogLookup item,
			ChargeSummary summary, boolean heading) {
		final org.apache.ecs.html.Table table = new org.apache.ecs.html.Table();
		boolean empty = true;
		if (item.getDateRange().lower.isPresent() || item.getDateRange().upper.isPresent()) {
			table.addElement(new org.apache.ecs.html.TR().addElement(new org.apache.ecs.html.TD(item.getDateText())));
			empty = false;
		}
		if (summary != null) {
			for (com.lorlator.appl.course.ChargeEntry charge : summary.getCharges()) {
				table.addElement(new org.apache.ecs.html.TR().addElement(new org.apache.ecs.html.TD(charge.detail.format(bundle))));
				empty = false;
			}
		}
		return empty ? null : table;
	}
}
