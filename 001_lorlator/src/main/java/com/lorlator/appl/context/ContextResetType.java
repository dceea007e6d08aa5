package com.lorlator.appl.context;

/**
 * What the context resetter drops from the caches that the program keeps in memory.
 */
public enum ContextResetType {
	LEARNING_PATH, VISIBLE_ORG_ROOTS
}
