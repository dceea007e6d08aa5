package com.lorlator.util.table;

import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.Table;

/** Styles the tables of the form designer; a wrapped field starts out hidden (the designer's add button shows it). */
public class TableStyler {

    private static final String TABLE_CLASS = "styledTable";
    private static final String HIDDEN_CLASS = "hiddenField";

    public static void style(final Table table) {
        table.setClass(TABLE_CLASS);
    }

    /** The field in a box that starts out hidden. */
    public Element wrap(final Input input) {
        final Span span = new Span();
        span.setClass(HIDDEN_CLASS);
        return span.addElement(input);
    }
}
