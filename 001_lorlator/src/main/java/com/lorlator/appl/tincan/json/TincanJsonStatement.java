package com.lorlator.appl.tincan.json;

/** A Tin Can statement as its JSON reads. */
public class TincanJsonStatement {
	private String id;
	private TincanJsonActor actor;
	private TincanJsonVerb verb;
	private TincanJsonObject object;
	private TincanJsonResult result;
	private TincanJsonContext context;
	private String timestamp;
	private String stored;
	private TincanJsonActor authority;

	public String getId() {
		return id;
	}

	public TincanJsonActor getActor() {
		return actor;
	}

	public TincanJsonVerb getVerb() {
		return verb;
	}

	public TincanJsonObject getObject() {
		return object;
	}

	public TincanJsonResult getResult() {
		return result;
	}

	public TincanJsonContext getContext() {
		return context;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getStored() {
		return stored;
	}

	public TincanJsonActor getAuthority() {
		return authority;
	}
}
