// Stand-in for the customer's certification course choice (com.lorlator.custom.porsche.model), which no registry
// serves: a module of a level with its certification and recertification course.
package com.lorlator.custom.porsche.model;

import com.lorlator.appl.CourseOffering;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CourseChoice {

	public String moduleId;

	public String title;

	public int level;

	public CourseOffering certificationCourse;

	public CourseOffering recertificationCourse;

	/** The choices by level. */
	public static Map<Integer, CourseChoice> byLevel(Collection<CourseChoice> choices) {
		final Map<Integer, CourseChoice> map = new LinkedHashMap<>();
		for (final CourseChoice choice : choices) {
			map.put(choice.level, choice);
		}
		return map;
	}
}
