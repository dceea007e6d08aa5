package com.lorlator.view.catalog.attributes;

import com.lorlator.core.ContextManager;
import com.lorlator.util.MessageBundle;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/** The script values that the attribute fields of a registration form work with. */
public final class AttributeScripts {

	private AttributeScripts() {
	}

	/**
	 * Declares the user registered for, the catalog entry chosen (null for none) and the ids of the entries offered;
	 * where selectable is set, the user may pick among the entries.
	 */
	public static void appendEntryScripts(final StringBuilder buffer, final String forUserId, final String selectedEntryId,
			final List<String> entryIds, final boolean selectable) {
		buffer.append("var registrationUser = '").append(StringEscapeUtils.escapeEcmaScript(forUserId)).append("';\n");
		buffer.append("var selectedEntry = ")
				.append(selectedEntryId == null ? "null" : "'" + StringEscapeUtils.escapeEcmaScript(selectedEntryId) + "'")
				.append(";\n");
		buffer.append("var entryIds = [");
		for (int i = 0; i < entryIds.size(); i++) {
			buffer.append(i == 0 ? "" : ", ").append('\'').append(StringEscapeUtils.escapeEcmaScript(entryIds.get(i))).append('\'');
		}
		buffer.append("];\n");
		buffer.append("var entriesSelectable = ").append(selectable).append(";\n");
	}

	/** Declares the language and the date pattern that the attributes' date fields use. */
	public static void appendLocaleScripts(final StringBuilder buffer, final MessageBundle bundle,
			final ContextManager.UiSettings settings) {
		buffer.append("<script type=\"text/javascript\">var attributeLocale = '")
				.append(StringEscapeUtils.escapeEcmaScript(bundle.getLocale().toLanguageTag()))
				.append("'; var attributeDateFormat = '").append(StringEscapeUtils.escapeEcmaScript(settings.getDateFormat()))
				.append("';</script>");
	}
}
