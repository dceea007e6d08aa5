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
