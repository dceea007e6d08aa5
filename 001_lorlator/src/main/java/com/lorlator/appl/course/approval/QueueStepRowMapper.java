/*
 * Maps each result-set row to a new approval queue step; ApprovalQueueStep.populate does the
 * column reading.
 */
package com.lorlator.appl.course.approval;

import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a step from the current row. */
final class QueueStepRowMapper implements RowMapper<ApprovalQueueStep> {
  @Override
  public final ApprovalQueueStep mapRow(ResultSet rs) throws SQLException
  {
    ApprovalQueueStep step = new ApprovalQueueStep();
    ApprovalQueueStep.populate(step, rs);
    return step;
  }
}
