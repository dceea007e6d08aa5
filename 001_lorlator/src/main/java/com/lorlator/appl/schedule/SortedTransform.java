/*
 * Renders one booking as a template object for the schedule page. It holds the ids and titles of
 * the course, session and event, the formatted start and end, lists of instructor names and of
 * resources with quantities, and both editable flags.
 */
package com.lorlator.appl.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.common.base.Function;
import com.lorlator.clock.Clock;
import com.lorlator.format.IdFormat2;
import com.lorlator.template.TemplateParameter;
import com.lorlator.template.TemplateRenderer;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.SiteSettings;

/** A booking as the schedule page lists it: course, term, event, times, instructors and the resources it takes. */
class SortedTransform implements Function<CompletedModulePredicate, TemplateRenderer> {

	private final IdFormat2 idFormat2;

	SortedTransform(BookingScheduleBuilder builder, SiteSettings siteSettings, IdFormat2 idFormat2, Locale locale) {
		this.idFormat2 = idFormat2;
	}

	@Override
	public TemplateRenderer apply(CompletedModulePredicate booking) {
		final List<TemplateRenderer> instructors = new ArrayList<TemplateRenderer>();
		// Instructor names keep the booking's own order, and each becomes a plain text element.
		for (final String name : booking.getInstructorNames()) {
			instructors.add(TemplateRenderer.text(name));
		}
		final List<TemplateRenderer> resources = new ArrayList<TemplateRenderer>();
		// Each resource entry becomes an object with a name and a quantity, in the attribute map's
		// iteration order. The name goes through the id format when one is given and is otherwise
		// the entry's title. A quantity of 2 is written as "2".
		for (final Map.Entry<AttributeValueInfo, Integer> resource : booking.getAttributes().entrySet()) {
			resources.add(TemplateRenderer.object(null,
					TemplateParameter.of("name", TemplateRenderer.text(idFormat2 != null ? idFormat2.format(resource.getKey())
							: resource.getKey().title)),
					TemplateParameter.of("quantity", TemplateRenderer.text(String.valueOf(resource.getValue())))));
		}
		// Start and end go through the clock's timestamp format, and the two flags stay values
		// rather than text.
		return TemplateRenderer.object(null,
				TemplateParameter.of("courseId", TemplateRenderer.text(booking.getCourseId())),
				TemplateParameter.of("sessionId", TemplateRenderer.text(booking.getSessionId())),
				TemplateParameter.of("eventId", TemplateRenderer.text(booking.getEventId())),
				TemplateParameter.of("course", TemplateRenderer.text(booking.getCourseTitle())),
				TemplateParameter.of("session", TemplateRenderer.text(booking.getSessionName())),
				TemplateParameter.of("event", TemplateRenderer.text(booking.getEventName())),
				TemplateParameter.of("start", TemplateRenderer.text(Clock.formatTimestamp(booking.getStart()))),
				TemplateParameter.of("end", TemplateRenderer.text(Clock.formatTimestamp(booking.getEnd()))),
				TemplateParameter.of("instructors", TemplateRenderer.array(instructors)),
				TemplateParameter.of("resources", TemplateRenderer.array(resources)),
				TemplateParameter.of("editable", TemplateRenderer.value(booking.isEditable())),
				TemplateParameter.of("sessionEditable", TemplateRenderer.value(booking.isSessionEditable())));
	}
}
