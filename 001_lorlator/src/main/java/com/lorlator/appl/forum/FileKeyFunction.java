/*
 * Maps a forum id to its storage folder by resolving the id's string form with PathResolver.FORUM
 * against the manager's info.
 */
package com.lorlator.appl.forum;

import com.google.common.base.Function;
import com.lorlator.storage.PathResolver;

/** The stored folder of a forum's files. */
class FileKeyFunction implements Function<Integer, String> {

	private final ForumManager manager;

	FileKeyFunction(ForumManager manager) {
		this.manager = manager;
	}

	@Override
	public String apply(Integer forumId) {
		return PathResolver.FORUM.resolve(ForumManager.infoOf(manager), forumId.toString());
	}
}
