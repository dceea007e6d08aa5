package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** The posts written by somebody other than the user: they keep a thread in use. */
class ActiveEntryPredicate implements Predicate<PermissionMultimapVisitor> {

	private final ForumManager manager;

	ActiveEntryPredicate(ForumManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean apply(PermissionMultimapVisitor post) {
		return !post.getAuthorId().equals(ForumManager.poolOf(manager).getUserId());
	}
}
