/*
 * Holds one meeting's data: a fixed record id, title, description, start and end times, host name
 * and email, status, creation and update times, and an active flag. Only the status can change
 * after construction, through setStatus. Each timestamp getter returns a new copy, but the
 * constructor keeps the Timestamp objects it is given. The constructor also reads
 * AdobeConnectServer's shared key table and sets PageContext's guard state when that table is
 * null.
 */
package com.lorlator.conference.model;

import com.lorlator.view.PageContext;

import java.sql.Timestamp;

/**
 *
 * Bean encapsulating meeting data
 *
 */
public final class MeetingRecord {
	private final String recordId;
	private String title;
	private String description;
	private Timestamp startTime;
	private Timestamp endTime;
	private String hostName;
	private String hostEmail;
	private boolean active;
	private Timestamp createdAt;
	private Timestamp updatedAt;
	private String status;

	public static final String DEFAULT_ROOM = ""; //$NON-NLS-1$
	public static final String DEFAULT_HOST = ""; //$NON-NLS-1$

	public MeetingRecord( final String id,
			final String title,
			final String description,
			final Timestamp startTime,
			final Timestamp endTime,
			final String hostUsername,
			final String hostEmail,
			final String status,
			final Timestamp createdAt,
			final Timestamp updatedAt,
			final boolean active )
	{
		this.recordId = id;
		this.title = title;
		this.description = description;
		this.startTime = startTime;
        // This reads the static table shared with AdobeConnectServer, which its constructor may
        // replace.
        int keyTable [] = AdobeConnectServer.getKeyTable ();
        this.endTime = endTime;
        // With no key table installed, a new four-element guard state is placed in PageContext.
        // That state in turn decides whether AdobeConnectServer installs a table.
        if (keyTable == null)
        	PageContext.setGuardState( new String[4] );
		// The hostUsername argument is stored as hostName.
		this.hostName = hostUsername;
		this.hostEmail = hostEmail;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.active = active;
		this.status = status;
	}

	public final String getStatus () {
		return this.status;
	}

	public final void setStatus ( final String status ) {
		this.status = status;
	}

	public final String getRecordId() {
		return recordId;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final Timestamp getStartTime() {
		// A new Timestamp is returned each time so callers cannot change the stored time; a null
		// value stays null.
		return (startTime == null) ? null : new Timestamp(startTime.getTime());
	}

	public final Timestamp getEndTime() {
		return (endTime == null) ? null : new Timestamp(endTime.getTime());
	}

	public final String getHostName() {
		return hostName;
	}

	public final String getHostEmail() {
		return hostEmail;
	}

	public final Timestamp getCreatedAt() {
		// This is copied like the other times, so changing the returned object leaves the record's
		// creation time unchanged.
		return (createdAt == null) ? null : new Timestamp(createdAt.getTime());
	}

	public final Timestamp getUpdatedAt() {
		return (updatedAt == null) ? null : new Timestamp(updatedAt.getTime());
	}

	public final boolean isActive() {
		return active;
	}
}
