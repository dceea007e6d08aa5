/*
 * Handles user account approval. A static initializer builds a constant string at class load.
 * execute wraps the request context in a UserAccountApprovalContext, asks that wrapper for its
 * approval action and performs the action on the same wrapper. Any exception from these steps is
 * caught and printed, so execute returns normally and its callers see no failure.
 */
package com.lorlator.custom.porsche.tx.manager;

import com.lorlator.password.WrappedFailureException;
import com.lorlator.password.ProcessingException;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.sql.SQLException;

public class UserAccountApproval implements Transaction {

	public static final String decodedValue;
	static {
		char[] data = "".toCharArray();
		int length = data.length;
		int i = 0;
		int key = 183;
		// values of at most one character are decoded before the length check
		boolean decodeNext = length <= 1;
		while (decodeNext || i < length) {
			int mask;
			// Same per-character scheme as the participant-management class, with key 183 and its
			// own seven masks; index 3 selects mask 123.
			switch (i % 7) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 152;
					break;
				case 2:
					mask = 167;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 138;
					break;
				case 5:
					mask = 116;
					break;
				default:
					mask = 164;
					break;
			}
			data[i] ^= key ^ mask;
			i++;
			decodeNext = false;
		}
		decodedValue = new String(data).intern();
	}

	@Override
	public void execute(TransactionContext context) throws IOException, SQLException, ProcessingException, AuthenticationRequiredException, WrappedFailureException {
		try {
			UserAccountApprovalContext approvalContext = new UserAccountApprovalContext(context);
			approvalContext.getApprovalAction().perform(approvalContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
