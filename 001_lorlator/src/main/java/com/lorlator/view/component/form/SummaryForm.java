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

	private final java.util.List<Element> hiddenFields = new java.util.ArrayList<Element>();

	private String cssClass;

	private boolean collapsible;

	private boolean autoSubmit;

	private String submitScript;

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

	/** The style class of the form's block. */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/** Whether the form's block can be folded away. */
	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	/** Whether the form is posted as soon as a choice changes; a script given runs first. */
	public void setAutoSubmit(boolean autoSubmit, String script) {
		this.autoSubmit = autoSubmit;
		this.submitScript = script;
	}

	/** Adds a hidden field to the form. */
	public void addHidden(String name, String value) {
		hiddenFields.add(com.lorlator.util.FormElements.hidden(name, value));
	}

	/** Adds the list's state as a hidden field under the name (its id given too). */
	public void addListState(String name, String id, String state) {
		hiddenFields.add(com.lorlator.util.FormElements.hidden(name, id, state));
	}

	/** Adds the panel as a row of its own. */
	public void addPanel(Element panel) {
		add(panel);
		nextRow();
	}

	/** The form with its rows. */
	public Element generate() {
		Form form = new Form(action, table).setName(name).setMethod("post");
		for (Element hidden : hiddenFields) {
			form.addElement(hidden);
		}
		if (autoSubmit) {
			form.addAttribute("onchange", (submitScript == null ? "" : submitScript + ";") + "this.submit()");
		}
		Div div = new Div();
		div.addElement(form);
		String classes = (cssClass == null ? "" : cssClass) + (collapsible ? " collapsible" : "");
		if (!classes.trim().isEmpty()) {
			div.setClass(classes.trim());
		}
		return div;
	}
}
