package com.lorlator.appl.tincan.json;

/** The object of a Tin Can statement: an activity with its id and definition. */
public class TincanJsonObject {
	private String objectType;
	private String id;
	private TincanJsonDefinition definition;

	/** The kind of object as the statement names it; null stands for an activity. */
	public String getObjectType() {
		return objectType;
	}

	public String getId() {
		return id;
	}

	public TincanJsonDefinition getDefinition() {
		return definition;
	}
}
