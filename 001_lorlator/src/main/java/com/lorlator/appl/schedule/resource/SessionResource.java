package com.lorlator.appl.schedule.resource;

import java.util.List;

/** A resource that a session books: its name, the units it has, the minutes booked before and after, and its schedule. */
public final class SessionResource {

  private final String name;

  private final int quantity;

  private final int bufferBefore;

  private final int bufferAfter;

  private final List<?> schedules;

  public SessionResource(final String name, final int quantity, final int bufferBefore, final int bufferAfter,
      final List<?> schedules) {
    this.name = name;
    this.quantity = quantity;
    this.bufferBefore = bufferBefore;
    this.bufferAfter = bufferAfter;
    this.schedules = schedules;
  }

  /** The resource's id, kind and place, the training center that holds it, and what it is booked for. */
  private String id;

  private String type;

  private String location;

  private String trainingCenterId;

  private List<com.lorlator.appl.schedule.item.SupplementalItem> bookings = java.util.Collections.emptyList();

  /** A resource of the schedule board: one of a training center, with its bookings. */
  public SessionResource(final String id, final String name, final String type, final String location,
      final String trainingCenterId, final int quantity, final List<com.lorlator.appl.schedule.item.SupplementalItem> bookings) {
    this(name, quantity, 0, 0, java.util.Collections.emptyList());
    this.id = id;
    this.type = type;
    this.location = location;
    this.trainingCenterId = trainingCenterId;
    this.bookings = bookings;
  }

  /** The value of the resource's attribute, shown with its name where the format asks for it. */
  private String attributeValue;

  /** A training resource as the booking schedule loads it: capacity and the minutes kept before and after. */
  public SessionResource(final String id, final String name, final String attributeValue, final String trainingCenterId,
      final int capacity, final int minutesBefore, final int minutesAfter) {
    this(name, capacity, minutesBefore, minutesAfter, java.util.Collections.emptyList());
    this.id = id;
    this.attributeValue = attributeValue;
    this.trainingCenterId = trainingCenterId;
  }

  public String getAttributeValue() {
    return attributeValue;
  }

  /** The same as {@link #getQuantity()}, under the name the booking schedule calls. */
  public int getCapacity() {
    return quantity;
  }

  /** The same as {@link #getBufferBefore()}, under the name the booking schedule calls. */
  public int getMinutesBefore() {
    return bufferBefore;
  }

  /** The same as {@link #getBufferAfter()}, under the name the booking schedule calls. */
  public int getMinutesAfter() {
    return bufferAfter;
  }

  public String getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public String getLocation() {
    return location;
  }

  public String getTrainingCenterId() {
    return trainingCenterId;
  }

  public List<com.lorlator.appl.schedule.item.SupplementalItem> getBookings() {
    return bookings;
  }

  public String getName() {
    return name;
  }

  public int getQuantity() {
    return quantity;
  }

  /** @return the minutes that the resource is booked before the session. */
  public int getBufferBefore() {
    return bufferBefore;
  }

  /** @return the minutes that the resource is booked after the session. */
  public int getBufferAfter() {
    return bufferAfter;
  }

  /** @return the entries of the resource's schedule. */
  public List<?> getSchedules() {
    return schedules;
  }
}
