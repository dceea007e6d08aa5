package com.lorlator.appl.course;

/** The key that groups a course's prerequisites: how they are checked and whether all or one of them must be met. */
public final class PrerequisiteKey {

	private final String key;

	public PrerequisiteKey(final String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof PrerequisiteKey && key.equals(((PrerequisiteKey) other).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
