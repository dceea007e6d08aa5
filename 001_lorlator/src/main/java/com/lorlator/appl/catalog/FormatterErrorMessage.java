package com.lorlator.appl.catalog;

import java.util.ResourceBundle;

/** The message that the settings of a module's widget formatter are not valid. */
public class FormatterErrorMessage {

	public String format(ResourceBundle bundle) {
		return bundle.getString("error.formatter.invalid");
	}
}
