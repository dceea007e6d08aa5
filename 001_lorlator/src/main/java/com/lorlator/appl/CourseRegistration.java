package com.lorlator.appl;

/**
 * A course that is registered for by module.
 */
public class CourseRegistration extends CourseOffering {

	private static final long serialVersionUID = 1L;

	public CourseRegistration(String id, String code, String title) {
		super(id, code, title);
	}

	/** The course's module with the id, null where it has none. */
	public CourseModule getModule(String moduleId) {
		return getModules().get(moduleId);
	}
}
