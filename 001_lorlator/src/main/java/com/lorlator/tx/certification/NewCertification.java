/*
 * Opens the certification form in create mode on a new, empty record. The current user's id goes
 * both to the form and to the e-signature marker, which also takes the context's base URL.
 */
package com.lorlator.tx.certification;

import java.util.Collections;

import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.certification.ESignatureMarker;
import com.lorlator.appl.certification.model.CertificationRecord;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.objects.ObjectType;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.certification.CertificationForm;
import com.lorlator.view.certification.FormMode;

/** Shows the form of a new certification. */
@RequiredPermission(Permission.CERTIFICATIONS)
public class NewCertification implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		// The id is read once so that the form and the marker carry the same user.
		final String userId = context.getUserSession().getUserId();
		// Every other argument is an empty map or list, a blank string or null.
		context.setView(new CertificationForm(context, new CertificationRecord(), FormMode.CREATE,
			ImmutableMap.<String, String>of(), ImmutableMap.<Integer, String>of(), ImmutableMap.<Integer, String>of(),
			null, null, userId, "", null, Collections.<SystemLanguage>emptyList(),
			new ESignatureMarker("", ObjectType.CERTIFICATION, userId, "", context.getBaseUrl(), "")));
	}
}
