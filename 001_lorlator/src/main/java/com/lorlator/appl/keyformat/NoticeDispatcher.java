/*
 * Sends the subject and message of a ReportNotice to all recipients in one mailer call. It then
 * writes a mail_attachment row for each attachment and recipient, all on the given connection. The
 * locale comes from the client settings' language tag, and is null when there are no settings or
 * no language.
 */
package com.lorlator.appl.keyformat;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Mailer;
import com.lorlator.mail.Attachments.Attachment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sends a report notice through the program's mailer, in the client's language, and queues its attachments
 * (table mail_attachment) beside the mail for each recipient.
 */
public class NoticeDispatcher {

	private final ReportNotice notice;

	public NoticeDispatcher(ReportNotice notice) {
		this.notice = notice;
	}

	public void send(Connection cx, ContextManager cm, List<Attachment> attachments, Mailer mailer, String sender,
			ClientSettings cs, List<String> copyIds, List<String> recipients) {
		Locale locale = cs == null || cs.getLanguage() == null ? null : Locale.forLanguageTag(cs.getLanguage());
		// A null copy list is replaced by an empty one before it reaches the mailer.
		List<String> copies = copyIds == null ? Collections.<String>emptyList() : copyIds;
		mailer.send(cx, sender, recipients, copies, notice.getSubject(), notice.getMessage(), locale);
		try (PreparedStatement ps = cx.prepareStatement("INSERT INTO mail_attachment (recipient_id, subject, file_path,"
				+ " file_name, queued_at) VALUES (?, ?, ?, ?, ?)")) {
			// One row goes in per recipient and attachment pair: 2 recipients and 3 attachments
			// insert 6 rows, each stamped with its own current time. A failure wraps the
			// SQLException after the mail has already been sent.
			for (String recipient : recipients) {
				for (Attachment attachment : attachments) {
					ps.setString(1, recipient);
					ps.setString(2, notice.getSubject());
					ps.setString(3, attachment.getFile().getPath());
					ps.setString(4, attachment.getFileName());
					ps.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
					ps.executeUpdate();
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
