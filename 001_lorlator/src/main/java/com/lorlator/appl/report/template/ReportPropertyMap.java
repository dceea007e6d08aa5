package com.lorlator.appl.report.template;

import java.util.LinkedHashMap;

/**
 * The values that a template puts into a report's file, by property name.
 */
public class ReportPropertyMap extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
