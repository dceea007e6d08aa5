package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.clock.NullableParam;

/** A profile name as a query parameter. */
class NameMapper implements Function<String, NullableParam> {

	@Override
	public NullableParam apply(String name) {
		return NullableParam.of(name);
	}
}
