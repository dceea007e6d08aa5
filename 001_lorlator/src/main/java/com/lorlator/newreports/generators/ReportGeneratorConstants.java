package com.lorlator.newreports.generators;

import com.lorlator.view.PageContext;

/**
 * Shared state of the report generators.
 */
public final class ReportGeneratorConstants {

	private ReportGeneratorConstants() {
	}

	/** The guard that the generators' loops read; none is set on the plain path. */
	public static PageContext[] getPageContexts() {
		return null;
	}
}
