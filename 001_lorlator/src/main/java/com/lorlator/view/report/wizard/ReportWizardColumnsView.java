/*
 * Shows the wizard's columns step as one table row per chosen column, the column's table name
 * beside the column's name, in the order the report lists them; ReportWizardStepView writes the
 * message and the table.
 */
package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportColumn;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's columns step: the chosen columns with their tables. */
public class ReportWizardColumnsView extends ReportWizardStepView {

	public ReportWizardColumnsView(ReportWizardDAO report, boolean alerts, String message) {
		super(report, alerts, message);
	}

	@Override
	void appendRows(Table table, PageContext context) {
		for (ReportColumn column : report.getColumns()) {
			addRow(table, column.getTable().getTableName(), column.name);
		}
	}
}
