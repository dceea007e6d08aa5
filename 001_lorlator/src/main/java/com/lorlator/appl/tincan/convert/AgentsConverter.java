package com.lorlator.appl.tincan.convert;

import java.util.ArrayList;
import java.util.List;

import com.lorlator.appl.tincan.json.TincanJsonActor;

import gov.adlnet.xapi.model.Agent;

class AgentsConverter extends BaseConverter<List<TincanJsonActor>, ArrayList<Agent>> {

	final TincanConverter converters;

	AgentsConverter(TincanConverter converters) {
		super(converters);
		this.converters = converters;
	}

	@Override
	protected ArrayList<Agent> convert(List<TincanJsonActor> source) {
		ArrayList<Agent> destination = new ArrayList<>();
		for (TincanJsonActor member : source)
			destination.add(converters.agentConverter.apply(member));
		return destination;
	}
}
