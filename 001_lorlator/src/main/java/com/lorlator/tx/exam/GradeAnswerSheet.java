package com.lorlator.tx.exam;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.ad.grading.AnswerChecker;
import com.lorlator.appl.ad.grading.GradeResult;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * Grades a candidate's answer sheet ({@code registId}, {@code organizationId}, {@code examAdminId}) of the exam
 * ({@code serialNo}) with the points of a right and a wrong answer ({@code passPoints}, {@code failPoints}), stores
 * the score under the grader's name and answers whether every question was right. Where the request names an item
 * ({@code itemId}), the candidate's answer to that item alone is graded against its answer key.
 */
@RequiredPermission(Permission.RO_ALLOW_EXAM_GRADING)
public class GradeAnswerSheet implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final AuditContext grader = AssignmentIdHelper.forUser(context.assignmentId().orNull());
		final String itemId = context.getStringParameter("itemId");
		final boolean correct = itemId != null
				? AnswerChecker.gradeAnswer(context.getConnection(), context.getIntParameter("organizationId"), context.getIntParameter("examAdminId"),
						itemId, context.getFloatParameter("passPoints", 0f), context.getFloatParameter("failPoints", 0f),
						context.getStringParameter("registId"), grader)
				: GradeResult.gradeSheet(context.getConnection(), context.getStringParameter("registId"), context.getIntParameter("organizationId"),
						context.getIntParameter("examAdminId"), context.getStringParameter("serialNo"), context.getFloatParameter("passPoints", 0f),
						context.getFloatParameter("failPoints", 0f), grader);
		context.getPageBuffer().append("<p class=\"gradeResult\">").append(correct).append("</p>");
	}
}
