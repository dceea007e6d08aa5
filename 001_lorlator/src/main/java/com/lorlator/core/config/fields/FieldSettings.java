package com.lorlator.core.config.fields;

import com.lorlator.core.Settings;

/**
 * Which fields of the user forms are shown and which must be filled in: those of the self-registration form, and
 * those that only the user data form has, read from the same settings ("config.registration.FIELD.shown" /
 * ".required").
 */
public class FieldSettings extends RegistrationFields {

    private final Settings settings;

    public FieldSettings(Settings settings) {
        super(settings);
        this.settings = settings;
    }

    private boolean shown(String field) {
        return settings.getBoolean("config.registration." + field + ".shown", false);
    }

    private boolean required(String field) {
        return shown(field) && settings.getBoolean("config.registration." + field + ".required", false);
    }

    public boolean isCategoryShown() { return shown("category"); }
    public boolean isCategoryRequired() { return required("category"); }
    public boolean isContactInfoShown() { return shown("contactInfo"); }
    public boolean isContactInfoRequired() { return required("contactInfo"); }
    public boolean isLevelShown() { return shown("level"); }
    public boolean isLevelRequired() { return required("level"); }
    public boolean isLocationShown() { return shown("location"); }
    public boolean isOrganizationShown() { return shown("organization"); }
    public boolean isPositionShown() { return shown("position"); }
    public boolean isEmployeeTypeShown() { return shown("employeeType"); }
}
