package com.lorlator.api.descriptor;

/**
 * The entity that an API action works on: whether it takes an id, and its type.
 */
public class ApiEntityDesc {

  public final boolean idRequired;
  public final String type;

  private ApiEntityDesc(boolean idRequired, String type) {
    this.idRequired = idRequired;
    this.type = type;
  }

  public static ApiEntityDesc create(boolean idRequired, String type) {
    return new ApiEntityDesc(idRequired, type);
  }
}
