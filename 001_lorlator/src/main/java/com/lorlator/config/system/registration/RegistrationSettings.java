package com.lorlator.config.system.registration;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.Settings;

import java.sql.Timestamp;

/**
 * The settings of user self-registration (settings {@code registration.*}): the fields a registration must fill in,
 * the steps it goes through, the mails it sends, and the organization it starts in.
 */
public class RegistrationSettings {

	/** A mail that a registration step sends, by its template. */
	public static final class MailSetting {

		private final String templateId;

		MailSetting(String templateId) {
			this.templateId = templateId;
		}

		/** The id of the mail's template; blank where no mail is sent. */
		public String getTemplateId() {
			return templateId;
		}
	}

	private final Settings settings;

	public RegistrationSettings(Settings settings) {
		this.settings = settings;
	}

	/** Whether a registration is refused while the active flag has its blocking value (setting {@code registration.activeFlag.checked}). */
	public boolean isActiveFlagChecked() {
		return settings.getBoolean("registration.activeFlag.checked", false);
	}

	public boolean isAddressRequired() {
		return settings.getBoolean("registration.address.required", false);
	}

	public boolean isAlternateEmailRequired() {
		return settings.getBoolean("registration.alternateEmail.required", false);
	}

	public boolean isBackupEmailRequired() {
		return settings.getBoolean("registration.backupEmail.required", false);
	}

	public boolean isCompanyRequired() {
		return settings.getBoolean("registration.company.required", false);
	}

	public boolean isCostCenterRequired() {
		return settings.getBoolean("registration.costCenter.required", false);
	}

	public boolean isCustomField1Required() {
		return settings.getBoolean("registration.customField1.required", false);
	}

	public boolean isCustomField2Required() {
		return settings.getBoolean("registration.customField2.required", false);
	}

	public boolean isCustomField3Required() {
		return settings.getBoolean("registration.customField3.required", false);
	}

	public boolean isCustomField4Required() {
		return settings.getBoolean("registration.customField4.required", false);
	}

	public boolean isCustomField8Required() {
		return settings.getBoolean("registration.customField8.required", false);
	}

	public boolean isDepartmentRequired() {
		return settings.getBoolean("registration.department.required", false);
	}

	public boolean isDivisionRequired() {
		return settings.getBoolean("registration.division.required", false);
	}

	public boolean isEmailRequired() {
		return settings.getBoolean("registration.email.required", false);
	}

	public boolean isEmployeeIdRequired() {
		return settings.getBoolean("registration.employeeId.required", false);
	}

	public boolean isEndDateRequired() {
		return settings.getBoolean("registration.endDate.required", false);
	}

	public boolean isFaxRequired() {
		return settings.getBoolean("registration.fax.required", false);
	}

	public boolean isGenderRequired() {
		return settings.getBoolean("registration.gender.required", false);
	}

	public boolean isGradeRequired() {
		return settings.getBoolean("registration.grade.required", false);
	}

	public boolean isJobCodeRequired() {
		return settings.getBoolean("registration.jobCode.required", false);
	}

	public boolean isJobTitleRequired() {
		return settings.getBoolean("registration.jobTitle.required", false);
	}

	public boolean isLocationCodeRequired() {
		return settings.getBoolean("registration.locationCode.required", false);
	}

	public boolean isMobilePhoneRequired() {
		return settings.getBoolean("registration.mobilePhone.required", false);
	}

	public boolean isNotesRequired() {
		return settings.getBoolean("registration.notes.required", false);
	}

	public boolean isPhoneRequired() {
		return settings.getBoolean("registration.phone.required", false);
	}

	public boolean isPostalCodeRequired() {
		return settings.getBoolean("registration.postalCode.required", false);
	}

	public boolean isRegionRequired() {
		return settings.getBoolean("registration.region.required", false);
	}

	public boolean isSiteCodeRequired() {
		return settings.getBoolean("registration.siteCode.required", false);
	}

	public boolean isStartDateRequired() {
		return settings.getBoolean("registration.startDate.required", false);
	}

	public boolean isSupervisorIdRequired() {
		return settings.getBoolean("registration.supervisorId.required", false);
	}

	/** Whether a registration with the e-mail address of another user is refused (setting {@code registration.duplicateEmailCheck}). */
	public boolean isDuplicateEmailCheckEnabled() {
		return settings.getBoolean("registration.duplicateEmailCheck", false);
	}

	/** Whether the user confirms the registration in a step of its own (setting {@code registration.confirmation}). */
	public boolean isConfirmationEnabled() {
		return settings.getBoolean("registration.confirmation", false);
	}

	/** Whether the user chooses organizations in a step of its own (setting {@code registration.organizationSelection}). */
	public boolean isOrganizationSelectionEnabled() {
		return settings.getBoolean("registration.organizationSelection", false);
	}

	/** Whether an administrator approves each registration (setting {@code registration.approvalRequired}). */
	public boolean isApprovalRequired() {
		return settings.getBoolean("registration.approvalRequired", false);
	}

	/** The most organizations a user may choose (setting {@code registration.maxOrganizations}). */
	public int getMaxOrganizations() {
		return settings.getInt("registration.maxOrganizations", 1);
	}

	/** The organization (or template user) a registration starts from (setting {@code registration.defaultOrgId}). */
	public String getDefaultOrgId() {
		return settings.getString("registration.defaultOrgId", "");
	}

	/** The address that is told of each registration (setting {@code registration.adminEmail}). */
	public String getAdminEmail() {
		return settings.getString("registration.adminEmail", "");
	}

	/** The mail sent when a registration is done (setting {@code registration.welcomeEmail}). */
	public MailSetting getWelcomeEmail() {
		return new MailSetting(settings.getString("registration.welcomeEmail", ""));
	}

	/** The mail sent when a registration waits for a later step (setting {@code registration.reminderEmail}). */
	public MailSetting getReminderEmail() {
		return new MailSetting(settings.getString("registration.reminderEmail", ""));
	}

	/** The mail sent when a portal account becomes active (setting {@code registration.portalEmail}). */
	public MailSetting getPortalEmail() {
		return new MailSetting(settings.getString("registration.portalEmail", ""));
	}

	/** Gives the new user the values a registration starts with: the time it was created. */
	public void applyDefaults(Assignment user, Timestamp now) {
		user.setCreationDate(now);
	}
}
