package com.lorlator.custom.porsche.attributes;

import com.google.common.base.Optional;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.core.ContextManager;

import java.util.ArrayList;
import java.util.List;

/** Which attribute groups an item still lacks. */
public final class FeatureFlags {

	private FeatureFlags() {
	}

	/** The labels of the groups missing among the attributes of the item with the code; absent where none is. */
	public static Optional<List<String>> findMissingGroups(String itemCode, List<DynamicAttribute> attributes,
			ContextManager contextManager, Object filter) {
		List<String> missing = new ArrayList<String>(AttributeGroup.findMissingLabels(attributes));
		return missing.isEmpty() ? Optional.<List<String>>absent() : Optional.of(missing);
	}
}
