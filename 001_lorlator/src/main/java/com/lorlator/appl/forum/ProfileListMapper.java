package com.lorlator.appl.forum;

import java.util.ArrayList;
import java.util.List;

/** A forum category of the forum tree, with its forums. */
public class ProfileListMapper {

	private final Assignment category;

	private final List<ProfileLoadVisitor> entries = new ArrayList<ProfileLoadVisitor>();

	public ProfileListMapper(Assignment category) {
		this.category = category;
	}

	public Assignment getCategory() {
		return category;
	}

	public List<ProfileLoadVisitor> getEntries() {
		return entries;
	}
}
