package com.lorlator.appl.language.xliff;

import java.util.Map;

import com.google.common.base.Function;
import com.lorlator.appl.language.translation.UnitTransformer;

import oasis.names.tc.xliff.document._2.Segment;
import oasis.names.tc.xliff.document._2.Source;
import oasis.names.tc.xliff.document._2.Unit;

/**
 * Writes an entry of a translation document as a unit: its key is the unit's id, its text the source of the
 * unit's one segment, and the unit carries the settings of its entry.
 */
final class EntryToUnit implements Function<Map.Entry<String, String>, Unit> {

	private final XliffFormat format;
	private final UnitTransformer transformer;

	EntryToUnit(XliffFormat format, UnitTransformer transformer) {
		this.format = format;
		this.transformer = transformer;
	}

	@Override
	public Unit apply(Map.Entry<String, String> entry) {
		Unit unit = format.xliffFactory.createUnit();
		unit.setId(entry.getKey());
		Source source = format.xliffFactory.createSource();
		source.getContent().add(entry.getValue() == null ? "" : entry.getValue());
		Segment segment = format.xliffFactory.createSegment();
		segment.setSource(source);
		unit.getSegmentOrIgnorable().add(segment);
		format.applyUnitAttributes(transformer.settingsFor(entry.getKey()), unit);
		return unit;
	}
}
