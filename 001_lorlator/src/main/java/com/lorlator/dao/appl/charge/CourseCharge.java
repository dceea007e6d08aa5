package com.lorlator.dao.appl.charge;

import com.lorlator.util.AttributeValueInfo;

import java.math.BigDecimal;
import java.util.Date;

/** One charge made for a course: when, for which course, its amount and the units charged. */
public final class CourseCharge {

  private final Date date;

  private final AttributeValueInfo course;

  private final BigDecimal amount;

  private final BigDecimal units;

  public CourseCharge(Date date, AttributeValueInfo course, BigDecimal amount, BigDecimal units) {
    this.date = date;
    this.course = course;
    this.amount = amount;
    this.units = units;
  }

  public Date getDate() {
    return date;
  }

  /** @return the title and id of the course, or null if the charge has no course. */
  public AttributeValueInfo getCourse() {
    return course;
  }

  public BigDecimal getAmount() {
    return amount;
  }

  public BigDecimal getUnits() {
    return units;
  }
}
