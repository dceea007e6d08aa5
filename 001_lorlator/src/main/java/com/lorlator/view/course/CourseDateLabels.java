package com.lorlator.view.course;

import java.sql.Timestamp;
import java.util.ResourceBundle;

import org.apache.ecs.html.Span;

import com.lorlator.appl.nav.NavItem;
import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;

/** The labels of a course's opening and closing dates and of its delivery type. */
public final class CourseDateLabels {

	private CourseDateLabels() {
	}

	/** "Opens DATE"; null where the course has no opening date. */
	public static Span openingLabel(PageContext context, NavItem type, Timestamp openDate, String timeZoneId) {
		if (openDate == null) {
			return null;
		}
		return new Span(context.getBundle().getString("course.opens") + " "
				+ EKPDate.showCourseDate(openDate, timeZoneId, type, context.calendarFactory(), context.getLocale()));
	}

	/** "Closes DATE" with the reason; null where the course has no closing date. */
	public static Span closingLabel(PageContext context, NavItem type, Timestamp closeDate, String reason,
			String timeZoneId) {
		if (closeDate == null) {
			return null;
		}
		String text = context.getBundle().getString("course.closes") + " "
				+ EKPDate.showCourseDate(closeDate, timeZoneId, type, context.calendarFactory(), context.getLocale());
		return new Span(reason == null || reason.isEmpty() ? text : text + " (" + reason + ")");
	}

	/** The label of the delivery type, from the bundle. */
	public static String deliveryLabel(String deliveryType, ResourceBundle bundle) {
		return deliveryType == null ? "" : bundle.getString("course.delivery." + deliveryType);
	}
}
