package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** Whether the user may send a notice about the forum from a thread's page: a moderator who manages forums. */
class ThreadNotifyPredicate implements Predicate<ForumForm> {

	private final ForumManager manager;

	ThreadNotifyPredicate(ForumManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean apply(ForumForm form) {
		return ForumManager.canModerateForumFor(manager, form.getForumId(), form.getAccessControl());
	}
}
