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

        /** Whether the feature may be used: only a licensed one may, and none is. */
        public boolean isAllowed(Feature feature) {
            return getEnabledFeatures().contains(feature);
        }

        /** Whether the module of the permission is licensed: none is. */
        public boolean isEnabled(com.lorlator.appl.Permissions.Permission permission) {
            return false;
        }
    }

    /** Whether the feature is licensed: none is. */
    public boolean isLicensed(final Feature feature) {
        return false;
    }

    /** Whether the module of the permission is licensed, as {@link #hasModule} tells. */
    public boolean isLicensed(final com.lorlator.appl.Permissions.Permission permission) {
        return hasModule(permission);
    }

    /** Whether the program is licensed: no licence is installed, so it is not. */
    public boolean isLicensed() {
        return false;
    }

    private final Features features = new Features();

    public Features getFeatures() {
        return features;
    }

    /** Whether the module of the permission is licensed, as the licensed features tell. */
    public boolean hasModule(com.lorlator.appl.Permissions.Permission permission) {
        return features.isEnabled(permission);
    }

    /** The same as {@link #isLicensed()}, under the name that the pool defaults editor calls. */
    public boolean isEnabled() {
        return isLicensed();
    }
}
