/*
 * Answers, for each user-form field, whether it is shown and whether it must be filled in, from
 * boolean settings under config.registration.FIELD.shown and config.registration.FIELD.required.
 * Switches that the base class already reads are offered again under the page's showFIELD and
 * isFIELDRequired names by calling the base getters, while fields the base lacks go through this
 * class's own helpers. Both layers read the one Settings object handed to the constructor.
 */
package com.lorlator.core.config.fields;

import com.lorlator.core.Settings;

/**
 * Which fields of the user forms are shown and which must be filled in: those of the self-registration form, and
 * those that only the user data form has, read from the same settings ("config.registration.FIELD.shown" /
 * ".required").
 */
public class FieldSettings extends RegistrationFields {

    /**
     * Kept here as well because the base class's field and helpers are private; both refer to the
     * same Settings instance.
     */
    private final Settings settings;

    /**
     * Hands the settings to the base so that its getters and this class's read the same source.
     */
    public FieldSettings(Settings settings) {
        super(settings);
        this.settings = settings;
    }

    /**
     * An absent key counts as not shown.
     */
    private boolean shown(String field) {
        return settings.getBoolean("config.registration." + field + ".shown", false);
    }

    /**
     * A field is required only when it is also shown: with category.shown false and
     * category.required true, isCategoryRequired gives false, and the short-circuit means the
     * second key is not read at all.
     */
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
    /**
     * Reads the key "organization", which is separate from the orgLevelN keys behind
     * showOrganizationLevelN.
     */
    public boolean isOrganizationShown() { return shown("organization"); }
    public boolean isPositionShown() { return shown("position"); }
    public boolean isEmployeeTypeShown() { return shown("employeeType"); }

    // The self-registration page names the same switches showFIELD and isFIELDRequired.
    public boolean showInitials() { return isInitialsShown(); }
    public boolean showMiddleName() { return isMiddleNameShown(); }
    public boolean showGender() { return isGenderShown(); }
    public boolean showBirthDate() { return isBirthDateShown(); }
    public boolean showEmail() { return isEmailShown(); }
    /**
     * The names differ from the key: showPhone and isPhoneRequired read phoneNumber through the
     * base getters.
     */
    public boolean showPhone() { return isPhoneNumberShown(); }
    public boolean isPhoneRequired() { return isPhoneNumberRequired(); }
    public boolean showJobTitle() { return isJobTitleShown(); }
    public boolean showAddressLine1() { return isAddressLine1Shown(); }
    public boolean showAddressLine2() { return isAddressLine2Shown(); }
    public boolean showCity() { return isCityShown(); }
    public boolean showState() { return isStateShown(); }
    public boolean showCountry() { return isCountryShown(); }
    public boolean showPostalCode() { return isPostalCodeShown(); }
    public boolean showWorkPhone() { return isWorkPhoneShown(); }
    public boolean showFax() { return isFaxShown(); }
    /**
     * Likewise, showMobile and isMobileRequired read the mobilePhone keys.
     */
    public boolean showMobile() { return isMobilePhoneShown(); }
    public boolean isMobileRequired() { return isMobilePhoneRequired(); }
    public boolean showCompany() { return isCompanyShown(); }
    public boolean showDepartment() { return isDepartmentShown(); }
    public boolean showDivision() { return isDivisionShown(); }
    public boolean showHireDate() { return isHireDateShown(); }
    /**
     * The organization-level aliases map to the base's orgLevel1 to orgLevel4 and orgLevel8 keys.
     */
    public boolean showOrganizationLevel1() { return isOrgLevel1Shown(); }
    public boolean isOrganizationLevel1Required() { return isOrgLevel1Required(); }
    public boolean showOrganizationLevel2() { return isOrgLevel2Shown(); }
    public boolean isOrganizationLevel2Required() { return isOrgLevel2Required(); }
    public boolean showOrganizationLevel3() { return isOrgLevel3Shown(); }
    public boolean isOrganizationLevel3Required() { return isOrgLevel3Required(); }
    public boolean showOrganizationLevel4() { return isOrgLevel4Shown(); }
    public boolean isOrganizationLevel4Required() { return isOrgLevel4Required(); }
    public boolean showOrganizationLevel8() { return isOrgLevel8Shown(); }
    public boolean isOrganizationLevel8Required() { return isOrgLevel8Required(); }
    /**
     * From here on the fields have no base getter, so they are read with this class's own helpers.
     */
    public boolean showAddressPhone() { return shown("addressPhone"); }
    public boolean isAddressPhoneRequired() { return required("addressPhone"); }
    public boolean showLanguage() { return shown("language"); }
    public boolean isLanguageRequired() { return required("language"); }
    /**
     * Reads the same location key as isLocationShown, so the two give the same answer for the same
     * settings.
     */
    public boolean showLocation() { return shown("location"); }
    public boolean isLocationRequired() { return required("location"); }
    public boolean showNotes() { return shown("notes"); }
    public boolean isNotesRequired() { return required("notes"); }
    public boolean showComments() { return shown("comments"); }
    public boolean isCommentsRequired() { return required("comments"); }
}
