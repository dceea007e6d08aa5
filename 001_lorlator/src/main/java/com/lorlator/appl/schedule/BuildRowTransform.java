/*
 * Converts one schedule row into a template object for the page. apply walks the row's days and
 * renders each event of a day through renderEvent. It wraps each day's events with that day's
 * column and group counts, then adds the row's key, booking count, availability and capacity.
 * renderEvent decides for each event whether it is editable and whether its session has a
 * workflow, using the two values kept from construction. Numbers reach the template as text
 * through String.valueOf, and flags as values.
 */
package com.lorlator.appl.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.common.base.Function;
import com.lorlator.clock.Clock;
import com.lorlator.format.IdFormat2;
import com.lorlator.settings.site.display.view.DisplaySettings;
import com.lorlator.template.TemplateParameter;
import com.lorlator.template.TemplateRenderer;

/**
 * A schedule row as the page draws it: the resource, then each day with its events placed in percent of the work
 * hours. Sessions with a workflow are marked, and bookings are editable where all may be edited or the user may.
 */
class BuildRowTransform implements Function<ScheduleRow, TemplateRenderer> {

	/**
	 * Only its keys are read: an event whose session id is a key here is marked as having a
	 * workflow.
	 */
	private final Map<?, ?> sessionWorkflows;

	/**
	 * When true, every session booking is editable regardless of its own editable flag.
	 */
	private final boolean editAll;

	BuildRowTransform(BookingScheduleBuilder builder, IdFormat2 idFormat2, Map<?, ?> sessionWorkflows,
			DisplaySettings displaySettings, boolean editAll, Locale locale) {
		this.sessionWorkflows = sessionWorkflows;
		this.editAll = editAll;
	}

	@Override
	public TemplateRenderer apply(ScheduleRow row) {
		// Days and events keep the order the row and each day give them, and the template receives
		// that order unchanged.
		final List<TemplateRenderer> days = new ArrayList<TemplateRenderer>();
		for (final PermissionProvider day : row.getDays()) {
			final List<TemplateRenderer> events = new ArrayList<TemplateRenderer>();
			for (final ScheduleEvent event : day.getEvents()) {
				events.add(renderEvent(event));
			}
			days.add(TemplateRenderer.object(null, TemplateParameter.of("day", TemplateRenderer.text(day.getDay())),
					TemplateParameter.of("columns", TemplateRenderer.text(String.valueOf(day.getColumns()))),
					TemplateParameter.of("groups", TemplateRenderer.text(String.valueOf(day.getGroups()))),
					TemplateParameter.of("events", TemplateRenderer.array(events))));
		}
		// The row's id, type name, label and visibility all come from its key.
		final LoopFlags key = row.getKey();
		return TemplateRenderer.object(null, TemplateParameter.of("id", TemplateRenderer.text(key.getKey())),
				TemplateParameter.of("type", TemplateRenderer.text(key.getType().name())),
				TemplateParameter.of("label", TemplateRenderer.text(key.getLabel())),
				TemplateParameter.of("visible", TemplateRenderer.value(key.isVisible())),
				TemplateParameter.of("bookings", TemplateRenderer.text(String.valueOf(row.getBookingCount()))),
				TemplateParameter.of("unavailable", TemplateRenderer.value(row.isUnavailable())),
				TemplateParameter.of("capacity", TemplateRenderer.text(String.valueOf(row.getCapacity()))),
				TemplateParameter.of("days", TemplateRenderer.array(days)));
	}

	private TemplateRenderer renderEvent(ScheduleEvent event) {
		// Only CompletedModulePredicate events can be editable, and editAll overrides their own
		// flag. Example: a BookingEvent or DatedEvent stays false even when editAll is true, while
		// a session booking whose isEditable is false becomes true when editAll is true.
		final boolean editable = event instanceof CompletedModulePredicate
				&& (editAll || ((CompletedModulePredicate) event).isEditable());
		// When the event has no maintenance window, both maintenance percentages are sent as null
		// text. maintenanceShown needs both a window and the event's shown flag.
		return TemplateRenderer.object(null, TemplateParameter.of("sessionId", TemplateRenderer.text(event.getSessionId())),
				TemplateParameter.of("name", TemplateRenderer.text(event.getName())),
				TemplateParameter.of("start", TemplateRenderer.text(Clock.formatTimestamp(event.getStart()))),
				TemplateParameter.of("end", TemplateRenderer.text(Clock.formatTimestamp(event.getEnd()))),
				TemplateParameter.of("startPercent", TemplateRenderer.text(String.valueOf(event.getStartPercent()))),
				TemplateParameter.of("endPercent", TemplateRenderer.text(String.valueOf(event.getEndPercent()))),
				TemplateParameter.of("booking", TemplateRenderer.value(event.isBooking())),
				TemplateParameter.of("unavailable", TemplateRenderer.value(event.isUnavailable())),
				TemplateParameter.of("overCapacity", TemplateRenderer.value(event.isOverCapacity())),
				TemplateParameter.of("conflicting", TemplateRenderer.value(event.isConflicting())),
				TemplateParameter.of("group", TemplateRenderer.text(event.getGroupId())),
				TemplateParameter.of("maintenanceShown", TemplateRenderer.value(event.hasMaintenanceWindow() && event.isMaintenanceShown())),
				TemplateParameter.of("maintenanceStartPercent", TemplateRenderer.text(event.hasMaintenanceWindow()
						? String.valueOf(event.getMaintenanceWindow().getStartPercent()) : null)),
				TemplateParameter.of("maintenanceEndPercent", TemplateRenderer.text(event.hasMaintenanceWindow()
						? String.valueOf(event.getMaintenanceWindow().getEndPercent()) : null)),
				TemplateParameter.of("workflow", TemplateRenderer.value(sessionWorkflows.containsKey(event.getSessionId()))),
				TemplateParameter.of("editable", TemplateRenderer.value(editable)));
	}
}
