package com.lorlator.dao.appl.course;

import com.lorlator.appl.course.CourseManager;
import com.lorlator.core.ProcessContext;

/**
 * What course changes are made with: the store of the loaded courses, the context of the work, and how courses are
 * saved.
 */
public class CourseServices {

	public final CourseManager offeringStore;

	public final ProcessContext context;

	public final SaveOptions options;

	public CourseServices(CourseManager offeringStore, ProcessContext context, SaveOptions options) {
		this.offeringStore = offeringStore;
		this.context = context;
		this.options = options;
	}
}
