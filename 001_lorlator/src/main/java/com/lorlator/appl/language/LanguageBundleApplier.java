package com.lorlator.appl.language;

import com.lorlator.appl.CourseOffering;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.question.LocalizedCourse;

import java.sql.Connection;
import java.util.List;

/** Loads a course in its language and applies a language bundle's texts to the course. */
public class LanguageBundleApplier {

	private final Connection connection;

	private final ContextManager contextManager;

	private final LanguageContext languageContext;

	public LanguageBundleApplier(Connection connection, ContextManager contextManager, LanguageContext languageContext) {
		this.connection = connection;
		this.contextManager = contextManager;
		this.languageContext = languageContext;
	}

	/** The course with its first (primary) bundle, from the dictionary where it was loaded before. */
	public LocalizedCourse loadCourse(String courseId) {
		LocalizedCourse course = languageContext.getDictionary().getCourse(courseId);
		if (course == null) {
			List<com.lorlator.dao.question.LanguageBundle> bundles = manager().findLanguageBundles(courseId);
			course = new LocalizedCourse(courseId, bundles.isEmpty() ? null : bundles.get(0));
			languageContext.getDictionary().putCourse(course);
		}
		return course;
	}

	/** Applies the course's bundle to the offering, as the bundle manager does. */
	public void applyLanguageBundle(String courseId, LocalizedCourse course, CourseOffering offering, boolean permitted) {
		manager().applyLanguageBundle(courseId, course.getLanguageBundle(), offering, permitted);
	}

	private LanguageBundleManager manager() {
		return new LanguageBundleManager(connection, contextManager, null);
	}
}
