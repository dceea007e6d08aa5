package com.lorlator.util;

/** How the catalog editor shows a course's sessions: as a list, or one session's details. */
public enum ViewModes {
	SESSION_LIST,
	SESSION_DETAIL
}
