// Stand-in for the meeting details that the WebEx web-meeting service answers (outside code that no registry serves):
// the meeting's time zone, start and end.
package com.lorlator.adapters.virtualclassroom.webex.api.model;

import java.sql.Timestamp;
import java.util.TimeZone;

public class WebExSessionInfo {

	private final TimeZone timeZone;

	private final Timestamp startTime;

	private final Timestamp endTime;

	public WebExSessionInfo(TimeZone timeZone, Timestamp startTime, Timestamp endTime) {
		this.timeZone = timeZone;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}
}
