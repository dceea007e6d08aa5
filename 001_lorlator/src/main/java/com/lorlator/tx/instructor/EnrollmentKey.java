/*
 * A value key that pairs a module id with a session id for use in hash-based maps and sets. Either
 * part may be null.
 */
package com.lorlator.tx.instructor;

import java.util.Objects;

/**
 * A module and session, as the key of an enrollment.
 */
public final class EnrollmentKey {

	private final String moduleId;
	private final String sessionId;

	public EnrollmentKey(String moduleId, String sessionId) {
		this.moduleId = moduleId;
		this.sessionId = sessionId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EnrollmentKey)) {
			return false;
		}
		EnrollmentKey other = (EnrollmentKey) o;
		// The comparison handles nulls, so two keys that both have a null session id are equal
		// when their module ids match.
		return Objects.equals(moduleId, other.moduleId) && Objects.equals(sessionId, other.sessionId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(moduleId, sessionId);
	}
}
