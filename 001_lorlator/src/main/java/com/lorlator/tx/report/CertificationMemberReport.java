package com.lorlator.tx.report;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.certification.Member;
import com.lorlator.appl.organization.Organization;
import com.lorlator.core.ContextManager;
import com.lorlator.core.RequestContext;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.report.helper.PdfReportWriter;

/**
 * The PDF certification report of the organization's users ({@link PdfReportWriter}): the parameters name the
 * organization ({@code organizationId}), the certification member ({@code memberId}), the title and the dates
 * ({@code start}, {@code end}); the request is sent on to the report's file.
 */
public class CertificationMemberReport implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		ContextManager contextManager = context.getContextManager();
		Member member = loadMember(context);
		context.setRedirectUrl(new PdfReportWriter(member, Organization.load(context.getConnection(), context.getStringParameter("organizationId")),
				context.getStringParameter("title"), context.getTimestampParameter("start"), context.getTimestampParameter("end"), contextManager)
				.generate(context.getBundle(), contextManager,
						new RequestContext(context.getConnection(), contextManager, context.getUserSession(), true), member.getId(),
						(rs, printed) -> { })
				.getRedirectUrl());
	}

	/** The certification member of the parameter {@code memberId}, with its name. */
	static Member loadMember(TransactionContext context) {
		String memberId = context.getStringParameter("memberId");
		return new Member(memberId, QueryRunner.queryOne("CertificationMemberReport.member", context.getConnection(),
				"SELECT name FROM certification_member WHERE id = ?", rs -> rs.getString(1), new StringParam(memberId)));
	}
}
