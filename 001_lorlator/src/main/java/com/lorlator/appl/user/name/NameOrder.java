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
    this.first = firstName;
    this.last = lastName;
  }

  /** The name as a {@link NameFormat} of the two switches shows it. */
  public String formatName(boolean showFamilyNameFirst, boolean showMiddleName) {
    return new NameFormat(showFamilyNameFirst, showMiddleName).formatName(this);
  }

  /** The same as firstName and lastName, under the names that the result pages read. */
  public final String first;
  public final String last;

  /** The same as {@link #load(java.sql.Connection, String)}. */
  public static NameOrder forUser(java.sql.Connection connection, String userId) {
    return load(connection, userId);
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

  /** The user's name parts as the user account holds them; null where there is no such user. */
  public static NameOrder load(java.sql.Connection connection, String userId) {
    return com.lorlator.A.values.QueryRunner.queryOne("user.name", connection,
        "SELECT first_name, middle_name, last_name FROM user_account WHERE user_id = ?",
        rs -> new NameOrder(userId, rs.getString(1), rs.getString(2), rs.getString(3)),
        new com.lorlator.A.values.StringParam(userId));
  }

  /** The name's parts in their order. */
  public Parts getFormat() {
    return new Parts();
  }

  /** The parts of the name. */
  public final class Parts {

    public java.util.List<com.lorlator.xml.XmlNode> toNodes() {
      java.util.List<com.lorlator.xml.XmlNode> nodes = new java.util.ArrayList<com.lorlator.xml.XmlNode>();
      nodes.add(new com.lorlator.xml.XmlElement("firstName", firstName));
      if (middleName != null) {
        nodes.add(new com.lorlator.xml.XmlElement("middleName", middleName));
      }
      nodes.add(new com.lorlator.xml.XmlElement("lastName", lastName));
      return nodes;
    }
  }
}
