package com.lorlator.view.component.dialog;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.I;
import org.apache.ecs.html.Span;

/**
 * An icon that opens a dialog of help: the icon, followed by the dialog's body, hidden until the icon is clicked.
 */
public class HelpDialog implements com.lorlator.view.component.HelpContent {

    private final String id;
    private final String iconClass;
    /** What is clicked to open the dialog in place of the icon; null for the icon. */
    private final Element opener;
    private Element body;

    public HelpDialog(String id, String iconClass) {
        this.id = id;
        this.iconClass = iconClass;
        this.opener = null;
    }

    /** A help dialog opened by clicking the element rather than an icon. */
    public HelpDialog(String id, Element opener) {
        this.id = id;
        this.iconClass = null;
        this.opener = opener;
    }

    public HelpDialog(String id, com.lorlator.view.component.icon.IconType icon) {
        this(id, icon.getValue());
    }

    /** A help dialog of the given id with the default help icon. */
    public HelpDialog(String id) {
        this(id, com.lorlator.view.component.icon.IconType.QUESTION);
    }

    /** The same as {@link #withContent(String)}, under the name the schedule board calls. */
    public HelpDialog withText(String text) {
        return withContent(text);
    }

    /** The same as {@link #withContent(String)}, under the name the course home page calls. */
    public HelpDialog setText(String text) {
        return withContent(text);
    }

    /** The same as {@link #withContent(String)}. */
    public HelpDialog setContent(String html) {
        return withContent(html);
    }

    public HelpDialog setContent(Element content) {
        return setBody(content);
    }

    /** Sets the dialog's body to the HTML text. */
    public HelpDialog withContent(String html) {
        return setBody(new org.apache.ecs.StringElement(html));
    }

    public HelpDialog setBody(Element body) {
        this.body = body;
        return this;
    }

    @Override
    public Element generate() {
        Span span = new Span();
        span.setID(id);
        final org.apache.ecs.MultiPartElement trigger;
        if (opener != null) {
            trigger = new Span();
            trigger.addElementToRegistry(opener);
        } else {
            trigger = new I();
            trigger.setClass(iconClass);
        }
        trigger.addAttribute("onclick", "document.getElementById('" + id + "-body').style.display='block'");
        span.addElement(trigger);
        Div dialog = new Div();
        dialog.setID(id + "-body");
        dialog.setStyle("display:none");
        if (body != null) {
            dialog.addElement(body);
        }
        span.addElement(dialog);
        return span;
    }
}
