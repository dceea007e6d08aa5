package com.lorlator.core.formatter;

import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.question.QuestionParameters;
import com.lorlator.widget.FormatterSpec;

import java.util.Locale;

/** The widget formatters of a kind of module, by id; every id names the plain formatter. */
public class FormatterFactory {

	public FormatterSpec getSpec(int formatterId) {
		return FormatterSpec.PLAIN;
	}

	/** Appends the select of the formatters; with the plain formatter alone there is nothing to pick. */
	public void renderSelector(StringBuilder out, Locale locale, ContextManager contextManager,
			QuestionParameters parameters, Assignment user, NavItem itemType, String courseId) {
	}
}
