package com.lorlator.appl.ar.assessment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The points that each question of a test form or test gives ({@code test_score}), by question id.
 */
public final class ScoreTable {

	private String formId;

	private final Map<String, Float> points = new LinkedHashMap<String, Float>();

	public String getFormId() {
		return formId;
	}

	/** Makes the table the one of the form or test with the id. */
	public void setFormId(String formId) {
		this.formId = formId;
	}

	public Map<String, Float> getPoints() {
		return points;
	}
}
