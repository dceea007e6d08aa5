package com.lorlator.appl.appraisal.related;

/** A record that an assessment template is related to: its id and title. Written out, it is its id. */
public class RelatedRecord {

	private final String id;

	private final String title;

	public RelatedRecord(final String id, final String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return id;
	}
}
