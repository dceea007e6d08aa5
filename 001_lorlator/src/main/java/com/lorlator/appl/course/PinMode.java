package com.lorlator.appl.course;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * How a record is pinned to a learner's course list.
 */
public enum PinMode {
	/** Listed while the rules of the list show it. */
	UNPINNED,
	/** Pinned by the learner. */
	PINNED,
	/** Always listed, whatever its status. */
	ALWAYS_SHOWN;

	/** The modes of the records that a course list holds: the pinned ones. */
	public static final Set<PinMode> PINNED_ONLY = Collections.unmodifiableSet(EnumSet.of(PINNED, ALWAYS_SHOWN));

	public boolean isAlwaysShown() {
		return this == ALWAYS_SHOWN;
	}
}
