/*
 * Reads three comma-separated id lists and a start and end day from the request. It asks
 * BookingScheduleBuilder first for the schedule rows and then for the events of the same resources
 * and dates. The report built from both is appended straight to the page buffer, and no view is
 * set.
 */
package com.lorlator.tx.catalog;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.Multimap;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.schedule.BookingScheduleBuilder;
import com.lorlator.appl.schedule.LoopFlags;
import com.lorlator.appl.schedule.ScheduleEvent;
import com.lorlator.appl.schedule.ScheduleRow;
import com.lorlator.appl.worktime.WorkSchedule;
import com.lorlator.format.IdFormat2;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.calendar.CalendarMode;
import com.lorlator.util.Range;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The resource planner's booking schedule: the bookings of the facilities, instructors and training resources that the
 * parameters {@code facilityIds}, {@code instructorIds} and {@code trainingResourceIds} list (comma-separated) from
 * {@code start} to {@code end} (yyyy-MM-dd), laid out by {@link BookingScheduleBuilder} over the whole day and week.
 */
@RequiredPermission(Permission.MODULE_SESSION_EDITOR)
public class ShowBookingSchedule implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		BookingScheduleBuilder builder = new BookingScheduleBuilder(context.getContextManager(), context.getConnection(),
				context.getUserSession(), context.getPermittedObjectPool(), context.timeZone());
		List<String> facilityIds = ids(context, "facilityIds");
		List<String> instructorIds = ids(context, "instructorIds");
		List<String> trainingResourceIds = ids(context, "trainingResourceIds");
		// Each end is wrapped in a present Optional, so the range is closed on both sides.
		Range<Calendar> range = Range.of(Optional.of(day(context, "start")), Optional.of(day(context, "end")));
		IdFormat2 idFormat = context.getTitleAndIdFormat();
		List<ScheduleRow> rows = builder.buildSchedule(context.getLocale(), facilityIds, instructorIds, trainingResourceIds,
				Collections.<String, Integer>emptyMap(), Collections.<String, Integer>emptyMap(), Collections.<String, Integer>emptyMap(),
				range, false, false, CalendarMode.DAILY, Collections.<Integer>emptyList(), 0, null, new WorkSchedule(0, 23, 59, 0, 6), idFormat);
		// The events get their own range with the same start and end days. Because day() makes a
		// fresh Calendar on each call, the rows and the events share no Calendar object.
		Multimap<LoopFlags, ScheduleEvent> events = builder.loadFilteredEvents(facilityIds, instructorIds, trainingResourceIds, null,
				Range.of(Optional.of(day(context, "start")), Optional.of(day(context, "end"))), 0, 0);
		// The report is built with the same id format that was used for the rows, so titles and
		// ids read alike in both.
		context.getPageBuffer().append(builder.toReport(rows, events, idFormat).build());
	}

	/**
	 * A missing parameter yields an empty list rather than null, so a request may name only one
	 * kind of resource. Pieces are trimmed and empty ones dropped, so "a, ,b" gives [a, b].
	 */
	private static List<String> ids(TransactionContext context, String name) {
		String value = context.getStringParameter(name);
		return value == null ? Collections.<String>emptyList() : Splitter.on(',').omitEmptyStrings().trimResults().splitToList(value);
	}

	/**
	 * Returns a Calendar in the request's time zone and locale, set to the instant of the
	 * timestamp parameter. The parameter must be present, since getTime() is called on it.
	 */
	private static Calendar day(TransactionContext context, String name) {
		Calendar day = Calendar.getInstance(context.timeZone(), context.getLocale());
		day.setTimeInMillis(context.getTimestampParameter(name).getTime());
		return day;
	}
}
