package com.lorlator.appl.learning;

import java.util.Locale;

import com.lorlator.util.LocaleBundles;

/**
 * The type of a learning: the message key of its name and the file name of its icon.
 */
public final class LearningType {

	private final String nameKey;
	private final String imageName;

	public LearningType(String nameKey, String imageName) {
		this.nameKey = nameKey;
		this.imageName = imageName;
	}

	/** The type's name in the language (its key where the messages lack it). */
	public String getName(Locale locale) {
		return LocaleBundles.getBundle(locale).resolve(nameKey);
	}

	/** The icon's URL under the image path. */
	public String getImage(String imagePath) {
		return imagePath + imageName;
	}
}
