package com.lorlator.util.render;

import java.util.List;

import com.lorlator.appl.keyformat.ListItem;
import com.lorlator.view.PageContext;

/** Writes the list of entries of a settings page. */
public final class EntryListRenderer {

	private EntryListRenderer() {
	}

	/** The same as {@link PageRenderer#appendItemList}, under the name that the workflow settings page calls. */
	public static void render(final PageContext context, final int option, final List<ListItem> entries) {
		PageRenderer.appendItemList(context, option, entries);
	}
}
