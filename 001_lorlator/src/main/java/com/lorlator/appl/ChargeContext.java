package com.lorlator.appl;

/** The context in which the charges of course sessions are changed: that of the current thread's work. */
public final class ChargeContext {

	private static final ThreadLocal<ChargeContext> CURRENT = ThreadLocal.withInitial(ChargeContext::new);

	private ChargeContext() {
	}

	public static ChargeContext current() {
		return CURRENT.get();
	}
}
