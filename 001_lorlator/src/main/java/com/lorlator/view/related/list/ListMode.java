package com.lorlator.view.related.list;

/** How a list of related records is shown: with a control to remove each, or read only. */
public enum ListMode {
	WITH_DELETE,
	READ_ONLY
}
