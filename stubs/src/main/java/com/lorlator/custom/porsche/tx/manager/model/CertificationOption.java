// Stand-in for the customer's certification option (com.lorlator.custom.porsche.tx.manager.model), which no
// registry serves: a certification level and how long a certification in it is valid.
package com.lorlator.custom.porsche.tx.manager.model;

import java.util.Optional;

public class CertificationOption {

	private final int level;

	private final int validityPeriod;

	public CertificationOption(int level, int validityPeriod) {
		this.level = level;
		this.validityPeriod = validityPeriod;
	}

	/** The option of the level, with no validity period. */
	public static CertificationOption of(int level) {
		return new CertificationOption(level, 0);
	}

	public int getLevel() {
		return level;
	}

	public int getValidityPeriod() {
		return validityPeriod;
	}

	/** The option where present is set, else none. */
	public Optional<CertificationOption> asOptional(boolean present) {
		return present ? Optional.of(this) : Optional.empty();
	}
}
