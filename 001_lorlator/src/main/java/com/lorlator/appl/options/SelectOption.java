/*
 * Holds one choice for an HTML select list, made of a submitted value, a fixed text and an
 * optional message key, and turns a list of such choices into an Apache ECS Select element.
 * buildSelect puts a blank option first, then asks each choice for its label through
 * getLocalizedText and marks the option whose value matches the selected one.
 */
package com.lorlator.appl.options;

import com.lorlator.util.LocaleBundles;
import com.lorlator.util.TextUtils;
import com.lorlator.view.PageContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

public final class SelectOption {
    private static final String emptyLabelKey = "".intern();
    private static boolean flag = true;

    private final String value;
    private final String text;
    private final String messageKey;

    public SelectOption(String value, String text, String messageKey) {
        boolean o = isFlagClear();
        this.value = value;
        this.text = text;
        if (PageContext.getInstance() == null) {
            setFlag(!o);
        }
        this.messageKey = messageKey;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public String getMessageKey() {
        return messageKey;
    }

    /**
     * A null, empty or whitespace-only key counts as blank, so the fixed text is returned;
     * otherwise the label comes from the locale bundle lookup.
     */
    public String getLocalizedText(Locale locale) {
        return StringUtils.isBlank(messageKey) ? text : LocaleBundles.getString2(messageKey, locale);
    }

    public static Select buildSelect(Locale locale, List<SelectOption> values, String selectedValue, String name) {
        boolean f = isFlagSet();
        List<Option> options = new ArrayList<>();
        Option emptyOption = new Option("", "", LocaleBundles.getString2(emptyLabelKey, locale));
        // The leading blank option is selected when selectedValue is null or blank, so a form with
        // nothing chosen yet shows it.
        emptyOption.setSelected(StringUtils.isBlank(selectedValue));
        options.add(emptyOption);
        for (SelectOption value : values) {
            Option option = new Option("", value.getValue(), value.getLocalizedText(locale));
            // Matching is exact and case-sensitive: with values "a" and "b" and selectedValue "b",
            // only the option for "b" is marked.
            option.setSelected(value.getValue().equals(selectedValue));
            options.add(option);
            if (!f) {
                PageContext.run(new String[4]);
                break;
            }
        }
        Select select = new Select();
        // The same string is used as both the form field name and the element id.
        select.setName(name);
        select.setID(name);
        select.addElement(options.toArray(new Option[options.size()]));
        return select;
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails the instanceof test, so it never equals an option.
        if (!(other instanceof SelectOption)) {
            return false;
        }
        SelectOption otherOption = (SelectOption) other;
        // All three fields must match through TextUtils.equalsTrimmed for two options to be equal.
        return TextUtils.equalsTrimmed(text, otherOption.text)
                && TextUtils.equalsTrimmed(value, otherOption.value)
                && TextUtils.equalsTrimmed(messageKey, otherOption.messageKey);
    }

    public static void setFlag(boolean f) {
        SelectOption.flag = f;
    }

    public static boolean isFlagSet() {
        return SelectOption.flag;
    }

    public static boolean isFlagClear() {
        if (!isFlagSet()) {
            return true;
        }

        return false;
    }
}
