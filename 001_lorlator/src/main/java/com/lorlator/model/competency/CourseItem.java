package com.lorlator.model.competency;

import com.google.common.base.Function;

/** A competency that a job profile requires, with its title. */
public class CourseItem {

	/** The competency's id, which keys the items. */
	public static final Function<CourseItem, String> KEY_FUNCTION = new Function<CourseItem, String>() {
		@Override
		public String apply(CourseItem item) {
			return item.getId();
		}
	};

	private final String id;

	private String title;

	public CourseItem(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
