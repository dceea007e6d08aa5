/*
 * Turns a list of assignments into an HTML table with one single-cell row per assignment name, in
 * list order.
 */
package com.lorlator.view.enrollment;

import com.lorlator.service.model.Assignment;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** The table of a record's assignments, one row each. */
final class AssignmentTable {

	private final List<Assignment> assignments;

	AssignmentTable(List<Assignment> assignments, ResourceBundle bundle) {
		this.assignments = assignments;
	}

	Element build() {
		Table table = new Table();
		// A null list yields an empty table rather than an error.
		if (assignments != null) {
			for (Assignment assignment : assignments) {
				table.addElement(new TR().addElement(new TD(assignment.getName())));
			}
		}
		return table;
	}
}
