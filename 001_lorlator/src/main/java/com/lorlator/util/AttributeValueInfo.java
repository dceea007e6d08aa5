package com.lorlator.util;

/** A title together with the id that it names. */
public final class AttributeValueInfo
{
  public final String title;

  public final String id;

  /** The language of the title, or null. */
  public final String language;

  public AttributeValueInfo(String title, String id)
  {
    this(title, null, id);
  }

  public AttributeValueInfo(String title, String language, String id)
  {
    this.title = title;
    this.language = language;
    this.id = id;
  }
}
