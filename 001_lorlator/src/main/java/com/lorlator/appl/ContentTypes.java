package com.lorlator.appl;

import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.user.Assignment;
import com.lorlator.password.PasswordFacade;
import com.lorlator.transaction.TransactionContext;

/**
 * The page templates that transactions answer with, and the check of the electronic signature (user name and
 * password) that a change of the request is signed with.
 */
public class ContentTypes {

	public static final String SUCCESS_PAGE = "success";

	public static final String ERROR_PAGE = "error";

	/** The schedule board's page, read-only and editable. */
	public static final String STANDARD = "standard";

	public static final String EDITABLE = "editable";

	private final TransactionContext context;

	public ContentTypes(TransactionContext context) {
		this.context = context;
	}

	/** Whether the signed-in user signed with the own user name and password. */
	public boolean verify(String userName, String password, ESignatureConfig config) {
		Assignment user = context.assignment().orNull();
		return user != null && user.getUsername().equals(userName) && PasswordFacade.matches(password, user);
	}
}
