/*
 * Holds three name strings that are set once in the constructor and returned unchanged by the
 * getters; nothing checks them, so any of them may be null.
 */
package com.lorlator.appl.user.name;

/** A person's first and last name and user name. */
public class PersonName {

    private final String firstName;
    private final String lastName;
    private final String userName;

    public PersonName(final String firstName, final String lastName, final String userName) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserName() {
        return userName;
    }
}
