package com.lorlator.core.completion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A course target: the requirements (by template id) that users complete it by, either all of them or a minimum number.
 */
public class CourseTarget {

	public final String id;

	public final Map<String, Requirement> requirements = new LinkedHashMap<String, Requirement>();

	public final boolean requireAll;

	public final int minimumRequired;

	public final int minimumCompleted;

	public CourseTarget(String id, boolean requireAll, int minimumRequired, int minimumCompleted) {
		this.id = id;
		this.requireAll = requireAll;
		this.minimumRequired = minimumRequired;
		this.minimumCompleted = minimumCompleted;
	}
}
