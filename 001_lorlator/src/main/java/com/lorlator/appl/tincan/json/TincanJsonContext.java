package com.lorlator.appl.tincan.json;

import java.util.Map;

/** The context of a Tin Can statement. */
public class TincanJsonContext {
	private String registration;
	private TincanJsonActor instructor;
	private TincanJsonActor team;
	private TincanJsonContextActivities contextActivities;
	private String revision;
	private String language;
	private Map<String, Object> extensions;

	public String getRegistration() {
		return registration;
	}

	public TincanJsonActor getInstructor() {
		return instructor;
	}

	public TincanJsonActor getTeam() {
		return team;
	}

	public TincanJsonContextActivities getContextActivities() {
		return contextActivities;
	}

	public String getRevision() {
		return revision;
	}

	public String getLanguage() {
		return language;
	}

	public Map<String, Object> getExtensions() {
		return extensions;
	}
}
