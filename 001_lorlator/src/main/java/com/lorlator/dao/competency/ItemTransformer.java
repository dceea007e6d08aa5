/*
 * Copies an item's id, title and type into an ItemSummary.
 */
package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.core.completion.CompetencyItem;
import com.lorlator.schema.model.ItemSummary;
import com.lorlator.schema.model.ItemType;

/** An item as a summary. */
class ItemTransformer implements Function<CompetencyItem, ItemSummary> {

	@Override
	public ItemSummary apply(CompetencyItem item) {
		// A null type stays null; any other must name an ItemType constant, or valueOf throws.
		return new ItemSummary(item.id, item.title, item.type == null ? null : ItemType.valueOf(item.type));
	}
}
