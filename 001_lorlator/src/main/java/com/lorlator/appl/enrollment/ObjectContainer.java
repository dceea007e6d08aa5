package com.lorlator.appl.enrollment;

/** An offering that users enroll in, with its enrollment switches. */
public interface ObjectContainer {

	/** Whether users may enroll. */
	boolean isEnrollable();

	/** Whether learners may enroll by themselves: where the container is enrollable. */
	default EnrollmentState getEnrollmentState() {
		return isEnrollable() ? EnrollmentState.ENABLED : EnrollmentState.DISABLED;
	}

	EnrollmentSettings getEnrollmentSettings();

	/** The same as {@link #getEnrollmentSettings()}. */
	default EnrollmentSettings getDetails() {
		return getEnrollmentSettings();
	}

	/** Whether the number of enrollments is limited. */
	boolean getEnrollmentLimit();

	/** The session with the code; null where there is none. */
	CourseSession getSession(String code);

	/** The sessions, by id. */
	java.util.Map<String, ? extends CourseSession> getSessions();

	/** The session with the code, as the completion calculator asks for it. */
	default com.google.common.base.Optional<CourseSession> findItem(String code) {
		return com.google.common.base.Optional.fromNullable(getSession(code));
	}

	/** Whether enrollments wait for approval, whether the waiting list is on and whether it is approved by itself. */
	final class EnrollmentSettings {

		private final boolean enabled;

		private final boolean checked;

		private final boolean value;

		public EnrollmentSettings(final boolean enabled, final boolean checked, final boolean value) {
			this.enabled = enabled;
			this.checked = checked;
			this.value = value;
		}

		/** Whether enrollments wait for approval. */
		public boolean isEnabled() {
			return enabled;
		}

		/** Whether the waiting list is on. */
		public boolean isChecked() {
			return checked;
		}

		/** Whether approved enrollments are approved by themselves. */
		public boolean getValue() {
			return value;
		}
	}

	/** The session with the code, absent where there is none. */
	default com.google.common.base.Optional<CourseSession> findSession(String code) {
		return com.google.common.base.Optional.fromNullable(getSession(code));
	}

	/** The id of the catalog the offering is listed in; null for none. */
	String getCatalogCode();

	/** The name the offering is listed under in its catalog; null for none. */
	String getCatalogName();

	/** The kind of item the offering is listed as in its catalog. */
	com.lorlator.appl.nav.NavItem getCatalogType();

	String getId();

	/** Adds a new session under the code, owned by the user and held at the location. */
	void initialize(String code, String ownerId, String locationId, String mode);

	/** The same as {@link #loadSessions(java.sql.Connection)}, under the name that the program-session service calls. */
	default java.util.List<String> getModuleIds(java.sql.Connection connection) {
		return loadSessions(connection);
	}

	/** The codes of the offering's sessions. */
	default java.util.List<String> loadSessions(java.sql.Connection connection) {
		return new java.util.ArrayList<String>(getSessions().keySet());
	}

	/** The sessions of the objects that the container holds, for the user in the language: none by default. */
	default java.util.List<CourseSession> loadSessions(java.sql.Connection connection, java.util.List<String> ids,
			com.lorlator.appl.user.Assignment user, com.lorlator.dao.question.LanguageBundle language) {
		return java.util.Collections.emptyList();
	}
}
