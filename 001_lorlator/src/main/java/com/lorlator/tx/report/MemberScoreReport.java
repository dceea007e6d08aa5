package com.lorlator.tx.report;

import com.lorlator.appl.organization.Organization;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.report.helper.ReportBuilder;

/**
 * The PDF score report of the organization's users on a certification member ({@link ReportBuilder}): the parameters
 * as {@link CertificationMemberReport}'s, and {@code detailed} (y/n) for the members that the member holds; the
 * request is sent on to the report's file.
 */
public class MemberScoreReport implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		context.setRedirectUrl(new ReportBuilder(Organization.load(context.getConnection(), context.getStringParameter("organizationId")),
				CertificationMemberReport.loadMember(context), context.getTimestampParameter("start"), context.getTimestampParameter("end"),
				context.getStringParameter("title"), context.getYnParameter("detailed", false))
				.generate(context, context.getConnection()).getRedirectUrl());
	}
}
