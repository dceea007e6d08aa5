/*
 * Renders a schedule row as a template object that holds the row key's key and label and the row's
 * booking count.
 */
package com.lorlator.appl.schedule;

import com.google.common.base.Function;
import com.lorlator.template.TemplateParameter;
import com.lorlator.template.TemplateRenderer;

/** A schedule row in the summary: the resource and its number of bookings. */
class ScheduleRowTransform implements Function<ScheduleRow, TemplateRenderer> {

	ScheduleRowTransform(BookingScheduleBuilder builder) {
	}

	@Override
	public TemplateRenderer apply(ScheduleRow row) {
		// The booking count is written as decimal text, so a row with 3 bookings gives "3".
		return TemplateRenderer.object(null, TemplateParameter.of("id", TemplateRenderer.text(row.getKey().getKey())),
				TemplateParameter.of("label", TemplateRenderer.text(row.getKey().getLabel())),
				TemplateParameter.of("bookings", TemplateRenderer.text(String.valueOf(row.getBookingCount()))));
	}
}
