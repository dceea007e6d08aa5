package com.lorlator.api;

import com.lorlator.xml.XmlElement;

import java.sql.SQLException;

/**
 * Answers the requests to one API report.
 */
public interface RequestHandler {

  /** The report's answer about the entity of the given id. */
  XmlElement handle(ApiRequest request, String id) throws SQLException;
}
