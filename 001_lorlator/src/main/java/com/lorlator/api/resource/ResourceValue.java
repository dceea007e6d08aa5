package com.lorlator.api.resource;

import com.google.common.collect.ImmutableList;
import com.lorlator.xml.XmlDates;
import com.lorlator.xml.XmlElement;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A named value of a resource that may be absent: an absent value gives no element.
 */
public class ResourceValue {

  private final String name;
  private final Object value;

  private ResourceValue(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  /** A nested resource, or none when null. */
  public static ResourceValue of(String name, ResourceElement value) {
    return new ResourceValue(name, value);
  }

  /** A date in the given time zone, or none when null. */
  public static ResourceValue of(String name, Date date, TimeZone timeZone) {
    return new ResourceValue(name, XmlDates.format(date, timeZone));
  }

  public List<XmlElement> toElements() {
    return value == null ? ImmutableList.<XmlElement>of() : new ResourceAttribute(name, value).toElements();
  }
}
