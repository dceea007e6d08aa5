package com.lorlator.view.mail;

/**
 * How a mail panel is shown: in the page, or as a dialog over it.
 */
public enum DialogMode {
	INLINE,
	DIALOG
}
