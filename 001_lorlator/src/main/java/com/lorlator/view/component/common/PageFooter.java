/*
 * Renders a footer div, adding id and class only when they are set, and always a lang attribute.
 */
package com.lorlator.view.component.common;

import java.util.ResourceBundle;

import org.apache.ecs.html.Div;

/** The footer of a page: an empty block of its id and class. */
public class PageFooter {

	private final ResourceBundle bundle;

	private String footerClass;

	private String footerId;

	public PageFooter(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public void setFooterClass(String footerClass) {
		this.footerClass = footerClass;
	}

	public void setFooterId(String footerId) {
		this.footerId = footerId;
	}

	public String generate() {
		Div footer = new Div();
		if (footerId != null) {
			footer.setID(footerId);
		}
		if (footerClass != null) {
			footer.setClass(footerClass);
		}
		// The language tag comes from the bundle's locale, for example Locale.GERMANY giving
		// de-DE.
		footer.setLang(bundle.getLocale().toLanguageTag());
		return footer.toString();
	}
}
