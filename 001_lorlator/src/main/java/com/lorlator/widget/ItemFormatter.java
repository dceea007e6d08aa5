package com.lorlator.widget;

import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;

/** Renders a module as a widget. */
public interface ItemFormatter {

	/** Whether the formatter can be used by the user of the pool. */
	boolean isAvailable(Connection connection, PermittedObjectPool pool);

	/** Whether the request's settings of the formatter are valid for the module. */
	boolean isValid(TransactionContext transaction, CourseGroup module);

	/** Appends the widget of the module, its fields named with the prefix. */
	void render(TransactionContext transaction, CourseGroup module, StringBuilder out, String prefix);
}
