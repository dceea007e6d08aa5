/*
 * Turns a person's name into one display string through the name format that the shared context
 * manager holds.
 */
package com.lorlator.appl.schedule;

import com.google.common.base.Function;
import com.lorlator.appl.user.name.PersonName;
import com.lorlator.core.ContextManager;

/** An instructor's name as the site shows names. */
class ResolvedNameFunction implements Function<PersonName, String> {

	ResolvedNameFunction(BookingScheduleBuilder builder) {
	}

	@Override
	public String apply(PersonName name) {
		// The format is fetched anew on each call.
		return ContextManager.getInstance().getNameFormat().formatName(name.getFirstName(), name.getLastName());
	}
}
