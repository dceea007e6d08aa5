package com.lorlator.dao.appl.content;

import java.sql.Connection;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

/** Stores and reads the texts of posts by their numeric id ({@code content_text} table). */
public final class AttachmentWriter {

	private AttachmentWriter() {
	}

	/** Stores the text under the id, with its kind, its author and whether it is HTML. */
	public static void save(Connection connection, int kind, long id, String authorId, String text, boolean html) {
		QueryRunner.executeUpdate("AttachmentWriter.save", connection,
				"INSERT INTO content_text (id, kind, author_id, content, html) VALUES (?, ?, ?, ?, ?)",
				new StringParam(Long.toString(id)), new IntParam(kind), new StringParam(authorId), new StringParam(text),
				new StringParam(html ? "1" : "0"));
	}

	/** The text stored under the id; null where there is none. */
	public static String load(Connection connection, long id) {
		return QueryRunner.selectValue("AttachmentWriter.load", connection, "SELECT content FROM content_text WHERE id = ?",
				ColumnType.STRING, new StringParam(Long.toString(id)));
	}
}
