package com.lorlator.appl.tincan.json;

import java.util.Map;

/** The verb of a Tin Can statement. */
public class TincanJsonVerb {
	private String id;
	private Map<String, String> display;

	public String getId() {
		return id;
	}

	public Map<String, String> getDisplay() {
		return display;
	}
}
