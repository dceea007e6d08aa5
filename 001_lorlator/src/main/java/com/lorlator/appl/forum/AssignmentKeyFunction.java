package com.lorlator.appl.forum;

import com.google.common.base.Function;

/** The id of the category that a listed forum belongs to. */
class AssignmentKeyFunction implements Function<ProfileLoadVisitor, String> {

	AssignmentKeyFunction(ForumManager manager) {
	}

	@Override
	public String apply(ProfileLoadVisitor entry) {
		return String.valueOf(entry.getMessage().getCategoryId());
	}
}
