package com.lorlator.dao.question;

/** A course with the language bundle whose texts it is shown in. */
public class LocalizedCourse {

	private final String courseId;

	private LanguageBundle languageBundle;

	public LocalizedCourse(String courseId, LanguageBundle languageBundle) {
		this.courseId = courseId;
		this.languageBundle = languageBundle;
	}

	public String getCourseId() {
		return courseId;
	}

	public LanguageBundle getLanguageBundle() {
		return languageBundle;
	}

	public void setLanguageBundle(LanguageBundle languageBundle) {
		this.languageBundle = languageBundle;
	}
}
