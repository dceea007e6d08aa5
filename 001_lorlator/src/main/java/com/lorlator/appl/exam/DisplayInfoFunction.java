package com.lorlator.appl.exam;

/**
 * One answer column of an exam's result report: the item, section and part of the question it shows, and its header.
 */
public final class DisplayInfoFunction {

	public final int itemId;

	public final int sectionId;

	public final String subpart;

	final String label;

	DisplayInfoFunction(int itemId, int sectionId, String subpart, String label) {
		this.itemId = itemId;
		this.sectionId = sectionId;
		this.subpart = subpart;
		this.label = label;
	}
}
