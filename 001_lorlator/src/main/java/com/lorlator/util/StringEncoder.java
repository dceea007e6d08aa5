package com.lorlator.util;

import com.google.common.base.Function;

/**
 * Turns one value into another; handed to Guava's transform helpers.
 */
public interface StringEncoder<F, T> extends Function<F, T> {

	@Override
	T apply(F from);
}
