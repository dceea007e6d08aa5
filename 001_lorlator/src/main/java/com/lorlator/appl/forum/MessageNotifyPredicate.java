package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** Whether the user may send a notice about the forum: a moderator of it. */
class MessageNotifyPredicate implements Predicate<ForumForm> {

	private final ForumManager manager;

	MessageNotifyPredicate(ForumManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean apply(ForumForm form) {
		return ForumManager.canModerateFor(manager, form.getCategoryId(), form.getForumId(), form.getAccessControl());
	}
}
