package com.lorlator.tx.exam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

import com.lorlator.clock.RowProcessor;

/** Adds each exam of a row (id, title) that is among the installed exams to the select; the current one is selected. */
final class OptionCallback implements RowProcessor {

	private final Set<?> installedExams;

	private final String currentValue;

	private final Select select;

	OptionCallback(Set<?> installedExams, String currentValue, Select select) {
		this.installedExams = installedExams;
		this.currentValue = currentValue;
		this.select = select;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		String id = rs.getString(1);
		if (installedExams.contains(id)) {
			select.addElement(new Option().setValue(id).addElement(rs.getString(2)).setSelected(id.equals(currentValue)));
		}
	}
}
