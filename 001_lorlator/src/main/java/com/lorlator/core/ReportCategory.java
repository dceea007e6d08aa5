package com.lorlator.core;

/**
 * The group under which a report is listed.
 */
public enum ReportCategory {
	CERTIFICATIONS
}
