/*
 * Gives a boolean as the text Yes or No, the same for every locale.
 */
package com.lorlator.localization;

import java.util.Locale;

import com.lorlator.util.Localizable;

/** A yes/no value as text. */
public class BooleanText implements Localizable {

    private final boolean value;

    public BooleanText(boolean value) {
        this.value = value;
    }

    @Override
    public String localize(Locale locale) {
        return value ? "Yes" : "No";
    }
}
