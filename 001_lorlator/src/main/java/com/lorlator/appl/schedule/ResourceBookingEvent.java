package com.lorlator.appl.schedule;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.util.AttributeValueInfo;

/**
 * A session event's booking of a training resource: the units it takes of the resource's capacity, and the window
 * that the resource is kept for around it.
 */
public class ResourceBookingEvent extends CompletedModulePredicate {

	public ResourceBookingEvent(BookingKind kind, String courseId, String sessionId, String eventId, String courseTitle,
			String sessionName, String eventName, List<String> instructorNames, Map<AttributeValueInfo, Integer> attributes,
			int quantity, int capacity, Timestamp start, Timestamp end, EnrollmentStatus status, int minutesBefore,
			int minutesAfter) {
		super(kind, courseId, sessionId, eventId, courseTitle, sessionName, eventName, instructorNames, start, end, attributes,
				status);
		setQuantity(quantity);
		setCapacity(capacity);
	}

	/** Sets the window that the resource is kept for around the booking. */
	public void setWindowAdjustment(WindowAdjustment windowAdjustment) {
		setMaintenanceWindow(windowAdjustment);
	}
}
