package com.lorlator.appl.rules.engine;

import com.lorlator.dao.records.CourseItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The scored items of a user's course that rule conditions are evaluated against.
 */
public class CourseEvaluation {
	private final List<CourseItem> items;

	public CourseEvaluation(List<CourseItem> items) {
		this.items = items;
	}

	/** The items whose code is one of the given codes, in their order. */
	public List<CourseItem> getItemsFor(Collection<String> codes) {
		List<CourseItem> found = new ArrayList<CourseItem>();
		for (CourseItem item : items) {
			if (codes.contains(item.getCode()))
				found.add(item);
		}
		return found;
	}
}
