package com.lorlator.custom.porsche.tx.manager;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.transaction.TransactionContext;

/**
 * The request of the account approval transaction: the account (parameter {@code userId}) and the
 * decision (parameter {@code action}: APPROVE or REJECT).
 */
public final class UserAccountApprovalContext {

	/** A decision on an account that waits for approval: approved accounts become active, rejected ones closed. */
	public enum ApprovalAction {
		APPROVE(UserStatus.ACTIVE), REJECT(UserStatus.ACCOUNT_CLOSED);

		private final UserStatus newStatus;

		ApprovalAction(UserStatus newStatus) {
			this.newStatus = newStatus;
		}

		public void perform(UserAccountApprovalContext context) {
			QueryRunner.executeUpdate("userAccountApproval.perform", context.context.getConnection(),
					"UPDATE user_account SET status = ? WHERE user_id = ? AND status IN (?, ?)",
					new IntParam(newStatus.ordinal()), new StringParam(context.getUserId()),
					new IntParam(UserStatus.IN_APPROVAL.ordinal()), new IntParam(UserStatus.SELF_REGISTRATION_USER_PEND_FOR_APPROVAL.ordinal()));
		}
	}

	private final TransactionContext context;

	public UserAccountApprovalContext(TransactionContext context) {
		this.context = context;
	}

	public ApprovalAction getApprovalAction() {
		return ApprovalAction.valueOf(context.getStringParameter("action"));
	}

	public String getUserId() {
		return context.getStringParameter("userId");
	}
}
