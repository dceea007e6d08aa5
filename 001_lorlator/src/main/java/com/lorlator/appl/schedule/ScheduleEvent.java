package com.lorlator.appl.schedule;

import java.sql.Timestamp;

import com.google.common.base.Function;
import com.lorlator.util.Range;

/**
 * An event of the booking schedule: when it runs, and where the day layout puts it (percent of the work hours,
 * column group, whether it exceeds the resource's capacity).
 */
public abstract class ScheduleEvent implements Cloneable {

	public static final Function<ScheduleEvent, String> SESSION_ID = new Function<ScheduleEvent, String>() {
		@Override
		public String apply(ScheduleEvent input) {
			return input.getSessionId();
		}
	};

	public static final Function<ScheduleEvent, Timestamp> START_TIME = new Function<ScheduleEvent, Timestamp>() {
		@Override
		public Timestamp apply(ScheduleEvent input) {
			return input.getStart();
		}
	};

	private final String sessionId;

	private final String name;

	private Timestamp start;

	private Timestamp end;

	private final boolean booking;

	private final boolean unavailable;

	private int capacity = 1;

	private int quantity = 1;

	private WindowAdjustment maintenanceWindow;

	private boolean maintenanceShown = true;

	private double startPercent;

	private double endPercent;

	private boolean overCapacity;

	private boolean conflicting;

	private boolean grouped;

	private String groupId;

	private Range<Timestamp> groupSpan;

	protected ScheduleEvent(String sessionId, String name, Timestamp start, Timestamp end, boolean booking, boolean unavailable) {
		this.sessionId = sessionId;
		this.name = name;
		this.start = start;
		this.end = end;
		this.booking = booking;
		this.unavailable = unavailable;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getName() {
		return name;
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

	/** Whether the event books the resource (as against a blank or holiday entry). */
	public boolean isBooking() {
		return booking;
	}

	/** Whether the resource cannot be booked during the event. */
	public boolean isUnavailable() {
		return unavailable;
	}

	/** The units of the resource that can be booked at once. */
	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	/** The units of the resource that the event takes. */
	public int getQuantity() {
		return quantity;
	}

	protected void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean hasMaintenanceWindow() {
		return maintenanceWindow != null;
	}

	public WindowAdjustment getMaintenanceWindow() {
		return maintenanceWindow;
	}

	protected void setMaintenanceWindow(WindowAdjustment maintenanceWindow) {
		this.maintenanceWindow = maintenanceWindow;
	}

	public boolean isMaintenanceShown() {
		return maintenanceShown;
	}

	public void setMaintenanceShown(boolean maintenanceShown) {
		this.maintenanceShown = maintenanceShown;
	}

	public double getStartPercent() {
		return startPercent;
	}

	public void setStartPercent(double startPercent) {
		this.startPercent = startPercent;
	}

	public double getEndPercent() {
		return endPercent;
	}

	public void setEndPercent(double endPercent) {
		this.endPercent = endPercent;
	}

	public boolean isOverCapacity() {
		return overCapacity;
	}

	public void setOverCapacity(boolean overCapacity) {
		this.overCapacity = overCapacity;
	}

	public boolean isConflicting() {
		return conflicting;
	}

	public void setConflicting(boolean conflicting) {
		this.conflicting = conflicting;
	}

	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupSpan(Range<Timestamp> groupSpan) {
		this.groupSpan = groupSpan;
	}

	/** A copy of the event, with its own copy of the maintenance window. */
	@Override
	public ScheduleEvent clone() {
		try {
			final ScheduleEvent copy = (ScheduleEvent) super.clone();
			if (maintenanceWindow != null) {
				copy.maintenanceWindow = maintenanceWindow.clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
