package com.lorlator.appl.tincan.convert;

import com.google.gson.Gson;
import com.lorlator.appl.tincan.json.TincanJsonResult;

import gov.adlnet.xapi.model.Result;

class ResultConverter extends BaseConverter<TincanJsonResult, Result> {

	final TincanConverter converters;

	ResultConverter(TincanConverter converters) {
		super(converters);
		this.converters = converters;
	}

	@Override
	protected Result convert(TincanJsonResult source) {
		Result destination = new Result();
		destination.setScore(converters.scoreConverter.apply(source.getScore()));
		destination.setSuccess(source.getSuccess());
		destination.setCompletion(source.getCompletion());
		destination.setResponse(source.getResponse());
		destination.setDuration(source.getDuration());
		if (source.getExtensions() != null)
			destination.setExtensions(new Gson().toJsonTree(source.getExtensions()).getAsJsonObject());
		return destination;
	}
}
