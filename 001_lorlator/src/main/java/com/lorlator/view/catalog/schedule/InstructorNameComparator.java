package com.lorlator.view.catalog.schedule;

import com.lorlator.appl.user.name.NameOrder;

import java.util.Comparator;

/** Orders the instructor rows of the page by name, in the order that the site sorts names. */
final class InstructorNameComparator implements Comparator<InstructorEntry> {

	private final Comparator<NameOrder> names;

	InstructorNameComparator(SessionSchedulePage page, Comparator<NameOrder> names) {
		this.names = names;
	}

	@Override
	public int compare(InstructorEntry a, InstructorEntry b) {
		return names.compare(a.getNameOrder(), b.getNameOrder());
	}
}
