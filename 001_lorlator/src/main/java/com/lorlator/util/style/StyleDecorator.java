package com.lorlator.util.style;

import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Styles the tables of the form designer, and makes a row repeatable: once its field is filled in, a copy follows it
 * whose field's name ends in the next number (1, 2, ...).
 */
public class StyleDecorator {

    private static final String TABLE_CLASS = "styledTable";
    private static final String FIELD_CLASS = "repeatField";
    private static final String ROW_CLASS = "repeatRow";

    public static void styleTable(final Table table) {
        table.setClass(TABLE_CLASS);
    }

    /** The field, marked as the one whose filling in adds a row. */
    public Element decorate(final Input input) {
        input.setClass(FIELD_CLASS);
        return new Span().addElement(input);
    }

    /** Marks the row as repeatable and adds the script that repeats it to the page. */
    public void decorateRow(final StringBuilder page, final TR row) {
        row.setClass(ROW_CLASS);
        page.append("<script type=\"text/javascript\">(function(){var n=0;document.addEventListener('change',function(e){")
            .append("var f=e.target;if(!f.classList||!f.classList.contains('").append(FIELD_CLASS).append("')||!f.value)return;")
            .append("var r=f.closest('tr.").append(ROW_CLASS).append("');if(!r||r.nextElementSibling)return;")
            .append("if(!f.dataset.base){f.dataset.base=f.name;f.name=f.name+(++n);}")
            .append("var c=r.cloneNode(true);var g=c.querySelector('.").append(FIELD_CLASS).append("');g.value='';g.dataset.base=f.dataset.base;")
            .append("g.name=f.dataset.base+(++n);r.parentNode.appendChild(c);});})();</script>");
    }
}
