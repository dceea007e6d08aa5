package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.json.TincanJsonActor;

import gov.adlnet.xapi.model.Agent;

class AgentConverter extends BaseConverter<TincanJsonActor, Agent> {

	final TincanConverter converters;

	AgentConverter(TincanConverter converters) {
		super(converters);
		this.converters = converters;
	}

	@Override
	protected Agent convert(TincanJsonActor source) {
		Agent destination = new Agent();
		destination.setName(source.getName());
		destination.setMbox(source.getMbox());
		destination.setMbox_sha1sum(source.getMbox_sha1sum());
		destination.setOpenid(converters.uriConverter.apply(source.getOpenid()));
		destination.setAccount(converters.accountConverter.apply(source.getAccount()));
		return destination;
	}
}
