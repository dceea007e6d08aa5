package com.lorlator.appl.language.translation;

import java.util.Map;

import com.google.common.base.Optional;

/**
 * Gives the units of a translation type their settings.
 */
public class UnitTransformer {

	private final Map<String, UnitSettings> unitSettings;

	private UnitTransformer(Map<String, UnitSettings> unitSettings) {
		this.unitSettings = unitSettings;
	}

	public static UnitTransformer from(TranslationType type) {
		return new UnitTransformer(type.getUnitSettings());
	}

	/** The settings of the unit of the entry key; absent where it has no restriction. */
	public Optional<UnitSettings> settingsFor(String key) {
		return Optional.fromNullable(unitSettings.get(key));
	}
}
