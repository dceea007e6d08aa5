package com.lorlator.view.component.button;

import java.util.Locale;

/** The icons of the buttons; each is drawn by the style class its value names. */
public enum ButtonIcon {
	DISK,
	TRASH,
	COPY,
	ARROW_RETURN;

	public String getValue() {
		return "icon-" + name().toLowerCase(Locale.ROOT).replace('_', '-');
	}
}
