package com.lorlator.messaging;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;

/**
 * Sends the program's mails to users (see {@link com.lorlator.core.Mailer}).
 */
public interface LogContext {

	void send(Connection connection, String sender, List<String> recipientIds, List<String> copyIds, String subject,
			String body, Locale locale);
}
