package com.lorlator.appl.user;

/** Attributes of a user's HR record. */
public final class UserAttributes2 {

	private UserAttributes2() {
	}

	/** A user's employment status, stored by its code. */
	public enum EmploymentStatus {
		UNKNOWN("U"), ACTIVE("A"), INACTIVE("I"), LEAVE("L"), TERMINATED("T");

		private final String code;

		EmploymentStatus(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/** The status of the code; UNKNOWN for a code that names none. */
		public static EmploymentStatus fromCode(String code) {
			for (EmploymentStatus status : values()) {
				if (status.code.equals(code)) {
					return status;
				}
			}
			return UNKNOWN;
		}
	}
}
