package com.lorlator.api.descriptor;

/**
 * An action that an API report offers: its name, the entity it works on and its description.
 */
public class ApiAction {

  public final String name;
  public final ApiEntityDesc entity;
  public final String description;

  public ApiAction(String name, ApiEntityDesc entity, String description) {
    this.name = name;
    this.entity = entity;
    this.description = description;
  }
}
