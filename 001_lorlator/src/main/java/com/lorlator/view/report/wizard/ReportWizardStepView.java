package com.lorlator.view.report.wizard;

import com.google.common.html.HtmlEscapers;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.util.FormElements;
import com.lorlator.util.Validate;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * A step of the report wizard: the report being edited, shown as a table of the step's values, under the
 * transaction's message where alerts are shown.
 */
abstract class ReportWizardStepView implements ContextView {

	final ReportWizardDAO report;

	private final boolean alerts;

	private final String message;

	ReportWizardStepView(ReportWizardDAO report, boolean alerts, String message) {
		this.report = report;
		this.alerts = alerts;
		this.message = message;
	}

	@Override
	public void display(PageContext context) {
		StringBuilder out = context.getPageBuffer();
		if (alerts && !Validate.isBlank(message)) {
			FormElements.appendMessage(out, message);
		}
		Table table = new Table();
		appendRows(table, context);
		out.append(table.toString());
	}

	/** Adds the step's rows to the table. */
	abstract void appendRows(Table table, PageContext context);

	/** A row of the label under the key and the value, escaped. */
	static void addRow(Table table, PageContext context, String key, Object value) {
		addRow(table, context.getResourceString(key), value);
	}

	/** A row of the two texts, escaped. */
	static void addRow(Table table, String first, Object second) {
		table.addElement(new TR()
				.addElement(new TD(HtmlEscapers.htmlEscaper().escape(String.valueOf(first))))
				.addElement(new TD(HtmlEscapers.htmlEscaper().escape(String.valueOf(second)))));
	}
}
