/*
 * A Guava Function giving each CapacityInfo's name field, for mapping placements to their names.
 */
package com.lorlator.api.modulereport;

import com.google.common.base.Function;
import com.lorlator.appl.capacity.CapacityInfo;

/**
 * The name of a placement.
 */
class CapacityNameFunction implements Function<CapacityInfo, String> {

	@Override
	public String apply(CapacityInfo capacity) {
		return capacity.name;
	}
}
