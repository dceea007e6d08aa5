package com.lorlator.api;

import com.google.common.base.Optional;

import java.net.URI;
import java.sql.Connection;

/**
 * A request to an API report: the database connection, the requested URI and the calling user, if any.
 */
public class ApiRequest {

  public final Connection connection;
  public final URI uri;
  public final Optional<String> userId;

  public ApiRequest(Connection connection, URI uri, Optional<String> userId) {
    this.connection = connection;
    this.uri = uri;
    this.userId = userId;
  }
}
