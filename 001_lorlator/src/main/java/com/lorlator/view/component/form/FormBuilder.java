package com.lorlator.view.component.form;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Caption;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** A read-only form: a table of labelled values under an optional title. */
public class FormBuilder {

    private final ResourceBundle bundle;

    private final List<String[]> fields = new ArrayList<String[]>();

    private String title;

    private String tableClass;

    public FormBuilder(final ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /** A form under the title. */
    public FormBuilder(final ResourceBundle bundle, final String title) {
        this.bundle = bundle;
        this.title = title;
    }

    /** The same as {@link #addField(String, String)}. */
    public void addRow(final String label, final String value) {
        addField(label, value);
    }

    /** The style class of the table. */
    public void setTableClass(final String tableClass) {
        this.tableClass = tableClass;
    }

    /** Adds a row of the label and the value (HTML). */
    public void addField(final String label, final String value) {
        fields.add(new String[] { label, value });
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /** The table of the rows added, in their order. */
    public Element generate() {
        final Table table = new Table();
        table.setLang(bundle.getLocale().toLanguageTag());
        if (tableClass != null) {
            table.setClass(tableClass);
        }
        if (title != null) {
            table.addElement(new Caption().addElement(title));
        }
        for (final String[] field : fields) {
            table.addElement(new TR().addElement(new TD(field[0])).addElement(new TD(field[1])));
        }
        return table;
    }
}
