package com.lorlator.appl.user.name;

import org.apache.commons.lang3.StringUtils;

/**
 * How person names are shown: "Last, First Middle" when the family name comes first, otherwise
 * "First Middle Last"; the middle name only when it is shown. With the id: "name (id)".
 */
public class NameFormat {

  private final boolean showFamilyNameFirst;
  private final boolean showMiddleName;

  public NameFormat(boolean showFamilyNameFirst, boolean showMiddleName) {
    this.showFamilyNameFirst = showFamilyNameFirst;
    this.showMiddleName = showMiddleName;
  }

  public boolean isShowFamilyNameFirst() {
    return showFamilyNameFirst;
  }

  public String formatName(String firstName, String lastName) {
    return formatName(new NameOrder(firstName, null, lastName));
  }

  public String formatName(NameOrder name) {
    final String given = join(name.firstName, showMiddleName ? name.middleName : null);
    if (showFamilyNameFirst) {
      return StringUtils.isBlank(given) ? StringUtils.defaultString(name.lastName)
          : StringUtils.defaultString(name.lastName) + ", " + given;
    }
    return join(given, name.lastName);
  }

  public String formatNameAndPid(NameOrder name) {
    final String formatted = formatName(name);
    return StringUtils.isBlank(name.userId) ? formatted : formatted + " (" + name.userId + ")";
  }

  /** As {@link #formatNameAndPid(NameOrder)}, for a user's name. */
  public String formatNameAndPid(com.lorlator.appl.user.Assignment user) {
    return formatNameAndPid(user.getName());
  }

  /** As {@link #formatNameAndPid(NameOrder)}, for a person's name; the id shown is the login name. */
  public String formatNameAndPid(PersonName name) {
    final String middleName = name instanceof NameDetails ? ((NameDetails) name).getMiddleName() : null;
    return formatNameAndPid(new NameOrder(name.getUserName(), name.getFirstName(), middleName, name.getLastName()));
  }

  /** As {@link #formatNameAndPid}, for report output (whose formatters escape it for their format). */
  public String formatNameAndPidSecure(NameOrder name) {
    return formatNameAndPid(name);
  }

  /** The name with the user id, as a tooltip shows it; the bundle's text for an unknown user where there is no name. */
  public String formatForTooltip(NameOrder name, java.util.ResourceBundle bundle) {
    return name == null ? bundle.getString("user.unknown") : formatNameAndPid(name);
  }

  private static String join(String a, String b) {
    if (StringUtils.isBlank(a)) {
      return StringUtils.defaultString(b);
    }
    return StringUtils.isBlank(b) ? a : a + " " + b;
  }
}
