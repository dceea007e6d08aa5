package com.lorlator.view.component;

/** An item of an action menu: its label and the action (script or URL) it runs, or a ready HTML element. */
public class ComponentActionItem {

  private final String label;

  private final String action;

  private boolean displayHrUnderAction;

  public ComponentActionItem(final String label, final String action) {
    this.label = label;
    this.action = action;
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
}
