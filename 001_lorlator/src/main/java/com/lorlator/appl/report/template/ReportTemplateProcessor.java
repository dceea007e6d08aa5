package com.lorlator.appl.report.template;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Applies a report template to a report's file: each placeholder ${prefix + property name} in the file is
 * replaced by the property's value.
 */
public class ReportTemplateProcessor {

	public ReportPropertyMap toPropertyMap(ReportTemplate template) {
		ReportPropertyMap map = new ReportPropertyMap();
		map.putAll(template.getProperties());
		return map;
	}

	public void apply(ReportPropertyMap properties, File reportFile, String prefix) throws IOException {
		Charset charset = Charset.defaultCharset();
		String text = FileUtils.readFileToString(reportFile, charset);
		for (Map.Entry<String, String> property : properties.entrySet()) {
			text = text.replace("${" + prefix + property.getKey() + "}", property.getValue() == null ? "" : property.getValue());
		}
		FileUtils.writeStringToFile(reportFile, text, charset);
	}
}
