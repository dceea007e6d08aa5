package com.lorlator.appl.tincan.convert;

import com.google.common.base.Function;

/**
 * Converts one part of a Tin Can statement into its xAPI model; nothing converts to nothing.
 */
abstract class BaseConverter<S, D> extends ConverterBase implements Function<S, D> {

	final ConverterBase owner;

	BaseConverter(ConverterBase owner) {
		this.owner = owner;
	}

	@Override
	public final D apply(S from) {
		return from == null ? null : convert(from);
	}

	protected abstract D convert(S from);
}
