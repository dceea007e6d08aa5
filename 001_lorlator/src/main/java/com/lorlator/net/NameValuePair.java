package com.lorlator.net;

/** A name with its value, such as a request parameter or an option of a list. */
public final class NameValuePair {

  public final String name;

  public final String value;

  public NameValuePair(final String name, final String value) {
    this.name = name;
    this.value = value;
  }

  public NameValuePair(final String name, final int value) {
    this(name, String.valueOf(value));
  }
}
