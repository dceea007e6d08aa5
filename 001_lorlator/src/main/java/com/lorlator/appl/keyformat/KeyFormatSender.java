package com.lorlator.appl.keyformat;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.ContextManager;
import com.lorlator.messaging.LogContext;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sends a mail built from its template ({@code mail_template} table: subject and body per language, the template's
 * own where there is none in the language) to the user of the record.
 */
public class KeyFormatSender {

	private final KeyFormatRecord record;

	public KeyFormatSender(KeyFormatRecord record) {
		this.record = record;
	}

	/** Sends the mail, with the copies, where the template exists. */
	public void send(Connection connection, ContextManager contextManager, List<String> copyIds, LogContext mailer,
			NameFormat nameFormat, ClientSettings clientSettings, Object attachment) {
		List<String[]> texts = QueryRunner.queryForList("KeyFormatSender.send", connection,
				"SELECT subject, body FROM mail_template WHERE template_id = ? AND (language = ? OR language IS NULL)"
						+ " ORDER BY language NULLS LAST",
				rs -> new String[] { rs.getString(1), rs.getString(2) }, new StringParam(record.getTemplateId()),
				new StringParam(record.getLanguage()));
		if (texts.isEmpty())
			return;
		mailer.send(connection, null, Collections.singletonList(record.getUserId()), copyIds, texts.get(0)[0],
				texts.get(0)[1], record.getLanguage() == null ? null : Locale.forLanguageTag(record.getLanguage()));
	}
}
