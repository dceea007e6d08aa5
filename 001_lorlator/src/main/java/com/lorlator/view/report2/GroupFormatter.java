package com.lorlator.view.report2;

/**
 * How a report shows a group: by name, by id, or by name followed by the id in brackets.
 */
public enum GroupFormatter {
	NAME, ID, NAME_AND_ID;

	public String format(com.lorlator.appl.report.GroupInfo group, com.lorlator.appl.user.name.NameFormat nameFormat) {
		return format(group.getId(), group.getName());
	}

	public String format(String id, String name) {
		switch (this) {
			case ID:
				return id;
			case NAME_AND_ID:
				return name + " (" + id + ")";
			default:
				return name;
		}
	}
}
