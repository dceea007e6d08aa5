package com.lorlator.tx.question;

import com.google.common.base.Function;
import com.lorlator.core.pool.info.PoolEntryInfo;
import com.lorlator.format.IdFormat2;
import com.lorlator.util.AttributeValueInfo;

/** The title and code of a pool entry, in the user's title-and-id format. */
final class TitleFormatter implements Function<PoolEntryInfo, String> {

	private final IdFormat2 format;

	TitleFormatter(Object owner, IdFormat2 format) {
		this.format = format;
	}

	@Override
	public String apply(PoolEntryInfo info) {
		return format.format(new AttributeValueInfo(info.getTitle(), info.getCode()));
	}
}
