package com.lorlator.appl.schedule.form;

/**
 * A code with its label, shown in a schedule form.
 */
public class CodeItem {

    private final String code;

    private final String label;

    public CodeItem(final String code, final String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
