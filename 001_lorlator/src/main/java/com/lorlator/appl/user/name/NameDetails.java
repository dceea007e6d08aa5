/*
 * Adds a middle name to PersonName; the superclass keeps first name, last name and login id, while
 * userId, title and suffix are not stored.
 */
package com.lorlator.appl.user.name;

/** A person's full name and login id. */
public class NameDetails extends PersonName {

	private final String middleName;

	public NameDetails(String firstName, String middleName, String lastName, String loginId, String userId, String title,
			String suffix) {
		super(firstName, lastName, loginId);
		this.middleName = middleName;
	}

	public String getMiddleName() {
		return middleName;
	}
}
