/*
 * Gives fixed navigation entries such as home, help and logout one shared shape: a subclass passes
 * in only a string key, and every flag and lookup below answers with a constant or that key, so
 * subclasses hold no state of their own.
 */
package com.lorlator.appl.nav;

import com.lorlator.appl.CourseOffering;
import com.lorlator.config.system.Config;
import com.lorlator.view.ViewContext2;

import java.sql.Connection;

import org.apache.ecs.ElementContainer;

/**
 * A navigation item that is named by its key alone: its code, resource key, description and suffix are the key,
 * it is visible and applies to every configuration, and it renders as its labelled span.
 */
abstract class KeyedItem extends NavItem {

  private static final long serialVersionUID = 1L;

  KeyedItem(String key) {
    // The two flags passed up are false for every keyed item; only the key differs between
    // subclasses.
    super(key, false, false);
  }

  @Override
  protected boolean isEnabled() {
    // Every keyed item reports itself as not enabled, since none of the subclasses overrides this.
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public boolean isCompact() {
    return false;
  }

  @Override
  public boolean isRestricted() {
    return false;
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  @Override
  public boolean isApplicableTo(Config config) {
    return true;
  }

  @Override
  public boolean isAdvanced() {
    return false;
  }

  @Override
  public boolean isDirect() {
    return false;
  }

  @Override
  public CourseOffering loadRecord(String id, Config config) {
    // No keyed item has a backing record, so any id yields null and callers must cope with a null
    // offering.
    return null;
  }

  @Override
  public String getResourceKey() {
    return key;
  }

  @Override
  public String getCode() {
    return key;
  }

  @Override
  public String getDescription() {
    return key;
  }

  @Override
  String getSuffix() {
    return key;
  }

  @Override
  public boolean isExternal() {
    return false;
  }

  @Override
  public boolean isNewWindow() {
    return false;
  }

  @Override
  public ElementContainer render(ViewContext2 context, Connection connection, CourseOffering offering, String firstValue, String secondValue,
      String thirdValue, String fourthValue, String fifthValue, PersonRole role) {
    // Only the context's locale is read; the connection, offering, five values and role are
    // ignored.
    return new ElementContainer(renderSpan(context.getLocale(), "", true));
  }
}
