package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.clock.NullableParam;

/** The parameters of the record delete for one second key, after the fixed first key. */
class RecordIdTransform implements Function<String, NullableParam[]> {

	private final String firstKey;

	RecordIdTransform(String firstKey) {
		this.firstKey = firstKey;
	}

	@Override
	public NullableParam[] apply(String secondKey) {
		return ParameterFactory.ofStringArray(firstKey, secondKey);
	}
}
