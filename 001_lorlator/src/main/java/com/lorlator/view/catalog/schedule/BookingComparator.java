/*
 * Compares two bookings by delegating to the comparison of their ranges, so a sorted list follows
 * whatever order the range type defines.
 */
package com.lorlator.view.catalog.schedule;

import com.lorlator.appl.schedule.item.SupplementalItem;

import java.util.Comparator;

/** Orders bookings by their start. */
public class BookingComparator implements Comparator<SupplementalItem> {

	@Override
	public int compare(SupplementalItem a, SupplementalItem b) {
		return a.getRange().compareTo(b.getRange());
	}
}
