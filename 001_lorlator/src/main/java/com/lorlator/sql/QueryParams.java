/*
 * Turns string values into bound query parameters in their order, which a query reads back as an
 * array.
 */
package com.lorlator.sql;

import com.lorlator.A.values.StringParam;
import com.lorlator.clock.NullableParam;

/**
 * The bound values of a query, in order.
 */
public final class QueryParams {

	private final NullableParam[] params;

	private QueryParams(NullableParam[] params) {
		this.params = params;
	}

	public static QueryParams of(String... values) {
		NullableParam[] params = new NullableParam[values.length];
		for (int i = 0; i < values.length; i++) {
			params[i] = new StringParam(values[i]);
		}
		return new QueryParams(params);
	}

	NullableParam[] toArray() {
		// A shallow copy, so a caller that changes the array leaves the stored parameters as they
		// were.
		return params.clone();
	}
}
