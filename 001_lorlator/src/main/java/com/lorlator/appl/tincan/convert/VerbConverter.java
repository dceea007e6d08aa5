package com.lorlator.appl.tincan.convert;

import java.util.HashMap;

import com.lorlator.appl.tincan.json.TincanJsonVerb;

import gov.adlnet.xapi.model.Verb;

class VerbConverter extends BaseConverter<TincanJsonVerb, Verb> {

	VerbConverter(TincanConverter converters) {
		super(converters);
	}

	@Override
	protected Verb convert(TincanJsonVerb source) {
		return new Verb(source.getId(), source.getDisplay() == null ? null : new HashMap<>(source.getDisplay()));
	}
}
