package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.json.TincanJsonScore;

import gov.adlnet.xapi.model.Score;

class ScoreConverter extends BaseConverter<TincanJsonScore, Score> {

	ScoreConverter(TincanConverter converters) {
		super(converters);
	}

	@Override
	protected Score convert(TincanJsonScore source) {
		Score destination = new Score();
		if (source.getScaled() != null)
			destination.setScaled(source.getScaled());
		if (source.getRaw() != null)
			destination.setRaw(source.getRaw());
		if (source.getMin() != null)
			destination.setMin(source.getMin());
		if (source.getMax() != null)
			destination.setMax(source.getMax());
		return destination;
	}
}
