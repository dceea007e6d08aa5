package com.lorlator.appl.tincan.convert;

import java.util.ArrayList;
import java.util.List;

import com.lorlator.appl.tincan.json.TincanJsonObject;

import gov.adlnet.xapi.model.Activity;

class ActivitiesConverter extends BaseConverter<List<TincanJsonObject>, ArrayList<Activity>> {

	final TincanConverter converters;

	ActivitiesConverter(TincanConverter converters) {
		super(converters);
		this.converters = converters;
	}

	@Override
	protected ArrayList<Activity> convert(List<TincanJsonObject> source) {
		ArrayList<Activity> destination = new ArrayList<>();
		for (TincanJsonObject activity : source)
			destination.add(converters.activityConverter.apply(activity));
		return destination;
	}
}
