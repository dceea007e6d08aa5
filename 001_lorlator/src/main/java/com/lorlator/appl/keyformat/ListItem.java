package com.lorlator.appl.keyformat;

/**
 * An item of a configured list.
 */
public class ListItem {

	/** The role type the item's message is for. */
	public int roleType;

	/** The item's title as the list shows it. */
	public String title;
}
