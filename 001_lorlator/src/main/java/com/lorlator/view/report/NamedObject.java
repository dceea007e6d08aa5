package com.lorlator.view.report;

import com.lorlator.appl.user.name.NameFormat;

/**
 * An object that a search report lists: its name, plain and highlighted, and its ids.
 */
public interface NamedObject {

	String getName(NameFormat nameFormat);

	String getHighlightedName(NameFormat nameFormat);

	String getHighlightedId();

	String getInternalObjectId();
}
