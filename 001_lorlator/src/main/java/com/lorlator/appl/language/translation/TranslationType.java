package com.lorlator.appl.language.translation;

import java.util.Collections;
import java.util.Map;

/**
 * A kind of texts to translate (such as the texts of courses): its name, and the settings of the units whose
 * texts have restrictions, by entry key.
 */
public class TranslationType {

	private final String name;

	private final Map<String, UnitSettings> unitSettings;

	public TranslationType(String name, Map<String, UnitSettings> unitSettings) {
		this.name = name;
		this.unitSettings = Collections.unmodifiableMap(unitSettings);
	}

	public String getName() {
		return name;
	}

	public Map<String, UnitSettings> getUnitSettings() {
		return unitSettings;
	}
}
