package com.lorlator.screen;

/** The levels of the HTML headings. */
public enum HeadingLevel {
	H1,
	H2,
	H3,
	H4,
	H5,
	H6
}
