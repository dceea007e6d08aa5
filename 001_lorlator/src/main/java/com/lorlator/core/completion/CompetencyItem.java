package com.lorlator.core.completion;

import com.lorlator.util.Restriction;

/** A competency (or other learning item) as requirements and item listings name it. */
public class CompetencyItem {

	public final String id;

	public final String title;

	public final String type;

	public final boolean retakeRequired;

	public final Restriction recertPeriod;

	public CompetencyItem(String id, String title, String type, boolean retakeRequired, Restriction recertPeriod) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.retakeRequired = retakeRequired;
		this.recertPeriod = recertPeriod;
	}
}
