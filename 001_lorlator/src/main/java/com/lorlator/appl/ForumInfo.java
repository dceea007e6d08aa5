package com.lorlator.appl;

/** The forum (or forum category) of a course: its name. */
public class ForumInfo {

	private final String forumName;

	private final String categoryName;

	public ForumInfo(String forumName, String categoryName) {
		this.forumName = forumName;
		this.categoryName = categoryName;
	}

	/** The name of the forum category, or of the forum; "" where none is set. */
	public String format(boolean category) {
		String name = category ? categoryName : forumName;
		return name == null ? "" : name;
	}
}
