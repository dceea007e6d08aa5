package com.lorlator.view.util;

import java.util.ArrayList;
import java.util.List;

import com.lorlator.view.ViewContext2;

import org.apache.ecs.Element;

/**
 * A list shown in a page: its rows, written into the element the page gives it.
 */
public class ListContext {

    private final List<Element> rows = new ArrayList<Element>();
    private StringBuilder pageBuffer;
    private boolean scripted;
    public ListContext() {
    }

    /** A list of the page; the state, name, title and style class that the page gives it are not read: it shows its rows alone. */
    public ListContext(String state, String name, String title, String styleClass) {
    }

    public ListContext addRow(Element row) {
        rows.add(row);
        return this;
    }

    /** Binds the list to the page's output; scripted lists also write their script there. */
    public void init(StringBuilder pageBuffer, boolean scripted) {
        this.pageBuffer = pageBuffer;
        this.scripted = scripted;
    }

    /** Adds the scripts that the list needs: jQuery UI, which lays out its rows. */
    public void addScripts(com.lorlator.util.JQuery jQuery) {
        jQuery.ui();
    }

    /** The same as {@link #addScripts}, under the name that the attendance calendar calls. */
    public void registerScripts(com.lorlator.util.JQuery jQuery) {
        addScripts(jQuery);
    }

    /** Writes the rows into the parent element. */
    public void render(ViewContext2 pageContext, Element parent, Object state) {
        for (Element row : rows) {
            parent.addElementToRegistry(row);
        }
    }
}
