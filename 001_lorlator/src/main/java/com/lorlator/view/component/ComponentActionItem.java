package com.lorlator.view.component;

/** An item of an action menu: its label and the action (script or URL) it runs, or a ready HTML element. */
public class ComponentActionItem {

  private final String label;

  private final String action;

  private boolean displayHrUnderAction;

  private String id;

  private final java.util.Map<String, String> attributes = new java.util.LinkedHashMap<String, String>();

  public ComponentActionItem(final String label, final String action) {
    this.label = label;
    this.action = action;
  }

  /** An item of its own id (its link's id), with its label and action. */
  public ComponentActionItem(final String id, final String label, final String action) {
    this(label, action);
    this.id = id;
  }

  public String getId() {
    return id;
  }

  /** An item shown as the given HTML, with no action of its own. */
  public ComponentActionItem(final String html) {
    this(html, null);
  }

  public String getLabel() {
    return label;
  }

  public String getAction() {
    return action;
  }

  public boolean isDisplayHrUnderAction() {
    return displayHrUnderAction;
  }

  /** Sets whether a separator line is shown under the item. */
  public void setDisplayHrUnderAction(final boolean displayHrUnderAction) {
    this.displayHrUnderAction = displayHrUnderAction;
  }

  /** Adds an attribute that the item's link carries (the item's action reads it). */
  public void addAttribute(final String name, final String value) {
    attributes.put(name, value);
  }

  public java.util.Map<String, String> getAttributes() {
    return java.util.Collections.unmodifiableMap(attributes);
  }
}
