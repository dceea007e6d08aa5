package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** Whether the user may change or delete the forum from a thread's page: a moderator with the right to manage forums. */
class DeleteThreadPredicate implements Predicate<ForumForm> {

	private final ForumManager manager;

	DeleteThreadPredicate(ForumManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean apply(ForumForm form) {
		return ForumManager.canModerateForumFor(manager, form.getForumId(), form.getAccessControl());
	}
}
