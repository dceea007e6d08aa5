package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.json.TincanJsonObject;

import gov.adlnet.xapi.model.Activity;

class ActivityConverter extends BaseConverter<TincanJsonObject, Activity> {

	final TincanConverter converters;

	ActivityConverter(TincanConverter converters) {
		super(converters);
		this.converters = converters;
	}

	@Override
	protected Activity convert(TincanJsonObject source) {
		return new Activity(source.getId(), converters.definitionConverter.apply(source.getDefinition()));
	}
}
