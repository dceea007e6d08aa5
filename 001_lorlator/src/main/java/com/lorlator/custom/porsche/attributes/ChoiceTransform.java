/*
 * Turns each attribute choice into its label as a Guava Function; a null choice fails with
 * NullPointerException.
 */
package com.lorlator.custom.porsche.attributes;

import com.google.common.base.Function;
import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;

/**
 * Maps a drop-down choice to its label.
 */
final class ChoiceTransform implements Function<AttributeChoice, String> {

    @Override
    public String apply(AttributeChoice choice) {
        return choice.getLabel();
    }
}
