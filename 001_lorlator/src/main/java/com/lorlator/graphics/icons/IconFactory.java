package com.lorlator.graphics.icons;

import com.lorlator.screen.Layout;

/** The layout's icons. */
public final class IconFactory {

	private IconFactory() {
	}

	/** The icon of a toggle: expanded or collapsed. */
	public static String toggleIcon(Layout layout, boolean expanded) {
		return layout.getEditorImage(expanded ? "expanded.gif" : "collapsed.gif");
	}
}
