package com.lorlator.util;

/** A title together with the id that it names. */
public final class AttributeValueInfo
{
  public final String title;

  public final String id;

  /** The language of the title, or null. */
  public final String language;

  /** The title, as the workflow DAO names it. */
  public final String name;

  /** The kind of the object the id names, or null. */
  public final String type;

  private AttributeValueInfo(String title, String language, String id, String type)
  {
    this.title = title;
    this.language = language;
    this.id = id;
    this.name = title;
    this.type = type;
  }

  /** The title and id of an object of the kind. */
  public static AttributeValueInfo ofType(String title, String id, String type)
  {
    return new AttributeValueInfo(title, null, id, type);
  }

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
    this(title, language, id, (String) null);
  }
}
