package com.lorlator.dao.records;

/**
 * Where an item stands in a course's structure.
 */
public enum CourseLevel {
	TOP_LEVEL,
	LEAF
}
