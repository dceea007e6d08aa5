package com.lorlator.appl.nav;

/**
 * The credit a record earns from its dependents: how many count, and their points.
 */
public class CreditSummary {

	private final int count;
	private final float points;

	public CreditSummary(int count, float points) {
		this.count = count;
		this.points = points;
	}

	public int getCount() {
		return count;
	}

	public float getPoints() {
		return points;
	}
}
