package com.lorlator.view;

/**
 * The kind of a page; the page's body carries it as its class, for the layout's style sheets.
 */
public enum PageType {
	STANDARD, SELF_REG, KNOWLEDGE_CENTER
}
