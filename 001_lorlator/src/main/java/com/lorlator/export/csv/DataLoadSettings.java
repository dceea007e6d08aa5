package com.lorlator.export.csv;

import com.lorlator.export.spec.ExportSettings;

import java.util.List;

/**
 * What a CSV data load works on: the kind of load, by its code, and the names of the parameters it reads.
 */
public class DataLoadSettings extends ExportSettings {

	private final String code;

	private final List<String> parameterNames;

	public DataLoadSettings(String code, List<String> parameterNames) {
		this.code = code;
		this.parameterNames = parameterNames;
	}

	public String getCode() {
		return code;
	}

	public List<String> getParameterNames() {
		return parameterNames;
	}
}
