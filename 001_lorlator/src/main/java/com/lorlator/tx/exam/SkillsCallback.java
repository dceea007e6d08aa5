package com.lorlator.tx.exam;

import java.sql.ResultSet;
import java.sql.SQLException;

import com.google.common.html.HtmlEscapers;
import com.lorlator.clock.RowProcessor;
import com.lorlator.transaction.TransactionContext;

/** Lists the skill of each row (its name) as an item of the skills list. */
final class SkillsCallback implements RowProcessor {

	private final StringBuilder list;

	SkillsCallback(TransactionContext context, StringBuilder list) {
		this.list = list;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		list.append("<li>").append(HtmlEscapers.htmlEscaper().escape(String.valueOf(rs.getString(1)))).append("</li>");
	}
}
