package com.lorlator.appl.learning;

/**
 * A learning listed in a catalog folder: the learning, its type and its image (null or blank for the site's
 * default image).
 */
public final class LearningEntry {

	public final Learning learning;

	public final LearningType type;

	public final String imageUrl;

	public LearningEntry(Learning learning, LearningType type, String imageUrl) {
		this.learning = learning;
		this.type = type;
		this.imageUrl = imageUrl;
	}
}
