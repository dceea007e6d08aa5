/*
 * Turns an approval queue step into the parameter array bound by its insert. Keys come from the
 * process context's key generator and last-update values from the audit context.
 */
package com.lorlator.appl.course.approval;

import com.google.common.base.Function;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.clock.NullableParam;
import com.lorlator.core.ProcessContext;
import com.lorlator.util.Validate;

/** The insert parameters of a step, as {@link ApprovalQueueStep#save} binds them; gives a step without a key a new one. */
final class SaveFunction implements Function<ApprovalQueueStep, NullableParam[]> {
  final ProcessContext ctx;
  final AuditContext audit;

  SaveFunction(ProcessContext ctx, AuditContext audit) {
    this.ctx = ctx;
    this.audit = audit;
  }

  @Override
  public final NullableParam[] apply(ApprovalQueueStep step)
  {
    // A blank key is replaced on the step itself, not on a copy. The caller's step keeps the new
    // key, and a later apply on it generates none.
    if (Validate.isBlank(step.getKey())) {
      step.setKey(this.ctx.getKeyGenerator().nextKey());
    }

    // Binding is by position and must match the insert's column order: key, role, name, sequence,
    // status code, description, group, subgroup, comment, five dates, note, reason, then four
    // audit values, twenty in all.
    return new NullableParam[] { new StringParam(step.getKey()), new StringParam(step.getRole()), new StringParam(step.getName()), new IntParam(step.getSequence()), new StringParam(step.getStatus().code), new StringParam(step.getDescription()), new StringParam(step.getGroup()), new StringParam(step.getSubGroup()), new StringParam(step.getComment()), new TimestampParam(step.getCreatedDate()), new TimestampParam(step.getStartDate()), new TimestampParam(step.getReviewDate()), new TimestampParam(step.getDecisionDate()), new TimestampParam(step.getClosedDate()), new StringParam(step.getNote()), new StringParam(step.getReason()), new StringParam(this.audit.getLastUpdatedByUid()), new TimestampParam(this.audit.getLastUpdatedDate()), new StringParam(this.audit.getUpdateMeaning()), new StringParam(this.audit.getUpdaterLegalName()) };
  }
}
