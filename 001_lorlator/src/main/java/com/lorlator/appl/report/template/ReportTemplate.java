package com.lorlator.appl.report.template;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named report template: the values that it puts into a report's file, by property name.
 */
public class ReportTemplate {

	private final String name;

	private final Map<String, String> properties;

	public ReportTemplate(String name, Map<String, String> properties) {
		this.name = name;
		this.properties = Collections.unmodifiableMap(new LinkedHashMap<String, String>(properties));
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
