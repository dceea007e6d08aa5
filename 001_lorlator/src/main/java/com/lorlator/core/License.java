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

        /** The licensed features: none. */
        public java.util.Set<Feature> getEnabledFeatures() {
            return java.util.EnumSet.noneOf(Feature.class);
        }

        /** Whether the module of the permission is licensed: none is. */
        public boolean isEnabled(com.lorlator.appl.Permissions.Permission permission) {
            return false;
        }
    }

    private final Features features = new Features();

    public Features getFeatures() {
        return features;
    }
}
