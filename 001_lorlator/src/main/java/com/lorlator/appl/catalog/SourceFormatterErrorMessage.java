package com.lorlator.appl.catalog;

import java.util.ResourceBundle;

/** The message that the formatter source of a module's widget may not be used. */
public class SourceFormatterErrorMessage {

	public String format(ResourceBundle bundle) {
		return bundle.getString("error.formatter.source");
	}
}
