/*
 * Builds the empty div that the planner's calendar script fills, carrying its settings as data
 * attributes. The setters return this, so a caller can chain them before render. The toolbar is on
 * and editing is off until a setter changes them.
 */
package com.lorlator.util.calendar;

import com.lorlator.view.PageContext;

import java.util.Date;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** The box of the planner's calendar that its script fills, starting at a date; with a toolbar where asked for. */
public class FeedbackPlaceholderHelper {

	private final String id;

	private boolean showToolbar = true;

	private boolean editable;

	public FeedbackPlaceholderHelper(PageContext context, String id) {
		this.id = id;
	}

	public FeedbackPlaceholderHelper setShowToolbar(boolean showToolbar) {
		this.showToolbar = showToolbar;
		return this;
	}

	public FeedbackPlaceholderHelper setEditable(boolean editable) {
		this.editable = editable;
		return this;
	}

	public Element render(boolean visible, Date start) {
		Div box = new Div();
		box.setID(id);
		// A start date is written as its epoch milliseconds, so a date one second after the epoch
		// gives "1000"; a null start gives an empty attribute.
		box.addAttribute("data-start", start == null ? "" : Long.toString(start.getTime()));
		// Both flags are written as "true" or "false" for the script to read.
		box.addAttribute("data-toolbar", Boolean.toString(showToolbar));
		box.addAttribute("data-editable", Boolean.toString(editable));
		// An invisible box is still written, only hidden with display:none, so the script can find
		// it by its id and show it later.
		if (!visible) {
			box.setStyle("display:none");
		}
		return box;
	}
}
