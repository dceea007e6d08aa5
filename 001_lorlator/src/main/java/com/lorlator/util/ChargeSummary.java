package com.lorlator.util;

import com.lorlator.appl.course.ChargeEntry;

import java.util.List;

/** What a registration costs: its charges, and whether it brings a charge, a refund or a credit. */
public final class ChargeSummary {

	private final List<ChargeEntry> charges;

	private final boolean refund;

	private final boolean credit;

	public ChargeSummary(final List<ChargeEntry> charges, final boolean refund, final boolean credit) {
		this.charges = charges;
		this.refund = refund;
		this.credit = credit;
	}

	public List<ChargeEntry> getCharges() {
		return charges;
	}

	/** Whether one of the charges has an amount. */
	public boolean hasCharge() {
		for (final ChargeEntry charge : charges) {
			if (charge.detail.amount > 0.0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasRefund() {
		return refund;
	}

	public boolean hasCredit() {
		return credit;
	}
}
