package com.lorlator.core.completion;

import java.util.Objects;

/** The key that joins a user's training record to the course records of the same user and template. */
public final class RecordKey {

	private final String userId;

	private final String templateId;

	public RecordKey(String userId, String templateId) {
		this.userId = userId;
		this.templateId = templateId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RecordKey)) {
			return false;
		}
		RecordKey other = (RecordKey) o;
		return Objects.equals(userId, other.userId) && Objects.equals(templateId, other.templateId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(userId, templateId);
	}
}
