/*
 * Builds one div holding two date selectors for a range, start first and end second. Each selector
 * uses the yyyy-MM-dd pattern and the page's bundle, calendar factory and time zone, and may offer
 * clearing when allowClear is set.
 */
package com.lorlator.util.calendar;

import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;

import java.util.Date;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** The from and to date fields of a form. */
public final class DateRangeFields {

	private DateRangeFields() {
	}

	public static Element render(PageContext context, String formName, String fromName, String toName, Date from,
			Date to, boolean allowClear) {
		Div row = new Div();
		// The start field's name and id are fromName with "From" appended, so a fromName of
		// "valid" gives "validFrom"; a null start date is passed on to the selector as it is.
		row.addElement(EKPDate.dateSelectorAllowClear(context.getBundle(), fromName + "From", fromName + "From", 12, from,
				"yyyy-MM-dd", context.calendarFactory(), allowClear, context.timeZone()));
		// The end field's name comes from toName rather than fromName, so "valid" here gives
		// "validTo".
		row.addElement(EKPDate.dateSelectorAllowClear(context.getBundle(), toName + "To", toName + "To", 12, to,
				"yyyy-MM-dd", context.calendarFactory(), allowClear, context.timeZone()));
		return row;
	}
}
