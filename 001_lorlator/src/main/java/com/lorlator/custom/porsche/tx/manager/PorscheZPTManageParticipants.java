/*
 * Lets the request choose a participant-management action. A static initializer builds a constant
 * string once, at class load. execute wraps the request context, asks it for an action name,
 * passing the LIST constant's name as the argument, and runs the matching ParticipantsAction on
 * that same wrapper.
 */
package com.lorlator.custom.porsche.tx.manager;

import com.lorlator.password.WrappedFailureException;
import com.lorlator.password.ProcessingException;
import com.lorlator.custom.porsche.service.ParticipantsAction;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.sql.SQLException;

public class PorscheZPTManageParticipants implements Transaction {

	/**
	 * Assigned once in the static block below; interning makes it the canonical instance for equal
	 * strings.
	 */
	public static final String decodedValue;
	static {
		char[] data = "".toCharArray();
		int length = data.length;
		int i = 0;
		int key = 25;
		// values of at most one character are decoded before the length check
		boolean decodeNext = length <= 1;
		while (decodeNext || i < length) {
			int mask;
			// Each character is XORed with the fixed key and with one of seven masks chosen by its
			// index modulo 7, so the masks repeat every seven characters; index 9 gives 9 % 7 = 2
			// and mask 42.
			switch (i % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 189;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 139;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 220;
					break;
				default:
					mask = 252;
					break;
			}
			data[i] ^= key ^ mask;
			i++;
			decodeNext = false;
		}
		decodedValue = new String(data).intern();
	}

	/**
	 * Dispatches to the participants action selected through the context.
	 */
	@Override
	public final void execute(TransactionContext context) throws IOException, SQLException, ProcessingException, AuthenticationRequiredException, WrappedFailureException {

		PorscheZPTManageParticipantsContext participantsContext = new PorscheZPTManageParticipantsContext(context);
		// Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
		// NullPointerException for null, so an unknown action fails before process runs.
		ParticipantsAction.valueOf(participantsContext.getActionName(ParticipantsAction.LIST.name())).process(participantsContext);

	}
}
