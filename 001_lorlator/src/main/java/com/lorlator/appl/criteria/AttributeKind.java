package com.lorlator.appl.criteria;

import java.sql.Timestamp;

import com.lorlator.appl.user.Assignment;
import com.lorlator.clock.Clock;
import com.lorlator.util.Restriction;

/** Which date of a user a relative date criterion ("within the last n days") looks at; stored by its code. */
public enum AttributeKind {
	CREATION_DATE("C"), HIRE_DATE("H"), EXPIRATION_DATE("E");

	private final String code;

	AttributeKind(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** The kind of the code; null for a code that names none. */
	public static AttributeKind parse(String code) {
		for (AttributeKind kind : values()) {
			if (kind.code.equals(code)) {
				return kind;
			}
		}
		return null;
	}

	/** Whether the user's date of this kind is missing or lies before the restriction's period back from now. */
	public boolean excludes(Assignment assignment, Restriction restriction) {
		Timestamp date = dateOf(assignment);
		return date == null || date.before(restriction.subtractFrom(Clock.now()));
	}

	private Timestamp dateOf(Assignment assignment) {
		switch (this) {
		case HIRE_DATE:
			return assignment.getHireDate();
		case EXPIRATION_DATE:
			return assignment.getExpirationDate();
		default:
			return assignment.getDate();
		}
	}
}
