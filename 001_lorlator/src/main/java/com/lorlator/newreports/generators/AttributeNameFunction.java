package com.lorlator.newreports.generators;

import com.google.common.base.Function;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

/**
 * The code of a dynamic attribute, as {@link GeneratorR312} matches the stored answers against it.
 */
final class AttributeNameFunction implements Function<DynamicAttribute, String> {

	AttributeNameFunction(GeneratorR312 generator) {
	}

	@Override
	public String apply(DynamicAttribute attribute) {
		return attribute.getCode();
	}
}
