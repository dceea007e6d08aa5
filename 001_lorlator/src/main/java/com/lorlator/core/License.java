package com.lorlator.core;

/**
 * The licence the program runs under. No licence is installed with this program, so it grants no
 * licensed feature.
 */
public final class License {

    /** The licensed features. */
    public static final class Features {

        private Features() {
        }

        /** Whether organizations are licensed. */
        public boolean isOrganizationEnabled() {
            return false;
        }
    }

    private final Features features = new Features();

    public Features getFeatures() {
        return features;
    }
}
