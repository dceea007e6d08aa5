package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.json.TincanJsonObject;

import gov.adlnet.xapi.model.IStatementObject;

class StatementObjectConverter extends BaseConverter<TincanJsonObject, IStatementObject> {

	final TincanConverter converters;

	StatementObjectConverter(TincanConverter converters) {
		super(converters);
		this.converters = converters;
	}

	@Override
	protected IStatementObject convert(TincanJsonObject source) {
		if (source.getObjectType() != null && !"Activity".equals(source.getObjectType()))
			throw new ConversionException(converters, "object type " + source.getObjectType());
		return converters.activityConverter.apply(source);
	}
}
