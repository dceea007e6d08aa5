package com.lorlator.module;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseManager;
import com.lorlator.dao.question.LanguageBundle;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The language bundles of the loaded modules, as the course manager keeps them with the modules. */
final class BundleCache {

	private final CourseManager courses;

	private final Connection connection;

	BundleCache(CourseManager courses, Connection connection) {
		this.courses = courses;
		this.connection = connection;
	}

	/** The cached bundles: those of this cache. */
	BundleCache getBundles() {
		return this;
	}

	/** Gives the loaded module the title. */
	void setTitle(String moduleId, String title) {
		CourseOffering module = courses.findCourse(connection, moduleId);
		if (module != null) {
			module.setTitle(title);
		}
	}

	/** The bundles of the loaded module by language; none where the module is not loaded. */
	Map<String, LanguageBundle> getByModule(String moduleId) {
		Map<String, LanguageBundle> bundles = new LinkedHashMap<String, LanguageBundle>();
		CourseOffering module = courses.getCourse(moduleId);
		if (module != null) {
			for (LanguageBundle bundle : module.getLanguageBundles()) {
				bundles.put(bundle.getLanguage(), bundle);
			}
		}
		return bundles;
	}
}
