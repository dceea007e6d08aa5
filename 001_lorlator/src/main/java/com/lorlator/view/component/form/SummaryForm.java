package com.lorlator.view.component.form;

import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * A form of choices laid out in rows of a table, posted to the action; the rows are grouped in sections.
 */
public final class SummaryForm {

	private final String name;

	private final String action;

	private final Table table = new Table();

	private TR row = new TR();

	private SummaryForm(String name, String action) {
		this.name = name;
		this.action = action;
	}

	/** A form under the name, posted to the action. */
	public static SummaryForm create(String name, String action, ResourceBundle bundle) {
		return new SummaryForm(name, action);
	}

	/** Adds the element as the next cell of the current row. */
	public void add(Element element) {
		row.addElement(new TD(element));
	}

	/** Ends the current row; what is added next starts a new one. */
	public void nextRow() {
		table.addElement(row);
		row = new TR();
	}

	/** Ends the section of rows; a closing rule is drawn where a separator is asked for. */
	public void endSection(boolean separator) {
		nextRow();
		if (separator) {
			table.addElement(new TR(new TD(new org.apache.ecs.html.HR()).setColSpan(99)));
		}
	}

	/** The form with its rows. */
	public Element generate() {
		return new Div().addElement(new Form(action, table).setName(name).setMethod("post"));
	}
}
