package com.lorlator.appl.enrollment;

/**
 * The kinds of change between the stored items of a course session and its current ones.
 */
enum ItemChange {
	ADDED,
	ADDED_AND_MANDATORY,
	UPDATE_OF_MANDATORY,
	DELETED,
	OTHERS
}
