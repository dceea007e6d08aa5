package com.lorlator.appl.forum;

/** A forum of a filtered forum list, with the number of its posts. */
public class ProfileRowMapper {

	private final Message message;

	private final int postCount;

	public ProfileRowMapper(Message message, int postCount) {
		this.message = message;
		this.postCount = postCount;
	}

	public Message getMessage() {
		return message;
	}
}
