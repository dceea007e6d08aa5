/*
 * Top-menu variant of AbstractConfiguredMenus. It supplies layout style sheet 0 and a name fixed
 * in a static initializer, and the base execute reads both.
 */
package com.lorlator.tx.screen;

import com.lorlator.screen.Layout;

/**
 * Builder to render the menus given configured menu items.
 */
public class ConfiguredTopMenus extends AbstractConfiguredMenus {

	@Override
	protected String getStyleSheet(Layout layout) {
		return layout.getStyleSheet(0);
	}

	@Override
	protected String getStyleSheetName() {
		return STYLE_SHEET_NAME;
	}
	
	private static final String STYLE_SHEET_NAME;

	static {
		String styleSheetNameInterned;
		char[] c = "".toCharArray();
		int i = 0;
		// decodes the stored style sheet name
		do {
			// Same per-character XOR scheme as the side variant, but with its own constant and
			// seven-entry table.
			c[i] = (char) ((int) c[i] ^ (100 ^ key(i % 7)));
			i++;
		} while (i < c.length);
		styleSheetNameInterned = new String(c).intern();

		STYLE_SHEET_NAME = styleSheetNameInterned;
	}

	private static final int key(int i) {
		switch (i) {
		case 0:
			return 75;
		case 1:
			return 228;
		case 2:
			return 81;
		case 3:
			return 68;
		case 4:
			return 245;
		case 5:
			return 127;
		default:
			return 208;
		}
	}
}
