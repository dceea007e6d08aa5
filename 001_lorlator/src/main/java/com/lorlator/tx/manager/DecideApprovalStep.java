package com.lorlator.tx.manager;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.course.approval.ApprovalQueueStep;
import com.lorlator.appl.course.approval.ApprovalStatus;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.core.ContextManager;
import com.lorlator.log.LoggerFactory;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * The approver's decision on a step of an enrollment's approval queue (parameter {@code key}): answered where the
 * parameter {@code approve} is Y, else refused, with the approver's {@code comment}. The step is loaded with what it
 * needs (its transcript, course and enrollment policy) and stored with the decision's date.
 */
@RequiredPermission(Permission.ENROLLMENT_APPROVAL)
public class DecideApprovalStep implements Transaction {

    @Override
    public void execute(final TransactionContext context) throws java.sql.SQLException {
        final ContextManager contextManager = context.getContextManager();
        final Connection connection = context.getConnection();
        final String userId = context.assignmentId().orNull();
        final ApprovalQueueStep step = ApprovalQueueStep.loadByKey(connection, context.getStringParameter("key"));
        step.initialize(contextManager, connection);
        step.setStatus(context.getYnParameter("approve") ? ApprovalStatus.ANSWERED : ApprovalStatus.REFUSED);
        step.setComment(context.getStringParameter("comment"));
        step.setDecisionDate(new Timestamp(System.currentTimeMillis()));
        step.update(connection, LoggerFactory.getLogger(contextManager, userId), AssignmentIdHelper.forUser(userId));
    }
}
