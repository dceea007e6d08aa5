package com.lorlator.tx.certification;

import java.sql.Timestamp;
import java.time.LocalDate;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.certification.CertificationContext;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.DateUtil;
import com.lorlator.view.certification.CertificationForm;

/**
 * Writes the preview of a certification's renewal dates: from the expiry date (parameter {@code expiry},
 * yyyy-MM-dd), renewed every {@code term} of the {@code unit} (DAYS or YEARS).
 */
@RequiredPermission(Permission.CERTIFICATIONS)
public class PreviewRenewalDates implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		context.getPageBuffer().append(CertificationForm.buildDateOptionsFor(new CertificationContext(context),
			Timestamp.valueOf(LocalDate.parse(context.getStringParameter("expiry")).atStartOfDay()),
			DateUtil.valueOf(context.getStringParameter("unit")), context.getIntParameter("term")));
	}
}
