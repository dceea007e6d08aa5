package com.lorlator.servlet.xml;

/**
 * The resource types that the resources XML names the navigation items by.
 */
public final class ResourcesXmlService {

  private ResourcesXmlService() {
  }

  /** The resource type of a navigation item's code. */
  public static Type type(String code) {
    return new Type(code);
  }

  /** A resource type. */
  public static final class Type {

    private final String value;

    Type(String value) {
      this.value = value;
    }

    public String value() {
      return value;
    }
  }
}
