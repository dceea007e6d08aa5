package com.lorlator.appl.charge;

import com.lorlator.util.DateFormatter;

/** How the payment of a catalog item shows its dates. */
public final class PaymentSettings {

	private final DateFormatter formatter;

	public PaymentSettings(final DateFormatter formatter) {
		this.formatter = formatter;
	}

	public DateFormatter getFormatter() {
		return formatter;
	}
}
