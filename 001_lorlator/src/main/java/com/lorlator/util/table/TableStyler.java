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

    /** The same as {@link #style(Table)}. */
    public static void prepare(final Table table) {
        style(table);
    }

    /** The inputs that the designer's add button copies into a new row. */
    private final java.util.List<Input> inputs = new java.util.ArrayList<Input>();

    public void addInput(final Input input) {
        inputs.add(input);
    }

    /** Writes the script that gives the row's inputs to the designer's add button, by their ids. */
    public void writeScript(final StringBuilder sb, final org.apache.ecs.html.TR row) {
        sb.append("<script type=\"text/javascript\">var styledInputs = [");
        for (int i = 0; i < inputs.size(); i++) {
            sb.append(i == 0 ? "" : ",").append('"')
                .append(org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(inputs.get(i).getAttribute("id"))).append('"');
        }
        sb.append("];</script>");
    }

    /** The field in a box that starts out hidden. */
    public Element wrap(final Input input) {
        final Span span = new Span();
        span.setClass(HIDDEN_CLASS);
        return span.addElement(input);
    }
}
