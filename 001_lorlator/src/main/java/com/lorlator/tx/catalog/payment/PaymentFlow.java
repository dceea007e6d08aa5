package com.lorlator.tx.catalog.payment;

/**
 * The loop flags that the payment summary reads: it goes through every item (item flag non-zero)
 * and every request parameter (parameter flag zero).
 */
final class PaymentFlow {

	private PaymentFlow() {
	}

	static int itemLoopFlag() {
		return 1;
	}

	static int paramLoopFlag() {
		return 0;
	}
}
