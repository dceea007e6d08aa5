package com.lorlator.core;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;

/** Sends the program's mails: puts them in the outbox ({@code mail_outbox} table), one row per recipient. */
public class Mailer implements com.lorlator.messaging.LogContext {

	/** Puts the mail to the users (and the copies to the users in copy) in the outbox. */
	@Override
	public void send(Connection connection, String sender, List<String> recipientIds, List<String> copyIds,
			String subject, String body, Locale locale) {
		for (String recipientId : recipientIds) {
			queue(connection, sender, recipientId, false, subject, body, locale);
		}
		for (String copyId : copyIds) {
			queue(connection, sender, copyId, true, subject, body, locale);
		}
	}

	private static void queue(Connection connection, String sender, String recipientId, boolean copy, String subject,
			String body, Locale locale) {
		QueryRunner.executeUpdate("Mailer.send", connection,
				"INSERT INTO mail_outbox (sender, recipient_id, is_copy, subject, body, locale, queued_at)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?)",
				new StringParam(sender), new StringParam(recipientId), new StringParam(copy ? "Y" : "N"),
				new StringParam(subject), new StringParam(body),
				new StringParam(locale == null ? null : locale.toLanguageTag()), TimestampParam.now());
	}
}
