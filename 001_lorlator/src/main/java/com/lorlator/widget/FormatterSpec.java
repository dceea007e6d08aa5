package com.lorlator.widget;

import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;

/**
 * A kind of widget formatter: the plain formatter renders a module's title as a labelled input of the widget's size; a
 * custom one (made from a formatter source) is not offered here, so the plain kind is neither custom nor configurable.
 */
public class FormatterSpec {

	/** The plain formatter. */
	public static final FormatterSpec PLAIN = new FormatterSpec();

	public boolean isCustom() {
		return false;
	}

	public boolean isConfigurable() {
		return false;
	}

	public boolean hasCustomProperties() {
		return false;
	}

	/** The formatter of the source; the plain kind makes its own plain formatter. */
	public ItemFormatter createSourceFormatter(Object source) {
		return new PlainFormatter(null);
	}

	/** The formatter of the module, set from the request. */
	public ItemFormatter createFormatter(TransactionContext transaction, String moduleId) {
		return new PlainFormatter(null);
	}

	/** The stored formatter of the module in the catalog, with the widget's settings. */
	public ItemFormatter loadFormatter(Connection connection, String catalogId, WidgetConfig widget) {
		return new PlainFormatter(widget);
	}
}
