package com.lorlator.appl.tincan.convert;

import java.util.ArrayList;
import java.util.HashMap;

import com.lorlator.appl.tincan.json.TincanJsonDefinition;

import gov.adlnet.xapi.model.ActivityDefinition;

class ActivityDefinitionConverter extends BaseConverter<TincanJsonDefinition, ActivityDefinition> {

	final TincanConverter converters;

	ActivityDefinitionConverter(TincanConverter converters) {
		super(converters);
		this.converters = converters;
	}

	@Override
	protected ActivityDefinition convert(TincanJsonDefinition source) {
		ActivityDefinition destination = new ActivityDefinition();
		if (source.getName() != null)
			destination.setName(new HashMap<>(source.getName()));
		if (source.getDescription() != null)
			destination.setDescription(new HashMap<>(source.getDescription()));
		destination.setType(source.getType());
		destination.setMoreInfo(source.getMoreInfo());
		destination.setInteractionType(source.getInteractionType());
		if (source.getCorrectResponsesPattern() != null)
			destination.setCorrectResponsesPattern(new ArrayList<>(source.getCorrectResponsesPattern()));
		if (source.getExtensions() != null)
			destination.setExtensions(converters.mapConverter.apply(source.getExtensions()));
		return destination;
	}
}
