package com.lorlator.appl.schedule.form;

/**
 * A text shown in a schedule form.
 */
public class TextItem {

    private final String text;

    public TextItem(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
