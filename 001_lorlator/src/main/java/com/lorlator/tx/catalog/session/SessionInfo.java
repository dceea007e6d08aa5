package com.lorlator.tx.catalog.session;

import com.lorlator.appl.schedule.item.SupplementalItem;
import com.lorlator.appl.schedule.resource.SessionResource;
import com.lorlator.util.Range;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The schedule settings of a session that is being booked: its dates, working hours and days, location, resources and restrictions. */
public class SessionInfo {

  private String id;

  private TimeZone timeZone;

  private Timestamp startDate;

  private Timestamp endDate;

  private Range<Timestamp> dateRange;

  private int dayStartHour;

  private int dayStartMinute;

  private long dayEndMillis;

  private int firstWorkday;

  private int lastWorkday;

  private String locationId;

  private Map<String, Integer> resourceLimits;

  private List<SessionResource> resources;

  private List<String> restrictionKeys;

  private Map<String, List<? extends SupplementalItem>> itemsByKey;

  private List<SupplementalItem> scheduledItems;

  private String ruleMode;

  private boolean ruleCheckSkipped;

  /** @return the time of day, in milliseconds, at which the working day starts. */
  public long getDayStartMillis() {
    return dayStartHour * 3600000L + dayStartMinute * 60000L;
  }

  public String getId() {
    return id;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(final TimeZone timeZone) {
    this.timeZone = timeZone;
  }

  public Timestamp getStartDate() {
    return startDate;
  }

  public void setStartDate(final Timestamp startDate) {
    this.startDate = startDate;
  }

  public Timestamp getEndDate() {
    return endDate;
  }

  public void setEndDate(final Timestamp endDate) {
    this.endDate = endDate;
  }

  public Range<Timestamp> getDateRange() {
    return dateRange;
  }

  public void setDateRange(final Range<Timestamp> dateRange) {
    this.dateRange = dateRange;
  }

  public int getDayStartHour() {
    return dayStartHour;
  }

  public void setDayStartHour(final int dayStartHour) {
    this.dayStartHour = dayStartHour;
  }

  public int getDayStartMinute() {
    return dayStartMinute;
  }

  public void setDayStartMinute(final int dayStartMinute) {
    this.dayStartMinute = dayStartMinute;
  }

  /** @return the time of day, in milliseconds, at which the working day ends. */
  public long getDayEndMillis() {
    return dayEndMillis;
  }

  public void setDayEndMillis(final long dayEndMillis) {
    this.dayEndMillis = dayEndMillis;
  }

  /** @return the first working day of the week (a Calendar.DAY_OF_WEEK). */
  public int getFirstWorkday() {
    return firstWorkday;
  }

  public void setFirstWorkday(final int firstWorkday) {
    this.firstWorkday = firstWorkday;
  }

  /** @return the last working day of the week (a Calendar.DAY_OF_WEEK). */
  public int getLastWorkday() {
    return lastWorkday;
  }

  public void setLastWorkday(final int lastWorkday) {
    this.lastWorkday = lastWorkday;
  }

  public String getLocationId() {
    return locationId;
  }

  public void setLocationId(final String locationId) {
    this.locationId = locationId;
  }

  public Map<String, Integer> getResourceLimits() {
    return resourceLimits;
  }

  public void setResourceLimits(final Map<String, Integer> resourceLimits) {
    this.resourceLimits = resourceLimits;
  }

  public List<SessionResource> getResources() {
    return resources;
  }

  public void setResources(final List<SessionResource> resources) {
    this.resources = resources;
  }

  public List<String> getRestrictionKeys() {
    return restrictionKeys;
  }

  public void setRestrictionKeys(final List<String> restrictionKeys) {
    this.restrictionKeys = restrictionKeys;
  }

  /** @return the items of each restriction key. */
  public Map<String, List<? extends SupplementalItem>> getItemsByKey() {
    return itemsByKey;
  }

  public void setItemsByKey(final Map<String, List<? extends SupplementalItem>> itemsByKey) {
    this.itemsByKey = itemsByKey;
  }

  /** @return the items scheduled around the session. */
  public List<SupplementalItem> getScheduledItems() {
    return scheduledItems;
  }

  public void setScheduledItems(final List<SupplementalItem> scheduledItems) {
    this.scheduledItems = scheduledItems;
  }

  /** @return how the session is checked against the items of other owners. */
  public String getRuleMode() {
    return ruleMode;
  }

  public void setRuleMode(final String ruleMode) {
    this.ruleMode = ruleMode;
  }

  public boolean isRuleCheckSkipped() {
    return ruleCheckSkipped;
  }

  public void setRuleCheckSkipped(final boolean ruleCheckSkipped) {
    this.ruleCheckSkipped = ruleCheckSkipped;
  }

}
