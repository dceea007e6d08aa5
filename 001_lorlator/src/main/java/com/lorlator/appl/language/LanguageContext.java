package com.lorlator.appl.language;

import com.lorlator.dao.question.LocalizedCourse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The program's language state: the dictionary of the localized courses loaded so far. */
public class LanguageContext {

	private final Dictionary dictionary = new Dictionary();

	public Dictionary getDictionary() {
		return dictionary;
	}

	/** The localized courses loaded, by course id. */
	public static class Dictionary {

		private final Map<String, LocalizedCourse> courses = new ConcurrentHashMap<>();

		public LocalizedCourse getCourse(String courseId) {
			return courses.get(courseId);
		}

		public void putCourse(LocalizedCourse course) {
			courses.put(course.getCourseId(), course);
		}

		/** Drops the course, so that it is loaded again when next asked for. */
		public void removeCourse(String courseId) {
			courses.remove(courseId);
		}
	}
}
