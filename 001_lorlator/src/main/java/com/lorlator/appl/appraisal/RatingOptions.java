package com.lorlator.appl.appraisal;

/** How ratings are shown: the decimals of averages. */
public class RatingOptions {

    private final int decimalPlaces;

    public RatingOptions(final int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }
}
