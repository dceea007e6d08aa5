package com.lorlator.appl.course;

import com.lorlator.util.CalendarFactory;
import com.lorlator.util.MessageBundle;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.TimeZone;

/** The message that tells how an enrollment of a learner in a course ended. */
public class MessageBuilder {

	private final CourseActionContext context;

	public MessageBuilder(CourseActionContext context) {
		this.context = context;
	}

	/** The bundle's text for the result ({@code enrollment.result.<RESULT>}), with the course's title as argument 0. */
	public String build(Connection connection, MessageBundle bundle, EnrollResult result,
			CalendarFactory calendarFactory, TimeZone timeZone) {
		return MessageFormat.format(bundle.resolve("enrollment.result." + result.name()), context.getTitle());
	}
}
