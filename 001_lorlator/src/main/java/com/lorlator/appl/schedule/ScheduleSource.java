/*
 * Loads the stored events of one source kind for a list of resources, builds a parameterised query
 * with optional time bounds, and groups the rows into per-resource lists. toEvent turns each row
 * into a dated event for HOLIDAY_EVENT and into a booking event for every other kind.
 */
package com.lorlator.appl.schedule;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.Multimap;
import com.lorlator.clock.NullableParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.util.Range;

/**
 * The kinds of stored events that the booking schedule shows ({@code schedule_event} table, one row per event and
 * resource, under the kind's name as its source).
 */
public enum ScheduleSource {
	HOLIDAY_EVENT, TEACHING_SCHEDULE, ENROLLMENT, PERSONAL_EVENT, FACILITY_AD_HOC_BOOKING_EVENT, FACILITY_BOOKING_EVENT,
	TRAINING_RESOURCE_EVENT_INCLUDE_ADHOC;

	/**
	 * The events of this kind of the resources with the ids that overlap the range, by resource id, in start order.
	 * The users' assignments are not needed to find stored events.
	 */
	public Map<String, List<ScheduleEvent>> load(final ContextManager contextManager, final Connection connection,
			final UserSession userSession, final List<String> ids, final Range<Calendar> range,
			final Multimap<String, String> assignments) {
		final Map<String, List<ScheduleEvent>> events = new LinkedHashMap<String, List<ScheduleEvent>>();
		// With no ids it returns an empty map at once and runs no query.
		if (ids.isEmpty()) {
			return events;
		}
		final List<NullableParam> params = new ArrayList<NullableParam>();
		final StringBuilder sql = new StringBuilder(
				"SELECT resource_id, id, session_id, name, start_time, end_time FROM schedule_event WHERE source = ? AND resource_id IN (")
						.append(PluralFormatter.placeholders(ids.size())).append(')');
		// Parameter order must match the placeholders: the source name first, then one per id in
		// list order, then the end and start bounds in the order they are appended.
		params.add(new StringParam(name()));
		for (final String id : ids) {
			params.add(new StringParam(id));
		}
		// An absent bound is left out. An event is kept when it starts before the range end and
		// ends after the range start, so an event that only touches an edge is dropped.
		if (range.end.isPresent()) {
			sql.append(" AND start_time < ?");
			params.add(new TimestampParam(range.end.get().getTime()));
		}
		if (range.start.isPresent()) {
			sql.append(" AND end_time > ?");
			params.add(new TimestampParam(range.start.get().getTime()));
		}
		sql.append(" ORDER BY start_time");
		for (final Map.Entry<String, ScheduleEvent> row : QueryRunner.queryForList("ScheduleSource.load", connection,
				sql.toString(), this::toEvent, params.toArray(new NullableParam[0]))) {
			// Rows arrive in start order, so each resource's list stays in start order, and the
			// linked map keeps resources in the order of their first event.
			events.computeIfAbsent(row.getKey(), k -> new ArrayList<ScheduleEvent>()).add(row.getValue());
		}
		return events;
	}

	private Map.Entry<String, ScheduleEvent> toEvent(final ResultSet rs) throws SQLException {
		final String id = rs.getString(2);
		final String sessionId = rs.getString(3);
		final String name = rs.getString(4);
		final Timestamp start = rs.getTimestamp(5);
		final Timestamp end = rs.getTimestamp(6);
		// A row with no session id uses its own event id as the booking's session id.
		final ScheduleEvent event = this == HOLIDAY_EVENT ? new DatedEvent(id, name, start, end)
				: new BookingEvent(sessionId == null ? id : sessionId, name, "", false, false, start, end, true);
		return new java.util.AbstractMap.SimpleImmutableEntry<String, ScheduleEvent>(rs.getString(1), event);
	}
}
