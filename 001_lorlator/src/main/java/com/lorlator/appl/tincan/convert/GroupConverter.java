package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.json.TincanJsonActor;

import gov.adlnet.xapi.model.Group;

class GroupConverter extends BaseConverter<TincanJsonActor, Group> {

	final TincanConverter converters;

	GroupConverter(TincanConverter converters) {
		super(converters);
		this.converters = converters;
	}

	@Override
	protected Group convert(TincanJsonActor source) {
		Group destination = new Group(converters.agentsConverter.apply(source.getMember()));
		destination.setName(source.getName());
		destination.setMbox(source.getMbox());
		destination.setMbox_sha1sum(source.getMbox_sha1sum());
		destination.setOpenid(converters.uriConverter.apply(source.getOpenid()));
		destination.setAccount(converters.accountConverter.apply(source.getAccount()));
		return destination;
	}
}
