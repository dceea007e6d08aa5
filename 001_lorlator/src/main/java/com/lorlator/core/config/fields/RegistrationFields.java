/*
 * Reads, from the settings, whether each self-registration field is shown and whether it is
 * required, plus the prefilled user id and whether registrations need approval. Every field getter
 * builds the key config.registration.FIELD.shown or .required from a fixed field name, so a
 * getter's literal must match the stored key exactly, case included. Required is derived from
 * shown, and any missing key reads as false. Nothing is cached: each call goes back to the
 * Settings object.
 */
package com.lorlator.core.config.fields;

import com.lorlator.core.Settings;

/**
 * Which fields the self-registration form shows and which of them must be filled in, read from the settings
 * ("config.registration.FIELD.shown" / ".required").
 */
public class RegistrationFields {

    /**
     * The only state; it is private, so subclasses reach it only through the public getters.
     */
    private final Settings settings;

    /**
     * Stores the settings without reading them; each getter call does its own read.
     */
    public RegistrationFields(Settings settings) {
        this.settings = settings;
    }

    /**
     * Defaulting to false means a field that has never been configured stays hidden.
     */
    private boolean shown(String field) {
        return settings.getBoolean("config.registration." + field + ".shown", false);
    }

    /**
     * Short-circuits on shown: with email.shown and email.required both true the result is true,
     * but with email.shown absent it is false whatever email.required says.
     */
    private boolean required(String field) {
        return shown(field) && settings.getBoolean("config.registration." + field + ".required", false);
    }

    /** The user id the form is prefilled with, which stands for none. */
    public String getDefaultUserId() {
        // Unlike the field keys, this one sits directly under config.registration, with no FIELD
        // segment.
        return settings.getString("config.registration.defaultUserId", "");
    }

    /** Whether a registration waits for an administrator's approval. */
    public boolean isApprovalRequired() {
        // Off unless the setting is present and true.
        return settings.getBoolean("config.registration.approvalRequired", false);
    }

    /**
     * Each pair below passes one literal field name to shown and required; adding a field means
     * adding a matching pair with the exact settings key.
     */
    public boolean isInitialsShown() { return shown("initials"); }
    public boolean isInitialsRequired() { return required("initials"); }
    public boolean isMiddleNameShown() { return shown("middleName"); }
    public boolean isMiddleNameRequired() { return required("middleName"); }
    public boolean isGenderShown() { return shown("gender"); }
    public boolean isGenderRequired() { return required("gender"); }
    public boolean isBirthDateShown() { return shown("birthDate"); }
    public boolean isBirthDateRequired() { return required("birthDate"); }
    public boolean isEmailShown() { return shown("email"); }
    public boolean isEmailRequired() { return required("email"); }
    public boolean isPhoneNumberShown() { return shown("phoneNumber"); }
    public boolean isPhoneNumberRequired() { return required("phoneNumber"); }
    public boolean isJobTitleShown() { return shown("jobTitle"); }
    public boolean isJobTitleRequired() { return required("jobTitle"); }
    public boolean isAddressLine1Shown() { return shown("addressLine1"); }
    public boolean isAddressLine1Required() { return required("addressLine1"); }
    public boolean isAddressLine2Shown() { return shown("addressLine2"); }
    public boolean isAddressLine2Required() { return required("addressLine2"); }
    public boolean isCityShown() { return shown("city"); }
    public boolean isCityRequired() { return required("city"); }
    public boolean isStateShown() { return shown("state"); }
    public boolean isStateRequired() { return required("state"); }
    public boolean isCountryShown() { return shown("country"); }
    public boolean isCountryRequired() { return required("country"); }
    public boolean isPostalCodeShown() { return shown("postalCode"); }
    public boolean isPostalCodeRequired() { return required("postalCode"); }
    public boolean isWorkPhoneShown() { return shown("workPhone"); }
    public boolean isWorkPhoneRequired() { return required("workPhone"); }
    public boolean isFaxShown() { return shown("fax"); }
    public boolean isFaxRequired() { return required("fax"); }
    public boolean isMobilePhoneShown() { return shown("mobilePhone"); }
    public boolean isMobilePhoneRequired() { return required("mobilePhone"); }
    public boolean isCompanyShown() { return shown("company"); }
    public boolean isCompanyRequired() { return required("company"); }
    /**
     * The employee number, manager and alternate-contact fields have no showFIELD alias in the
     * subclass and are reached only through these names.
     */
    public boolean isEmployeeNumberShown() { return shown("employeeNumber"); }
    public boolean isEmployeeNumberRequired() { return required("employeeNumber"); }
    public boolean isDepartmentShown() { return shown("department"); }
    public boolean isDepartmentRequired() { return required("department"); }
    public boolean isDivisionShown() { return shown("division"); }
    public boolean isDivisionRequired() { return required("division"); }
    public boolean isManagerNameShown() { return shown("managerName"); }
    public boolean isManagerNameRequired() { return required("managerName"); }
    public boolean isManagerEmailShown() { return shown("managerEmail"); }
    public boolean isManagerEmailRequired() { return required("managerEmail"); }
    public boolean isAlternateContactNameShown() { return shown("alternateContactName"); }
    public boolean isAlternateContactNameRequired() { return required("alternateContactName"); }
    public boolean isAlternateContactEmailShown() { return shown("alternateContactEmail"); }
    public boolean isAlternateContactEmailRequired() { return required("alternateContactEmail"); }
    public boolean isHireDateShown() { return shown("hireDate"); }
    public boolean isHireDateRequired() { return required("hireDate"); }
    /**
     * Only organization levels 1 to 4 and 8 have keys here; any other level has no getter.
     */
    public boolean isOrgLevel1Shown() { return shown("orgLevel1"); }
    public boolean isOrgLevel1Required() { return required("orgLevel1"); }
    public boolean isOrgLevel2Shown() { return shown("orgLevel2"); }
    public boolean isOrgLevel2Required() { return required("orgLevel2"); }
    public boolean isOrgLevel3Shown() { return shown("orgLevel3"); }
    public boolean isOrgLevel3Required() { return required("orgLevel3"); }
    public boolean isOrgLevel4Shown() { return shown("orgLevel4"); }
    public boolean isOrgLevel4Required() { return required("orgLevel4"); }
    public boolean isOrgLevel8Shown() { return shown("orgLevel8"); }
    public boolean isOrgLevel8Required() { return required("orgLevel8"); }
}
