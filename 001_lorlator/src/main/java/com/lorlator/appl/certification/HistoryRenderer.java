/*
 * Renders a certification's change date as locale-formatted text inside an HTML span. The span
 * comes back empty when the certification or its date is null.
 */
package com.lorlator.appl.certification;

import com.lorlator.appl.certification.model.CertificationRecord;

import java.text.DateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Span;

/**
 * Renders the history of a certification: when it was last changed.
 */
public final class HistoryRenderer {

	private HistoryRenderer() {
	}

	public static Element renderHistory(ResourceBundle bundle, Locale locale, CertificationRecord certification) {
		Span history = new Span();
		if (certification != null && certification.getDate() != null) {
			// Medium date style with short time style, laid out for the given locale.
			history.addElement(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
					.format(certification.getDate()));
		}
		return history;
	}
}
