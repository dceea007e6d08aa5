package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** Whether the user may change or delete the forum: a moderator of it. */
class DeleteMessagePredicate implements Predicate<ForumForm> {

	private final ForumManager manager;

	DeleteMessagePredicate(ForumManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean apply(ForumForm form) {
		return ForumManager.canModerateFor(manager, form.getCategoryId(), form.getForumId(), form.getAccessControl());
	}
}
