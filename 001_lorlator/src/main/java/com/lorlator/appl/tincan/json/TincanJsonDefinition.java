package com.lorlator.appl.tincan.json;

import java.util.List;
import java.util.Map;

/** The definition of a Tin Can activity. */
public class TincanJsonDefinition {
	private Map<String, String> name;
	private Map<String, String> description;
	private String type;
	private String moreInfo;
	private String interactionType;
	private List<String> correctResponsesPattern;
	private Map<String, Object> extensions;

	public Map<String, String> getName() {
		return name;
	}

	public Map<String, String> getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getMoreInfo() {
		return moreInfo;
	}

	public String getInteractionType() {
		return interactionType;
	}

	public List<String> getCorrectResponsesPattern() {
		return correctResponsesPattern;
	}

	public Map<String, Object> getExtensions() {
		return extensions;
	}
}
