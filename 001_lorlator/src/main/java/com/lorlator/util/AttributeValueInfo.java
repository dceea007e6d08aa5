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

  /** The REST services pass a flag after the id; the format alone decides how the id is shown. */
  public AttributeValueInfo(String title, String language, String id, boolean withId)
  {
    this(title, language, id);
  }

  public AttributeValueInfo(String title, String language, String id)
  {
    this.title = title;
    this.language = language;
    this.id = id;
  }
}
