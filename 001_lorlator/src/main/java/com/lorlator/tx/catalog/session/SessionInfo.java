package com.lorlator.tx.catalog.session;

import com.lorlator.appl.schedule.item.SupplementalItem;
import com.lorlator.appl.schedule.resource.SessionResource;
import com.lorlator.util.Range;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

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
    return dayStartHour * DateUtils.MILLIS_PER_HOUR + dayStartMinute * DateUtils.MILLIS_PER_MINUTE;
  }

  /** @return the first weekday of the schedule board ({@link java.util.Calendar} number). */
  public int getStartDay() {
    return firstWorkday;
  }

  /** @return the last weekday of the schedule board. */
  public int getEndDay() {
    return lastWorkday;
  }

  public int getStartHour() {
    return dayStartHour;
  }

  public int getStartMinute() {
    return dayStartMinute;
  }

  /** @return the hour at which the working day ends. */
  public int getEndHour() {
    return (int) (dayEndMillis / DateUtils.MILLIS_PER_HOUR);
  }

  /** @return the minute of the hour at which the working day ends. */
  public int getEndMinute() {
    return (int) (dayEndMillis % DateUtils.MILLIS_PER_HOUR / DateUtils.MILLIS_PER_MINUTE);
  }

  /** The key the session is kept under while booked, its code, and where it is scheduled from. */
  private String sessionKey;

  private String sessionCode;

  private CatalogContext catalogContext;

  /** The meeting being scheduled, the ids of the sessions scheduled with it, and the features asked of its room. */
  private com.lorlator.appl.nav.SessionSummary summary;

  private List<String> sessionIds = new java.util.ArrayList<String>();

  private List<String> selectedFeatures = new java.util.ArrayList<String>();

  /** Whether the session is held online, the kind of resource picked, and the instructor asked for. */
  private boolean online;

  private String resourceType;

  private String selectedInstructor;

  private Map<String, String> instructorChoices = new java.util.LinkedHashMap<String, String>();

  private com.lorlator.appl.facility.InstructorType instructorType = com.lorlator.appl.facility.InstructorType.UNKNOWN;

  /** The day shown where the session has no start yet, whether it may no longer be changed, and the marked resources. */
  private Timestamp defaultDate;

  private boolean disabled;

  private List<String> bookmarkedResourceIds = new java.util.ArrayList<String>();

  public String getSessionKey() {
    return sessionKey;
  }

  public void setSessionKey(final String sessionKey) {
    this.sessionKey = sessionKey;
  }

  public String getSessionCode() {
    return sessionCode;
  }

  public CatalogContext getCatalogContext() {
    return catalogContext;
  }

  public void setCatalogContext(final CatalogContext catalogContext) {
    this.catalogContext = catalogContext;
  }

  public com.lorlator.appl.nav.SessionSummary getSummary() {
    return summary;
  }

  public void setSummary(final com.lorlator.appl.nav.SessionSummary summary) {
    this.summary = summary;
  }

  public List<String> getSessionIds() {
    return sessionIds;
  }

  /** Adds the session's id to the form as a hidden field. */
  public void addHiddenFields(final org.apache.ecs.html.Form form) {
    form.addElement(new org.apache.ecs.html.Input(org.apache.ecs.html.Input.HIDDEN, "id", id == null ? "" : id));
  }

  public List<String> getSelectedFeatures() {
    return selectedFeatures;
  }

  public boolean isOnline() {
    return online;
  }

  public String getResourceType() {
    return resourceType;
  }

  public String getSelectedInstructor() {
    return selectedInstructor;
  }

  public Map<String, String> getInstructorChoices() {
    return instructorChoices;
  }

  public com.lorlator.appl.facility.InstructorType getInstructorType() {
    return instructorType;
  }

  public Timestamp getDefaultDate() {
    return defaultDate;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public List<String> getBookmarkedResourceIds() {
    return bookmarkedResourceIds;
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

  /** @return the location picked for the session: its location id. */
  public String getSelectedVenue() {
    return locationId;
  }

  /** @return the number of units of each resource the session books: its resource limits. */
  public Map<String, Integer> getResourceQuantities() {
    return resourceLimits;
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
