package com.lorlator.appl.option;

/**
 * Which courses a group report covers: all of them, or only those selected for it.
 */
public enum ReportScope {
	ALL, SELECTED
}
