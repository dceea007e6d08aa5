/*
 * Builds one day cell of a schedule row from the bookings given at construction, choosing a style
 * class from the row type and the day's booking state, and a title listing the booked times.
 */
package com.lorlator.view.catalog.schedule.cell;

import com.lorlator.appl.schedule.item.SupplementalItem;
import com.lorlator.util.Range;
import com.lorlator.view.catalog.schedule.ScheduleRowType;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/**
 * A day cell of a schedule board row: free, booked by the session being scheduled, or booked by something else; its
 * title lists the times of the bookings of the day.
 */
public class ScheduleCellRenderer {

	private final String sessionKey;

	private final List<SupplementalItem> bookings;

	public ScheduleCellRenderer(String sessionKey, List<SupplementalItem> bookings) {
		this.sessionKey = sessionKey;
		this.bookings = bookings;
	}

	public Element render(TimeZone timeZone, ResourceBundle bundle, Range<Timestamp> day, ScheduleRowType rowType) {
		DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, bundle.getLocale());
		format.setTimeZone(timeZone);
		StringBuilder times = new StringBuilder();
		String state = "free";
		for (SupplementalItem booking : bookings) {
			Range<Timestamp> range = booking.getRange();
			// Counts only bookings with both ends that overlap the day, starting before its end
			// and ending after its start, so one that ends exactly at the day's start is left out.
			if (range.start.isPresent() && range.end.isPresent() && range.start.get().before(day.end.get())
					&& range.end.get().after(day.start.get())) {
				boolean own = booking.belongsTo(sessionKey);
				// Once a foreign booking is seen the state stays booked; an own booking seen first
				// gives session, but a later foreign one turns it to booked.
				if (!"booked".equals(state)) {
					state = own ? "session" : "booked";
				}
				times.append(format.format(range.start.get())).append('-').append(format.format(range.end.get())).append(' ');
			}
		}
		Div cell = new Div();
		cell.setClass(rowType.name().toLowerCase() + " " + state);
		cell.setTitle(times.toString().trim());
		return cell;
	}
}
