/*
 * Holds one instructor row's data, set once in the constructor and read through getters; nothing
 * is checked or derived.
 */
package com.lorlator.view.catalog.schedule;

import com.lorlator.appl.schedule.item.SupplementalItem;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.appl.user.name.NameOrder;

import java.util.List;

/** An instructor row of the schedule board: who, whether picked for the session, and the instructor's bookings. */
public class InstructorEntry {

	private final String id;

	/**
	 * The name parts that the name comparator sorts rows by; the display text is held apart in
	 * name.
	 */
	private final NameOrder nameOrder;

	private final String name;

	private final UserStatus status;

	private final boolean external;

	private final boolean selected;

	/**
	 * The list is kept and returned as the same object the caller passed, so later changes to it
	 * by either side show in the row.
	 */
	private final List<SupplementalItem> bookings;

	public InstructorEntry(String id, NameOrder nameOrder, String name, UserStatus status, boolean external,
			boolean selected, List<SupplementalItem> bookings) {
		this.id = id;
		this.nameOrder = nameOrder;
		this.name = name;
		this.status = status;
		this.external = external;
		this.selected = selected;
		this.bookings = bookings;
	}

	public String getId() {
		return id;
	}

	public NameOrder getNameOrder() {
		return nameOrder;
	}

	public String getName() {
		return name;
	}

	public UserStatus getStatus() {
		return status;
	}

	public boolean isExternal() {
		return external;
	}

	public boolean isSelected() {
		return selected;
	}

	public List<SupplementalItem> getBookings() {
		return bookings;
	}
}
