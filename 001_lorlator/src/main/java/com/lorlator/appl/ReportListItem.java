package com.lorlator.appl;

/**
 * A row of a list of reports: id, title, description, owner and the prefix of the links to it.
 */
public class ReportListItem {

	private final String id;

	private final String title;

	private final String description;

	private final String owner;

	private final String prefix;

	public ReportListItem(String id, String title, String description, String owner, String prefix) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.owner = owner;
		this.prefix = prefix;
	}
}
