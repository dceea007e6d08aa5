package com.lorlator.appl.manager;

/** An item that a manager looks after, listed with its title and description. */
public class ManagedItem {

  private final String title;

  private final String description;

  public ManagedItem(final String title, final String description) {
    this.title = title;
    this.description = description;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }
}
