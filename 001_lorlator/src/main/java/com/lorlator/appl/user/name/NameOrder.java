package com.lorlator.appl.user.name;

/**
 * A person's name parts, with the person's id where known.
 */
public class NameOrder {

  public final String userId;
  public final String firstName;
  public final String middleName;
  public final String lastName;

  public NameOrder(String firstName, String middleName, String lastName) {
    this(null, firstName, middleName, lastName);
  }

  public NameOrder(String userId, String firstName, String middleName, String lastName) {
    this.userId = userId;
    this.firstName = firstName;
    this.middleName = middleName;
    this.lastName = lastName;
  }

  public String getUserId() {
    return userId;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }
}
