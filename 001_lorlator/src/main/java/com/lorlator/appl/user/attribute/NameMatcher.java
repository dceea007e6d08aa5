package com.lorlator.appl.user.attribute;

import com.google.common.base.Predicate;

/** Accepts the values that belong to an attribute definition: those that start with the definition's name. */
class NameMatcher implements Predicate<String> {

    private final String definitionName;

    NameMatcher(final FormFieldBase field, final String definitionName) {
        this.definitionName = definitionName;
    }

    @Override
    public boolean apply(final String value) {
        return value != null && value.startsWith(definitionName);
    }
}
