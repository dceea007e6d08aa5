package com.lorlator.payment;

/**
 * Names that the payment tables share.
 */
public final class PaymentConstants {

	/** The column holding the currency of a price. */
	public static final String CURRENCY = "currency";

	private PaymentConstants() {
	}
}
