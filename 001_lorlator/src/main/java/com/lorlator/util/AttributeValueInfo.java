package com.lorlator.util;

/** A title together with the id that it names. */
public final class AttributeValueInfo
{
  public final String title;

  public final String id;

  public AttributeValueInfo(String title, String id)
  {
    this.title = title;
    this.id = id;
  }
}
