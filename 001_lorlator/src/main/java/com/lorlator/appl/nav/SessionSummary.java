package com.lorlator.appl.nav;

import java.sql.Timestamp;

/** A dated meeting of a course term: when it starts and ends. */
public class SessionSummary {

	private final String id;

	private Timestamp start;

	private Timestamp end;

	public SessionSummary(String id, Timestamp start, Timestamp end) {
		this.id = id;
		this.start = start;
		this.end = end;
	}

	/** The term the meeting belongs to, where it was made for one. */
	private String termId;

	/**
	 * A new meeting of the term, held in the facility (room) with the id; the name, the location, the booking flag, the
	 * notes and the status are the term's and are not kept with the meeting.
	 */
	public SessionSummary(com.lorlator.core.ProcessContext context, String termId, String name, Timestamp start, Timestamp end,
			String locationId, String locationName, String facilityId, boolean booked, String notes, EnrollmentStatus status) {
		this(new com.lorlator.core.KeyGenerator().nextKey(), start, end);
		this.termId = termId;
		this.facilityId = facilityId;
	}

	public String getTermId() {
		return termId;
	}

	/** The facility (place) the meeting is held at, its kind, and the name of its location. */
	private String facilityId;

	private String facilityName;

	private String locationName;

	private com.lorlator.appl.facility.ResourceType facilityType;

	public String getFacilityId() {
		return facilityId;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public String getLocationName() {
		return locationName;
	}

	public com.lorlator.appl.facility.ResourceType getFacilityType() {
		return facilityType;
	}

	public String getId() {
		return id;
	}

	public Timestamp getStart() {
		return start;
	}

	public void setStart(Timestamp start) {
		this.start = start;
	}

	public Timestamp getEnd() {
		return end;
	}

	public void setEnd(Timestamp end) {
		this.end = end;
	}

	/** The same as {@link #setStart} and {@link #setEnd}, under the names that the session sync calls. */
	public void setStartTime(Timestamp start) {
		setStart(start);
	}

	public void setEndTime(Timestamp end) {
		setEnd(end);
	}
}
