package com.lorlator.tx.comp.jobprofile;

/** The catalog and type values that the job profile browser filters by. */
public final class JobProfileBrowser {

	/** The root catalog of the job profiles, which every user may open. */
	public static final Integer ROOT_CATALOG_ID = Integer.valueOf(0);

	/** The type filter value that selects the profiles of every type. */
	public static final int ALL_TYPES = -2;

	private JobProfileBrowser() {
	}
}
