/*
 * Holds one learning module's id, title and three display flags, all fixed by the constructor and
 * returned unchanged; the flags are independent, so no combination of them is rejected.
 */
package com.lorlator.model.competency;

/** A learning module of a competency as the user's competency list shows it. */
public class LearningModuleInfo {

	private final String learningId;
	private final String title;
	private final boolean withinGracePeriod;
	private final boolean expiring;
	private final boolean inRenewalPeriod;

	/**
	 * The three booleans follow the title in the order grace period, expiring, renewal period;
	 * since they share a type, swapped arguments still compile.
	 */
	public LearningModuleInfo(String learningId, String title, boolean withinGracePeriod, boolean expiring,
			boolean inRenewalPeriod) {
		this.learningId = learningId;
		this.title = title;
		this.withinGracePeriod = withinGracePeriod;
		this.expiring = expiring;
		this.inRenewalPeriod = inRenewalPeriod;
	}

	public String getLearningId() {
		return learningId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isWithinGracePeriod() {
		return withinGracePeriod;
	}

	public boolean isExpiring() {
		return expiring;
	}

	public boolean isInRenewalPeriod() {
		return inRenewalPeriod;
	}
}
