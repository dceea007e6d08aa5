/*
 * A Guava Function that turns each name string into a new NamedItem.
 */
package com.lorlator.tx.system.datagenerate;

import com.google.common.base.Function;
import com.lorlator.appl.question.NamedItem;

final class NameToItemMapper implements Function<String, NamedItem> {
	@Override
    public NamedItem apply(String name) {
		return new NamedItem(name);
	}
}
