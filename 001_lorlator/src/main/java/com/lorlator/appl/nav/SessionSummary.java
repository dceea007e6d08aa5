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
	 * A new meeting of the term with its name, held in the facility (room) with the id; the location, the booking flag,
	 * the notes and the status are the term's and are not kept with the meeting.
	 */
	public SessionSummary(com.lorlator.core.ProcessContext context, String termId, String name, Timestamp start, Timestamp end,
			String locationId, String locationName, String facilityId, boolean booked, String notes, EnrollmentStatus status) {
		this(new com.lorlator.core.KeyGenerator().nextKey(), start, end);
		this.termId = termId;
		this.name = name;
		this.facilityId = facilityId;
	}

	/** The kind of the meeting's term, by its code; null where the meeting was not made for a term. */
	private String typeCode;

	public String getTypeCode() {
		return typeCode;
	}

	/** The same as {@link #getStart()}. */
	public Timestamp getStartDate() {
		return start;
	}

	/** The same as {@link #getEnd()}. */
	public Timestamp getEndDate() {
		return end;
	}

	/** The same as {@link #getStart()}. */
	public Timestamp getStartTime() {
		return start;
	}

	/** The same as {@link #getEnd()}. */
	public Timestamp getEndTime() {
		return end;
	}

	/** The start as yyyy-MM-dd HH:mm; "" where it has none. */
	public String getStartText() {
		return start == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(start);
	}

	/** The end as yyyy-MM-dd HH:mm; "" where it has none. */
	public String getEndText() {
		return end == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(end);
	}

	public String getTermId() {
		return termId;
	}

	/** The facility (place) the meeting is held at, its kind, and the name of its location. */
	private String facilityId;

	private String facilityName;

	private String locationName;

	private com.lorlator.appl.facility.ResourceType facilityType;

	/** The meeting's name, and the training resources (units by id) and instructors (user ids) it books. */
	private String name;

	private final java.util.Map<String, Integer> resourceQuantities = new java.util.HashMap<String, Integer>();

	private final java.util.Set<String> instructorIds = new java.util.HashSet<String>();

	public String getName() {
		return name;
	}

	public java.util.Map<String, Integer> getResourceQuantities() {
		return resourceQuantities;
	}

	public java.util.Set<String> getInstructorIds() {
		return instructorIds;
	}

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

	private java.util.TimeZone timeZone;

	public java.util.TimeZone getTimeZone() {
		return timeZone;
	}

	public String getDescription() {
		return getName();
	}

	private String placementId;

	public String getPlacementId() {
		return placementId;
	}

	/** The meeting's name with the replacements (text by placeholder) put in; the bundle is not read. */
	public String describe(java.util.Map<String, String> replacements, java.util.ResourceBundle bundle) {
		String text = getName() == null ? "" : getName();
		for (java.util.Map.Entry<String, String> replacement : replacements.entrySet()) {
			text = text.replace(replacement.getKey(), replacement.getValue());
		}
		return text;
	}
}
