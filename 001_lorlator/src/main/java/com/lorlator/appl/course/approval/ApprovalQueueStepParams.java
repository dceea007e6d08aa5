/*
 * Turns one approval queue step into a positional parameter array by combining the step's own
 * fields with the values of one shared AuditContext. Every step mapped through the same instance
 * gets the same last-updated user, date, meaning and legal name.
 */
package com.lorlator.appl.course.approval;

import com.google.common.base.Function;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.clock.NullableParam;
import com.lorlator.view.PageContext;

final class ApprovalQueueStepParams implements Function<ApprovalQueueStep, NullableParam[]> {
  final AuditContext auditContext;

  ApprovalQueueStepParams(AuditContext auditContext) {
    this.auditContext = auditContext;
  }

  @Override
  public final NullableParam[] apply(ApprovalQueueStep input)
  {
    boolean cascadeOff = ApprovalQueueStep.isCascadeOff();

    // The array has twenty slots in a fixed order: fifteen step fields, then four audit values,
    // then the key last. Only the position ties each value to its slot, so inserting or reordering
    // an entry shifts every later value. getStatus() must not be null because its code is read
    // directly.
    NullableParam[] params = { new StringParam(input.getDescription()), new StringParam(input.getName()), new StringParam(input.getGroup()), new StringParam(input.getSubGroup()), new StringParam(input.getComment()), new TimestampParam(input.getCreatedDate()), new TimestampParam(input.getStartDate()), new TimestampParam(input.getReviewDate()), new TimestampParam(input.getDecisionDate()), new TimestampParam(input.getClosedDate()), new StringParam(input.getRole()), new IntParam(input.getSequence()), new StringParam(input.getStatus().code), new StringParam(input.getNote()), new StringParam(input.getReason()), new StringParam(this.auditContext.getLastUpdatedByUid()), new TimestampParam(this.auditContext.getLastUpdatedDate()), new StringParam(this.auditContext.getUpdateMeaning()), new StringParam(this.auditContext.getUpdaterLegalName()), new StringParam(input.getKey()) };

    // This runs only after every getter has been read, and only when there is no current page
    // context. It resets the cascade flag from the value captured before the array was built.
    if (PageContext.current() == null) ApprovalQueueStep.setCascade(!cascadeOff);

    return params;
  }
}
