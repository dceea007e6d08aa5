/*
 * Builds the plain widget markup for a module. It writes a label tied to a text input, where the
 * input's name and id are the prefix followed by the module id. The input is prefilled with the
 * widget's default value and sized to the widget's width. A null widget gives a blank input of
 * default size, and the formatter accepts every user and every request.
 */
package com.lorlator.widget;

import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** Renders a module as a text input labelled with the module's title, of the widget's width where it has one. */
final class PlainFormatter implements ItemFormatter {

	private final WidgetConfig widget;

	PlainFormatter(WidgetConfig widget) {
		this.widget = widget;
	}

	@Override
	public boolean isAvailable(Connection connection, PermittedObjectPool pool) {
		return true;
	}

	@Override
	public boolean isValid(TransactionContext transaction, CourseGroup module) {
		return true;
	}

	@Override
	public void render(TransactionContext transaction, CourseGroup module, StringBuilder out, String prefix) {
		// A null widget, or a widget with no default value, leaves the input empty. For example,
		// prefix q_ and module id M1 give the name and id q_M1, which the label below also points
		// at.
		Input input = new Input(Input.TEXT, prefix + module.getId(), widget == null || widget.defaultValue == null ? ""
				: widget.defaultValue);
		input.setID(prefix + module.getId());
		// A width of zero or less leaves the size unset, so the browser's default applies.
		if (widget != null && widget.width > 0) {
			input.setSize(widget.width);
		}
		out.append(new Label(prefix + module.getId()).addElement(module.getTitle())).append(input);
	}
}
