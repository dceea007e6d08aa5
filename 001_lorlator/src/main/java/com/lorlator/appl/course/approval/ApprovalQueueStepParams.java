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

    NullableParam[] params = { new StringParam(ApprovalQueueStep.getDescription(input)), new StringParam(ApprovalQueueStep.getName(input)), new StringParam(ApprovalQueueStep.getGroup(input)), new StringParam(ApprovalQueueStep.getSubGroup(input)), new StringParam(ApprovalQueueStep.getComment(input)), new TimestampParam(ApprovalQueueStep.getCreatedDate(input)), new TimestampParam(ApprovalQueueStep.getStartDate(input)), new TimestampParam(ApprovalQueueStep.getReviewDate(input)), new TimestampParam(ApprovalQueueStep.getDecisionDate(input)), new TimestampParam(ApprovalQueueStep.getClosedDate(input)), new StringParam(ApprovalQueueStep.getRole(input)), new IntParam(ApprovalQueueStep.getSequence(input)), new StringParam(ApprovalQueueStep.getStatus(input).code), new StringParam(ApprovalQueueStep.getNote(input)), new StringParam(ApprovalQueueStep.getReason(input)), new StringParam(this.auditContext.getLastUpdatedByUid()), new TimestampParam(this.auditContext.getLastUpdatedDate()), new StringParam(this.auditContext.getUpdateMeaning()), new StringParam(this.auditContext.getUpdaterLegalName()), new StringParam(ApprovalQueueStep.getKey(input)) };

    if (PageContext.current() == null) ApprovalQueueStep.setCascade(!cascadeOff);

    return params;
  }
}
