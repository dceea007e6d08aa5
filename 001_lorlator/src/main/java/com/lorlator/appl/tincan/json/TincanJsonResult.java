package com.lorlator.appl.tincan.json;

import java.util.Map;

/** The result of a Tin Can statement. */
public class TincanJsonResult {
	private TincanJsonScore score;
	private Boolean success;
	private Boolean completion;
	private String response;
	private String duration;
	private Map<String, Object> extensions;

	public TincanJsonScore getScore() {
		return score;
	}

	public Boolean getSuccess() {
		return success;
	}

	public Boolean getCompletion() {
		return completion;
	}

	public String getResponse() {
		return response;
	}

	public String getDuration() {
		return duration;
	}

	public Map<String, Object> getExtensions() {
		return extensions;
	}
}
