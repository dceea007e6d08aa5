package com.lorlator.appl.ai.rules;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Checks how the signed-in user may open the courses of a course list. */
public class AccessChecker {

  private final AccessControl accessControl;

  private final Assignment assignment;

  private final Connection connection;

  private final ContextManager contextManager;

  public AccessChecker(AccessControl accessControl, Assignment assignment, Connection connection,
      ContextManager contextManager) {
    this.accessControl = accessControl;
    this.assignment = assignment;
    this.connection = connection;
    this.contextManager = contextManager;
  }

  /**
   * Whether the signed-in user sees the user's course in the class read-only, without a launch link: the record is
   * another user's.
   */
  public boolean hasRooAccess(ContextManager contextManager, String userId, String courseId, String classId) {
    return userId != null && !userId.isEmpty() && assignment != null && !userId.equals(assignment.getId());
  }

  /**
   * Whether the user may open the course of the checked user's record (the course field named too): the user whose
   * record it is may, and so may a user whose rights let them see training records.
   */
  public boolean canAccess(Assignment user, String courseId, String fieldCode) {
    return user != null && assignment != null && user.getId().equals(assignment.getId())
        || accessControl.canView(com.lorlator.appl.Permissions.Permission.RECORDS_TRANSCRIPT);
  }
}
