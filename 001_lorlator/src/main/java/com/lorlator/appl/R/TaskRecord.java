package com.lorlator.appl.R;

import com.lorlator.appl.user.name.NameOrder;

import java.sql.Timestamp;

/** A task in a list of tasks: its tracking number, status, the person's alternative id, when it was added, and the person's name. */
public final class TaskRecord {

	private final String trackingNumber;

	private final boolean status;

	private final String alternativeId;

	private final Timestamp addedOn;

	private final NameOrder name;

	private final String note;

	TaskRecord(final String trackingNumber, final boolean status, final String alternativeId, final Timestamp addedOn,
			final NameOrder name, final String note) {
		this.trackingNumber = trackingNumber;
		this.status = status;
		this.alternativeId = alternativeId;
		this.addedOn = addedOn;
		this.name = name;
		this.note = note;
	}

	public String getTrackingNumber() {
		return trackingNumber;
	}

	public boolean getStatus() {
		return status;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public Timestamp getAddedOn() {
		return addedOn;
	}

	public NameOrder getName() {
		return name;
	}
}
