package com.lorlator.appl.course;

import com.lorlator.appl.PriceSetting;

/** One charge of a registration: its amount. */
public final class ChargeEntry {

	public final PriceSetting.Price detail;

	public ChargeEntry(final PriceSetting.Price detail) {
		this.detail = detail;
	}
}
