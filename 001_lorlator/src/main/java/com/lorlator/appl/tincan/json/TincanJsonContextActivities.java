package com.lorlator.appl.tincan.json;

import java.util.List;

import com.lorlator.appl.tincan.ContextActivityType;

/** The context activities of a Tin Can statement, by kind. */
public class TincanJsonContextActivities {
	private List<TincanJsonObject> parent;
	private List<TincanJsonObject> grouping;
	private List<TincanJsonObject> category;
	private List<TincanJsonObject> other;

	/** The activities of the kind, or null where the statement has none. */
	public List<TincanJsonObject> getActivities(ContextActivityType type) {
		switch (type) {
		case PARENT:
			return parent;
		case GROUPING:
			return grouping;
		case CATEGORY:
			return category;
		default:
			return other;
		}
	}
}
