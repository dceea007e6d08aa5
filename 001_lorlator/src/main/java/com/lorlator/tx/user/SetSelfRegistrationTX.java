/*
 * Runs the POST request behind each step of user self-registration: creating or loading the
 * account from form fields, validating it, assigning organizations, and choosing the next page.
 * execute reads all parameters once and sends control to one of four paths: the portal-mode style
 * path, a final activation or redirect step, initial account creation, or saving chosen
 * organizations. Those paths meet in showNextRegistrationView, which uses a stage number (0, 1 or
 * 2) to skip pages already passed, and in showSelfRegistrationView, which sets the final status,
 * sends e-mails and renders the result. Every literal parameter name and message key comes from
 * decode, which unpacks a packed text table built once in the static initializer.
 */
package com.lorlator.tx.user;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.ValidationException;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.keyformat.KeyFormatRecord;
import com.lorlator.appl.keyformat.KeyFormatSender;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.organization.OrganizationAssignment;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.Gender;
import com.lorlator.appl.user.UserAttribute;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ColumnType;
import com.lorlator.runtime.state.AppState;
import com.lorlator.config.system.Config;
import com.lorlator.config.system.registration.RegistrationSettings;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.custom.portal.style.StyleApplier;
import com.lorlator.custom.portal.style.StyleResult;
import com.lorlator.dao.appl.user.UserAttributeDao;
import com.lorlator.dao.organization.UserOrganizationDao;
import com.lorlator.data.values.NavigationLinks;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.persistence.DeleteException;
import com.lorlator.log.Logger;
import com.lorlator.log.LoggerFactory;
import com.lorlator.messaging.LogContext;
import com.lorlator.net.Status;
import com.lorlator.password.PasswordException;
import com.lorlator.password.PasswordStrengthException;
import com.lorlator.servlet.DefaultHttpResponse;
import com.lorlator.servlet.ResponseHeader;
import com.lorlator.transaction.DataAccessTransaction;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.txserver.LicenseTotalUsersLimitException;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.LocaleSelector;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.RequestParams;
import com.lorlator.util.Validate;
import com.lorlator.util.dates.DateFieldType;
import com.lorlator.util.dates.RequestDateField;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.selfreg.OrganizationSelectionView;
import com.lorlator.view.selfreg.RegistrationConfirmView;
import com.lorlator.view.selfreg.RegistrationView;
import com.lorlator.view.selfreg.UserRegistrationErrorView;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;

/** Handles the steps of user self-registration. */
public final class SetSelfRegistrationTX implements Transaction {

	/**
	 * Raw texts split out of the packed data by the static initializer, indexed 0 to 83; each
	 * entry is still encoded until decode processes it.
	 */
	private static final String[] ENCODED_TEXTS;
	/**
	 * Cache of decoded texts with the same indexes as ENCODED_TEXTS; an entry stays null until
	 * decode first asks for it.
	 */
	private static final String[] DECODED_TEXTS;

	// Unpacks the encoded text table; the texts are decoded lazily by decode(int, int)
	static {
		// Room for 84 entries, which matches the index range that decode derives from its id
		// argument.
		String[] texts = new String[84];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		// The first chunk length comes from this char literal (19); every later length is read
		// from the char that follows the previous chunk.
		int chunkLength = '\u0013';
		// Starting at -1 lets the increment at the top of the loop skip the length char before
		// each chunk; for the first chunk it lands on 0.
		int offset = -1;
		// Base key for the first data segment; the second segment switches to 119.
		int key = 16;
		boolean lastPart = false;
		while (true) {
			offset++;
			// Takes exactly chunkLength chars after the length char; the chunk becomes one table
			// entry.
			String chunk = data.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int position = 0;
			do {
				int mask;
				// The XOR mask cycles through seven values by position within the chunk, so
				// position 7 uses the same mask as position 0.
				switch (position % 7) {
					case 0: mask = 217; break;
					case 1: mask = 42; break;
					case 2: mask = 106; break;
					case 3: mask = 17; break;
					case 4: mask = 83; break;
					case 5: mask = 53; break;
					default: mask = 117; break;
				}
				// Both the segment key and the position mask are applied, so the same char is
				// stored differently depending on its segment and its place in the chunk.
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			// Entries are filled in the order the chunks appear, so an entry's index is its
			// position across both segments together.
			texts[count++] = new String(chars).intern();
			// Moves past the chunk; if more data remains, the char at the new offset is the next
			// chunk's length.
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// The loop stops only after the second segment is exhausted; the first exhaustion
			// loads the second segment instead.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = ""
					.length();
			// The second segment's first chunk length comes from this char literal (34).
			chunkLength = '"';
			offset = -1;
			key = 119;
			lastPart = true;
		}
		ENCODED_TEXTS = texts;
		// The cache starts empty; texts are decoded one at a time on demand rather than all during
		// class loading.
		DECODED_TEXTS = new String[84];
	}

	/**
	 * Entry point for every self-registration step; the parameters read here are passed on
	 * unchanged to whichever path handles the request.
	 */
	@Override
	public final void execute(final TransactionContext tx) throws DeleteException {

		// Only POST is accepted; any other method gets a 405 response with an Allow header and no
		// further work.
		if (!tx.isPost()) {
			tx.setResponse(DefaultHttpResponse.builder(Status.METHOD_NOT_ALLOWED)
					.addHeader(ResponseHeader.allow(decode(-17741, 25629))).build(Optional.absent()));
			return;
		}

		// An admin call acts on the account of the current session user instead of a login name
		// typed into the form.
		boolean adminCall = tx.getYnParameter(decode(-17783, 22368));
		// Non-admin login names are lowercased and trimmed so later lookups by loginName match how
		// the user typed it.
		String loginName = adminCall ? tx.getUserSession().getUserId()
				: tx.getStringParameter(decode(-17720, -31856)).toLowerCase().trim();

		String userId = tx.getStringParameter(decode(-17762, -31135));
		String registrationCode = tx.getStringParameter(decode(-17773, -1941));
		// These fields default to empty strings, so validatePassword and the e-mail checks never
		// see null for them.
		String loginPassword = RequestParams.getString(decode(-17767, -26929), tx.getRequest(), "");
		String confirmPassword = RequestParams.getString(decode(-17759, -17119), tx.getRequest(), "");
		String email = RequestParams.getString(decode(-17737, -27138), tx.getRequest(), "");
		String backupEmail = RequestParams.getString(decode(-17758, -20424), tx.getRequest(), "");
		String alternateEmail = RequestParams.getString(decode(-17768, -12521), tx.getRequest(), "");
		String primaryRole = RequestParams.getString(decode(-17749, -10339), tx.getRequest(), "");
		boolean styleAdded = RequestParams.getBoolean(decode(-17775, 15946), tx.getRequest(), false);
		String styleId = tx.getStringParameter(decode(-17756, -26904));
		// Stage number echoed back to the views; it defaults to 0 when the parameter is absent.
		int registrationStep = RequestParams.getInt(decode(-17736, 4113), tx.getRequest(), 0);

		boolean loggedin = tx.isAuthenticated();
		ContextManager cm = tx.getContextManager();
		// Portal mode has its own path, and the role, registration-code and style checks below
		// never run for it.
		if (cm.getAppState().getFeatures().isPortalMode()) {
			processRegistrationRequest(tx, primaryRole, adminCall, loginName, loginPassword, confirmPassword, email,
					backupEmail, alternateEmail, styleId, registrationStep, loggedin, userId);
			return;
		}

		// A primaryRole equal to this one table text marks the final step after registration and
		// not a new submission.
		if (!Validate.isBlank(primaryRole) && primaryRole.equals(decode(-17702, 13743))) {
			redirectAfterRegistration(tx, styleAdded, loginName, styleId, registrationStep, loginPassword);

		} else if (Validate.isBlank(registrationCode)) {
			doRegistration(tx, adminCall, userId, loginName, loginPassword, confirmPassword, email, backupEmail,
					alternateEmail, styleId, registrationStep, loggedin);
		} else {
			// The registration code is passed as the organization count; outside accounts mode it
			// must parse as an integer, or parseInt throws.
			saveOrganizationAssignment(tx, registrationCode, loginName, styleId, registrationStep, loginPassword);
		}

	}

	/**
	 * Portal-mode handler: either applies a style to an account that already exists, or creates
	 * the account first and then applies the style.
	 */
	private static void processRegistrationRequest(final TransactionContext tx, final String primaryRole,
			final boolean adminCall, final String loginName, final String loginPassword, final String confirmPassword,
			final String email, final String backupEmail, final String alternateEmail, final String styleId,
			final int registrationStep, final boolean loggedin, final String userId) throws DeleteException {

		// The style flag is read again here under its own parameter name, separate from the
		// styleAdded value read in execute.
		final boolean styleAdded = RequestParams.getBoolean(decode(-17721, 12144), tx.getRequest(), false);
		final ContextManager cm = tx.getContextManager();

		// When a style was already added, the account is loaded by loginName and not created
		// again; the method returns whether or not the style produced a page.
		if (styleAdded) {
			final StyleResult style = StyleApplier.apply(tx, registrationStep,
					Assignment.load(cm, tx.getConnection(), loginName), loginPassword);
			if (style.hasStyle()) {
				// The password is URL-form-escaped, with null turned into an empty string, before
				// it goes into the view.
				showSelfRegistrationView(tx, loginName, UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(loginPassword)),
						cm.getConfig().getRegistrationSettings().isApprovalRequired(), styleId, registrationStep, style.isSendEmail(), null, style.getMessage());
			}
			return;
		}

		// A null result means creation failed and createUserFromRequest has already set the error
		// view, so nothing more is done.
		Assignment ass = findOrCreateUser(tx, primaryRole, adminCall, loginName,
				loginPassword, confirmPassword, email, backupEmail, alternateEmail, styleId, loggedin, cm, userId);

		// The new user stays suspended until the style step is done
		if (ass != null) {
			ass.setStatus(UserStatus.SUSPENDED);

			// The style is applied to the freshly created account; a view is shown only when the
			// result reports a style.
			StyleResult styleResult = StyleApplier.apply(tx, registrationStep, ass, loginPassword);
			if (styleResult.hasStyle()) {
				showSelfRegistrationView(tx, ass.getUserId(), UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(loginPassword)),
						cm.getConfig().getRegistrationSettings().isApprovalRequired(), styleId, registrationStep, styleResult.isSendEmail(), null, styleResult.getMessage());
			}

		}
	}

	/**
	 * Creates the account from the request, then reloads it from storage by loginName unless
	 * primaryRole equals one table text.
	 */
	private static Assignment findOrCreateUser(TransactionContext tx, String primaryRole, boolean adminCall,
			String loginName, String loginPassword, String confirmPassword, String email, String backupEmail,
			String alternateEmail, String styleId, boolean loggedin, ContextManager cm, String userId) {

		Assignment ass = createUserFromRequest(tx, adminCall, userId, loginName, loginPassword, confirmPassword,
				email, backupEmail, alternateEmail, styleId, loggedin);

		// The reload replaces the result of the creation call even when that result was null.
		if (Validate.isBlank(primaryRole) || !primaryRole.equals(decode(-17769, 29381))) {
			ass = Assignment.load(cm, tx.getConnection(), loginName);
		}

		return ass;
	}

	/**
	 * Adds at most one error under the password field; the checks run in order and stop at the
	 * first that fails.
	 */
	static void validatePassword(final Config cfg, final String loginPassword,
			final String confirmPassword, final Assignment user, final Map<String, ErrorMessage> errors) {
		// The match check runs first, so two blank but equal passwords go on to the blank check
		// and report the blank message.
		if (!loginPassword.equals(confirmPassword)) {
			errors.put(decode(-17767, -26929), new ErrorMessage(decode(-17704, 30281)));
			return;
		}
		if (Validate.isBlank(loginPassword)) {
			errors.put(decode(-17767, -26929), new ErrorMessage(decode(-17713, 29388)));
			return;
		}
		// Example: with a minimum length of 8, the password "abc" typed twice adds the length
		// error with 8 as its argument, and the policy is never consulted.
		if (loginPassword.length() < cfg.getMinPasswordLength()) {
			errors.put(decode(-17767, -26929), new ErrorMessage(decode(-17750, -6927),
					cfg.getMinPasswordLength()));
			return;
		}

		// The configured policy gets the last word; its two exception types map to two different
		// messages under the same field key.
		try {
			cfg.getPasswordPolicy().validate(cfg, null, loginPassword, user, true);
		} catch (PasswordException e) {
			errors.put(decode(-17767, -26929), new ErrorMessage(decode(-17713, 29388)));
		} catch (PasswordStrengthException e) {
			errors.put(decode(-17767, -26929), new ErrorMessage(decode(-17733, -30058)));
		}
	}

	/**
	 * Gathers every field error into one map keyed by field name and throws a single
	 * ValidationException holding them all; it returns normally only when the map is empty.
	 */
	static void validateUserFields(final Connection cn, final AppState appState,
			final ResourceBundle bundle, final Assignment user, final RegistrationSettings settings)
			throws ValidationException {
		Map<String, ErrorMessage> errors = Maps.newHashMap();
		ErrorMessage errorToPut = null;

		// A reserved login name is reported under the user ID field, and because of the else-if
		// the duplicate e-mail check is skipped in that case.
		if (Assignment.isIdReserved(appState, user.getLoginName())) {
			errors.put(decode(-17762, -31135), new ErrorMessage(decode(-17784, 16304)));
		} else if (settings.isDuplicateEmailCheckEnabled()) {
			// The lookup returns null for a blank e-mail, so a missing address never counts as a
			// duplicate.
			String existingUserName = lookupUserByName(cn, user.getEmail(), user.getUserId());
			if (existingUserName != null) {
				errorToPut = new ErrorMessage(decode(-17752, -25358), existingUserName);
				errors.put(decode(-17737, -27138), errorToPut);
			}
		}

		// First and last names must be present and must also pass the user-name format check; a
		// blank name gets only the required-field message.
		if (Validate.isBlank(user.getFirstName())) {
			errors.put(decode(-17747, -4292), new ErrorMessage(decode(-17722, -846)));
		} else if (!Validate.isValidUserName(user.getFirstName())) {
			errors.put(decode(-17747, -4292), new ErrorMessage(decode(-17789, 26701)));
		}

		if (Validate.isBlank(user.getLastName())) {
			errors.put(decode(-17753, -25668), new ErrorMessage(decode(-17722, -846)));
		} else if (!Validate.isValidUserName(user.getLastName())) {
			errors.put(decode(-17753, -25668), new ErrorMessage(decode(-17789, 26701)));
		}

		// Each optional field is checked only when the settings mark it required; every such error
		// shares one required-field message.
		if (settings.isEmailRequired() && Validate.isBlank(user.getEmail())) {
			errors.put(decode(-17737, -27138), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isEmployeeIdRequired() && Validate.isBlank(user.getEmployeeId())) {
			errors.put(decode(-17743, -14019), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isPhoneRequired() && Validate.isBlank(user.getPhone())) {
			errors.put(decode(-17790, -22490), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isDepartmentRequired() && Validate.isBlank(user.getDepartment())) {
			errors.put(decode(-17788, 21008), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isJobTitleRequired() && Validate.isBlank(user.getJobTitle())) {
			errors.put(decode(-17718, 22999), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isAlternateEmailRequired() && Validate.isBlank(user.getAlternateEmail())) {
			errors.put(decode(-17768, -12521), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isMobilePhoneRequired() && Validate.isBlank(user.getMobilePhone())) {
			errors.put(decode(-17745, 17982), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isBackupEmailRequired() && Validate.isBlank(user.getBackupEmail())) {
			errors.put(decode(-17758, -20424), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isFaxRequired() && Validate.isBlank(user.getFax())) {
			errors.put(decode(-17735, -21347), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isAddressRequired() && Validate.isBlank(user.getAddress())) {
			errors.put(decode(-17729, 9600), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isPostalCodeRequired() && Validate.isBlank(user.getPostalCode())) {
			errors.put(decode(-17739, 17397), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isCompanyRequired() && Validate.isBlank(user.getCompany())) {
			errors.put(decode(-17734, -9435), new ErrorMessage(decode(-17722, -846)));
		}
		// The gender check is made on its string form, so getGender must not return null here.
		if (settings.isGenderRequired() && Validate.isBlank(user.getGender().toString())) {
			errors.put(decode(-17715, -30046), new ErrorMessage(decode(-17722, -846)));
		}
		// Custom fields are compared after trim, so they must be non-null; a value of only spaces
		// counts as missing.
		if (settings.isCustomField1Required() && user.getCustomField(1).trim().equals("")) {
			errors.put(decode(-17719, 21265), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isCustomField2Required() && user.getCustomField(2).trim().equals("")) {
			errors.put(decode(-17714, -1479), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isCustomField3Required() && user.getCustomField(3).trim().equals("")) {
			errors.put(decode(-17725, 2312), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isCustomField4Required() && user.getCustomField(4).trim().equals("")) {
			errors.put(decode(-17766, 10470), new ErrorMessage(decode(-17722, -846)));
		}
		// Custom field 8 is required only in accounts mode, even when the settings ask for it.
		if (appState.getFeatures().isAccountsMode() && settings.isCustomField8Required() && user.getCustomField(8).trim().equals("")) {
			errors.put(decode(-17740, -19339), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isStartDateRequired() && user.getStartDate() == null) {
			errors.put(decode(-17727, 8786), new ErrorMessage(decode(-17722, -846)));
		}
		if (settings.isEndDateRequired() && user.getEndDate() == null) {
			errors.put(decode(-17771, 3544), new ErrorMessage(decode(-17722, -846)));
		}

		// The extended-profile fields follow the same pattern, each guarded by its own setting.
		if (settings.isSiteCodeRequired() && Validate.isBlank( user.getExtendedProfile().getSiteCode() ) ) {
			errors.put(decode(-17763, 8832),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		if (settings.isLocationCodeRequired() && Validate.isBlank( user.getExtendedProfile().getLocationCode() ) ) {
			errors.put(decode(-17732, 12892),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		if (settings.isDivisionRequired() && Validate.isBlank( user.getExtendedProfile().getDivision() ) ) {
			errors.put(decode(-17787, 15416),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		if (settings.isRegionRequired() && Validate.isBlank( user.getExtendedProfile().getRegion() ) ) {
			errors.put(decode(-17755, 30346),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		// Here an error is added when the stored active flag equals one table text, not when it is
		// blank.
		if (settings.isActiveFlagChecked() && decode(-17717, -26659).equals( user.getExtendedProfile().getActiveFlag() ) ) {

			errors.put(decode(-17716, -15866),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		if (settings.isCostCenterRequired() && Validate.isBlank( user.getExtendedProfile().getCostCenter() ) ) {
			errors.put(decode(-17778, -13630),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		if (settings.isSupervisorIdRequired() && Validate.isBlank( user.getExtendedProfile().getSupervisorId() ) ) {
			errors.put(decode(-17776, 6550),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		if (settings.isGradeRequired() && Validate.isBlank( user.getExtendedProfile().getGrade() ) ) {
			errors.put(decode(-17730, -29429),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		if (settings.isJobCodeRequired() && Validate.isBlank( user.getExtendedProfile().getJobCode() ) ) {
			errors.put(decode(-17726, 28434),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		if (settings.isNotesRequired() && Validate.isBlank( user.getExtendedProfile().getNotes() ) ) {
			errors.put(decode(-17724, -8713),
					new ErrorMessage( decode(-17722, -846) ) );
		}

		// The date-rule check runs whatever the settings say; a non-zero return code becomes an
		// error under the start date key and replaces any required-date error already stored
		// there.
		int returnCode = SetUser.validateDates(user.getStartDate(), EKPDate.toTimestamp(user.getEndDate()), user.getDateRules());
		if (returnCode != 0) {
			errorToPut = new ErrorMessage(SetUser.getDateErrorMessage(returnCode));
			errors.put(decode(-17727, 8786), errorToPut);
		}

		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}
	}

	/**
	 * Returns an account filled from the request; the source depends on the admin flag and on
	 * whether an organization ID was requested.
	 */
	private static Assignment createOrLoadUser(final TransactionContext tx, final ServletRequest req,
			final ContextManager cm, final Connection cn, final boolean adminCall, final String userId,
			final String requestedOrgId, final String loginName, final String loginPassword, CalendarFactory cf) {
		Assignment ass;
		// Admins update the existing account for loginName, and a new one is created with userId
		// only when none is found.
		if (adminCall) {
			ass = Assignment.load(cm, cn, loginName);
			if (ass == null) {
				ass = cm.getUserFactory().create(cm, cn, userId, loginPassword, false);
			}
			ass.setSelfRegistered(true);
			applyRequestValues(tx, req, ass, cf);
			cm.getConfig().getRegistrationSettings().applyDefaults(ass, Clock.now());
			return ass;
		}else{

			// With no organization ID, a plain new account is created.
			if (Validate.isBlank(requestedOrgId)) {
				ass = cm.getUserFactory().create(cm, cn, userId, loginPassword, false);
				ass.setSelfRegistered(true);
				applyRequestValues(tx, req, ass, cf);
				cm.getConfig().getRegistrationSettings().applyDefaults(ass, Clock.now());
				return ass;
			}

			// Otherwise the account is built from a template loaded by the requested ID; the
			// fourth argument is true when the password is empty.
			ass = Assignment.createFromTemplate(cn, Assignment.load(cm, cn, requestedOrgId), userId, loginPassword,
					loginPassword.isEmpty(), false);

			// Template creation may return null, and then a plain new account is created instead.
			if (ass == null) {
				ass = cm.getUserFactory().create(cm, cn, userId, loginPassword, false);
			}

			// Every path marks the account self-registered, copies request values, and then
			// applies registration defaults stamped with the current time, in that order.
			ass.setSelfRegistered(true);
			applyRequestValues(tx, req, ass, cf);
			cm.getConfig().getRegistrationSettings().applyDefaults(ass, Clock.now());
			return ass;
		}
	}

	/**
	 * Copies each form field onto the account; any field missing from the request keeps its
	 * current value, so values from a template or an existing account survive.
	 */
	private static final void applyRequestValues(final TransactionContext tx, final ServletRequest req,
			Assignment ass, CalendarFactory cf) {

		ass.setFirstName(RequestParams.getString(decode(-17747, -4292), req, ass.getFirstName()));
		ass.setLastName(RequestParams.getString(decode(-17753, -25668), req, ass.getLastName()));
		ass.setEmployeeId(RequestParams.getString(decode(-17743, -14019), req, ass.getEmployeeId()));
		ass.setGender(Gender.parse(RequestParams.getString(decode(-17715, -30046), req, ass.getGender().toString())));
		ass.setPhone(RequestParams.getString(decode(-17790, -22490), req, ass.getPhone()));
		// The three e-mail fields are trimmed after reading, so spaces around an address are never
		// stored.
		ass.setEmail(RequestParams.getString(decode(-17737, -27138), req, ass.getEmail()).trim());
		ass.setDepartment(RequestParams.getString(decode(-17788, 21008), req, ass.getDepartment()));
		ass.setJobTitle(RequestParams.getString(decode(-17718, 22999), req, ass.getJobTitle()));
		ass.setAlternateEmail(RequestParams.getString(decode(-17768, -12521), req, ass.getAlternateEmail()).trim());
		ass.setMobilePhone(RequestParams.getString(decode(-17745, 17982), req, ass.getMobilePhone()));
		ass.setBackupEmail(RequestParams.getString(decode(-17758, -20424), req, ass.getBackupEmail()).trim());
		ass.setFax(RequestParams.getString(decode(-17735, -21347), req, ass.getFax()));
		ass.setAddress(RequestParams.getString(decode(-17729, 9600), req, ass.getAddress()));
		ass.setPostalCode(RequestParams.getString(decode(-17739, 17397), req, ass.getPostalCode()));
		ass.setCompany(RequestParams.getString(decode(-17734, -9435), req, ass.getCompany()));
		ass.setCustomField(1, RequestParams.getString(decode(-17719, 21265), req, ass.getCustomField(1)));
		ass.setCustomField(2, RequestParams.getString(decode(-17714, -1479), req, ass.getCustomField(2)));
		ass.setCustomField(3, RequestParams.getString(decode(-17725, 2312), req, ass.getCustomField(3)));
		ass.setCustomField(4, RequestParams.getString(decode(-17766, 10470), req, ass.getCustomField(4)));
		ass.setCustomField(8, RequestParams.getString(decode(-17740, -19339), req, ass.getCustomField(8)));
		// Unlike the text fields, the start and end dates are always replaced with whatever the
		// request gives, with no fallback to the current value.
		ass.setStartDate(EKPDate.getTimestamp(decode(-17727, 8786), req, cf));
		ass.setEndDate(DateFieldType.FIXED_DATE.parse(new RequestDateField(tx, decode(-17771, 3544))));

		ass.getExtendedProfile().setSiteCode(RequestParams.getString(decode(-17763, 8832), req, ass.getExtendedProfile().getSiteCode()));
		ass.getExtendedProfile().setLocationCode(RequestParams.getString(decode(-17732, 12892), req, ass.getExtendedProfile().getLocationCode()));
		ass.getExtendedProfile().setDivision(RequestParams.getString(decode(-17787, 15416), req, ass.getExtendedProfile().getDivision()));
		ass.getExtendedProfile().setRegion(RequestParams.getString(decode(-17755, 30346), req, ass.getExtendedProfile().getRegion()));
		ass.getExtendedProfile().setActiveFlag(RequestParams.getString(decode(-17716, -15866), req, ass.getExtendedProfile().getActiveFlag()));
		ass.getExtendedProfile().setCostCenter(RequestParams.getString(decode(-17778, -13630), req, ass.getExtendedProfile().getCostCenter()));
		ass.getExtendedProfile().setSupervisorId(RequestParams.getString(decode(-17776, 6550), req, ass.getExtendedProfile().getSupervisorId()));
		ass.getExtendedProfile().setGrade(RequestParams.getString(decode(-17730, -29429), req, ass.getExtendedProfile().getGrade()));
		ass.getExtendedProfile().setJobCode(RequestParams.getString(decode(-17726, 28434), req, ass.getExtendedProfile().getJobCode()));
		ass.getExtendedProfile().setNotes(RequestParams.getString(decode(-17724, -8713), req, ass.getExtendedProfile().getNotes()));

        ass.getPreferences().setTimeZone(RequestParams.getString(decode(-17736, 4113), req, ass.getPreferences().getTimeZone() ) );
		// The account is recorded as modified by itself.
		ass.setModifiedBy(ass.getUserId());
	}

	/* Perform the user self registration */
	private final void doRegistration(final TransactionContext tx, final boolean adminCall, final String userId,
			final String loginName, final String loginPassword, final String confirmPassword, final String email,
			final String backupEmail, final String alternateEmail, final String styleId, final int registrationStep,
			final boolean loggedin) {

		// Non-portal creation path: builds and stores the account, moves to the next page from
		// stage 0, and sends the welcome message only in one case.
		final ContextManager cm = tx.getContextManager();
		final Config cfg = cm.getConfig();
		final RegistrationSettings regSettings = cfg.getRegistrationSettings();
		final Connection cn = tx.getConnection();
		final MessageBundle bundle = tx.getBundle();
		Assignment ass = createUserFromRequest(tx, adminCall, userId, loginName, loginPassword, confirmPassword,
				email, backupEmail, alternateEmail, styleId, loggedin);
		// A null account means the error view is already set, so neither the next view nor the
		// message happens.
		if (ass != null) {
			showNextRegistrationView(tx, adminCall, ass.getUserId(), loginPassword, styleId, registrationStep, 0);
			// The welcome message is sent now only when no assignment workflow is active and there
			// is no confirmation page; with confirmation, the message is sent in
			// redirectAfterRegistration.
			if (!AssignmentFlow.isActive(tx) && !regSettings.isConfirmationEnabled()) {
				/* After successfully registering, send welcome message */
				sendWelcomeMessage(cn, regSettings, bundle, ass, cm.getNameFormat(), cm.getLogContext());
			}

		}
	}

	/**
	 * Builds, validates and stores the account; it returns the account on success, or sets
	 * UserRegistrationErrorView and returns null.
	 */
	private static Assignment createUserFromRequest(final TransactionContext tx, final boolean adminCall,
			final String userId, final String loginName, final String loginPassword, final String confirmPassword,
			final String email, final String backupEmail, final String alternateEmail, final String styleId,
			final boolean loggedin) {
		final ContextManager cm = tx.getContextManager();
		final Config cfg = cm.getConfig();
		final RegistrationSettings regSettings = cfg.getRegistrationSettings();
		final Connection cn = tx.getConnection();
		Map<String, ErrorMessage> errors = Maps.newHashMap();
		ErrorMessage errorToPut;
		final MessageBundle bundle = LocaleSelector.getBundle(tx);

		// The requested organization ID comes from the request, or from the registration default
		// when the request has none.
		final Assignment ass = createOrLoadUser(tx, tx.getRequest(), cm, cn, adminCall, userId,
				getRequestedOrgId(tx), loginName, loginPassword, tx.calendarFactory());

		// Validation errors do not stop processing; they seed the map that the checks below add
		// to.
		try {
			validateUserFields(cn, cm.getAppState(), bundle, ass, regSettings);
		} catch (ValidationException e) {
			errors = e.getErrors();
		}

		// The status is set before any save or insert, so a new account always starts suspended.
		ass.setStatus(UserStatus.SUSPENDED);

		// Admin calls save the account without the existence, password and e-mail format checks
		// below.
		if (adminCall) {
			if (errors.isEmpty()) {
				ass.save(cm, cn, true, true);
				return ass;
			}
			tx.setView(new UserRegistrationErrorView(cfg, SelfRegistrationTX.loadFormOptions(cn, tx.getContextManager().getAppState()), ass, errors, adminCall,
					cm.getSiteSettings().getOptions(), bundle, styleId, getRequestedOrgId(tx)));

			return null;
		}

		// A login name that is already taken adds an error under the user ID field.
		if (Assignment.exists(cn, userId)) {
			errorToPut = new ErrorMessage(decode(-17770, 21521), userId);
			errors.put(decode(-17762, -31135), errorToPut);
		}

		validatePassword(cfg, loginPassword, confirmPassword, ass, errors);

		// The e-mail format checks use the raw parameters passed in, not the trimmed values on the
		// account, and blank values are allowed.
		if (!Validate.isBlank(email) && !Validate.isEmail(email)) {
			errorToPut = new ErrorMessage(decode(-17764, -19814));
			errors.put(decode(-17737, -27138), errorToPut);
		}

		if (!Validate.isBlank(backupEmail) && !Validate.isEmail(backupEmail)) {
			errorToPut = new ErrorMessage(decode(-17765, 1911));
			errors.put(decode(-17758, -20424), errorToPut);
		}

		if (!Validate.isBlank(alternateEmail) && !Validate.isEmail(alternateEmail)) {
			errorToPut = new ErrorMessage(decode(-17703, -16434));
			errors.put(decode(-17768, -12521), errorToPut);
		}

		if (errors.isEmpty()) {
			try {
				// Insertion runs only when no error was collected; a license user limit turns into
				// an error, and the error view is then shown.
				ass.insert(cm, cn, cm.getAuditContext(), true);

				AppLogger.getInstance().info(decode(-17786, 17287) + loginName + decode(-17760, 2974));

				return ass;

			} catch (LicenseTotalUsersLimitException e) {
				errors.put(decode(-17762, -31135), new ErrorMessage(decode(-17780, 835)));
			}

		}
		// Reached after any validation error or after the license limit; the view gets the partly
		// filled account so the form can show it again.
		tx.setView( new UserRegistrationErrorView(cfg, SelfRegistrationTX.loadFormOptions(cn, tx.getContextManager().getAppState()), ass, errors, adminCall, cm.getSiteSettings().getOptions(), bundle, styleId, getRequestedOrgId(tx)));

		return null;
	}

	/**
	 * Assigns the user to the chosen organizations, or to the descendants of the accounts organization in accounts
	 * mode, then continues with the next registration view.
	 */
	private static void saveOrganizationAssignment(final TransactionContext tx,
			final String organizationCount, final String loginName, final String styleId, final int registrationStep,
			final String loginPassword) {
		// In accounts mode the count is ignored, and it may be null when called from
		// showNextRegistrationView.
		final ContextManager cm = tx.getContextManager();
		final Connection cn = tx.getConnection();
		List organizationAssignmentList = null;

		if (cm.getAppState().getFeatures().isAccountsMode()) {
			// All descendants of the first organization of one type are assigned; this depends on
			// findByType returning at least one organization.
			organizationAssignmentList = Organization.findByType(cn, decode(-17777, -6617)).get(0).getDescendants(cm, cn);
		} else {
			organizationAssignmentList = new ArrayList<>();
			// Example: a count of 2 reads two parameters, each built as a prefix text, the number
			// 1 or 2, and a suffix text.
			final int samePublicityOrganizationCount = Integer.parseInt(organizationCount);
			/* Adding chosen organization to user's list */
			for (int i = 0; i < samePublicityOrganizationCount; ++i) {
				final String organizationIdToAddRequestField =
						decode(-17791, -4956) + (i + 1) + decode(-17761, 8486);
				organizationAssignmentList.add(Organization.load(cm, cn,
						tx.getStringParameter(organizationIdToAddRequestField)));
			}

			// When exactly one organization was chosen and it has a certain type, the root
			// organization is added as a second assignment.
			if (organizationAssignmentList.size() == 1 && ((Organization) organizationAssignmentList.get(0)).getType()
					.equals(decode(-17738, -15391))) {
				organizationAssignmentList.add(Organization.getRoot(cn));
			}

		}

		final OrganizationAssignment orgAssignment = new OrganizationAssignment(loginName);
		orgAssignment.setOrganizations(organizationAssignmentList);
		// The assignment is saved before the primary organization is updated, and the update uses
		// the primary organization that the assignment reports.
		orgAssignment.save(cn);

		UserOrganizationDao.updatePrimaryOrganization( cn, loginName, orgAssignment.getPrimaryOrganization().getId() );

		// check if we need to show any other self registration pages
		showNextRegistrationView(tx, false, loginName, loginPassword, styleId, registrationStep, 1);
	}

	/**
	 * Last step of the non-portal path: after a style step it shows the final page and the welcome
	 * message; otherwise it activates the account and redirects.
	 */
	private static void redirectAfterRegistration(final TransactionContext tx, final boolean styleAdded,
			final String loginName, final String styleId, final int registrationStep, final String loginPassword) {
		if (styleAdded) {
			// Stage 2 skips both organization selection and confirmation and goes straight to the
			// registration page.
			showNextRegistrationView(tx, false, loginName,  loginPassword, styleId, registrationStep, 2);
			// While an assignment workflow is active, the workflow handles the rest and no welcome
			// message is sent here.
			if (AssignmentFlow.isActive(tx)) {
				return;
			}

			final ContextManager cm = tx.getContextManager();
			final RegistrationSettings regSettings = cm.getConfig().getRegistrationSettings();
			final Connection cn = tx.getConnection();
			// after successfully registering, send welcome message
			sendWelcomeMessage(cn, regSettings, tx.getBundle(),
					Assignment.find(cm, cn, loginName), cm.getNameFormat(),
					cm.getLogContext());
			return;
		}

		// Without a style step the account is activated and the response becomes a redirect with a
		// fixed query string.
		activateUser(tx, loginName);
		tx.setRedirectQueryString(decode(-17782, 147));
	}

	/**
	 * Shows the final page with the welcome template selected (sendEmail true), a fixed title text
	 * and no message.
	 */
	private static void showRegistrationPage(final TransactionContext tx, final String loginName,
			final String loginPassword, final boolean approvalRequired, final String styleId, final int registrationStep) {
		showSelfRegistrationView(tx, loginName, loginPassword, approvalRequired, styleId, registrationStep, true, decode(-17731, 20080), null);
	}

	/**
	 * Final page logic: sets the status, sends the chosen e-mails, then either hands over to the
	 * workflow or renders RegistrationView, and records access times when tracking is on.
	 */
	private static void showSelfRegistrationView(final TransactionContext tx,
			final String loginName, final String loginPassword, final boolean approvalRequired, final String styleId,
			final int registrationStep, final boolean sendEmail, final String title, final String message) {

		final ContextManager cm = tx.getContextManager();

		final Connection cn = tx.getConnection();
		final RegistrationSettings regSettings = cm.getConfig().getRegistrationSettings();

		// The account is reloaded from storage, so changes made to other in-memory copies are not
		// seen here unless they were saved.
		Assignment assignment = Assignment.load(cm, cn, loginName);

		// Outside portal mode the user is saved as active or pending approval
		if(!cm.getAppState().getFeatures().isPortalMode()){
			// Outside portal mode the status becomes active, or pending approval when approval is
			// required, and it is saved at once.
			final UserStatus status = regSettings.isApprovalRequired() ? UserStatus.SELF_REGISTRATION_USER_PEND_FOR_APPROVAL : UserStatus.ACTIVE;
			assignment.setStatus(status);
			assignment.save(cm, cn, true, true);
		}

		// sendEmail chooses between the welcome and reminder templates; a blank template ID sends
		// nothing.
		final String registrationSuccessEmailKey = sendEmail ? regSettings.getWelcomeEmail().getTemplateId() : regSettings.getReminderEmail().getTemplateId();
		if (!Validate.isBlank(registrationSuccessEmailKey)) {
			notifyUserCreated(tx.getConnection(), cm, loginName, registrationSuccessEmailKey);
		}

		// The portal success e-mail goes only to accounts whose current status is active.
		if (assignment.getStatus() == UserStatus.ACTIVE) {
			final String portalSuccessEmailKey = cm.getConfig().getPortalEmail().getTemplateId();
			if (!Validate.isBlank(portalSuccessEmailKey)) {
				notifyUserCreated(tx.getConnection(), cm, loginName, portalSuccessEmailKey);
			}
		}

		// In portal mode, when no welcome e-mail is sent, the account is activated directly.
		if(cm.getAppState().getFeatures().isPortalMode() && !sendEmail){
			activateUser(tx, loginName);
		}

		if (AssignmentFlow.isActive(tx)) {
			tx.getContextManager().getWorkflows().getHandler(tx.assignmentId().orNull()).handle(tx);
		} else {
			cm.getStatistics().record( 38 );
			// An authenticated user gets a view without login name or password; an unauthenticated
			// user gets both, so the page can log them in.
			tx.setView(new RegistrationView(tx.isAuthenticated() ? decode(-17728, -20253) : decode(-17757, 30553),
					tx.isAuthenticated() ? null : assignment.getLoginName(),
					tx.isAuthenticated() ? null : loginPassword, approvalRequired, styleId, registrationStep, title, message));
		}

		// When access tracking is on, first and last access are both set to now, so a new account
		// starts with equal times.
		if ( cm.getConfig().getAccessTracking().isEnabled() ) {
			UserAttributeDao dao = new UserAttributeDao( tx.getConnection() );
			UserAttribute ua = dao.load( loginName );
			ua.setFirstAccess( Clock.now() );
			ua.setLastAccess( Clock.now() );
			dao.update( ua );
			
		}
	}
	
	/**
	 * Chooses the next page by stage: 0 may show organization selection, 1 or lower may show
	 * confirmation, and anything else reaches the final page.
	 */
	private static final void showNextRegistrationView(final TransactionContext tx,
					final boolean adminCall, final String loginName, final String loginPassword,
					final String styleId, final int registrationStep, final int viewToShow) {
		final ContextManager cm = tx.getContextManager();
		final Config cfg = cm.getConfig();
		final RegistrationSettings regSettings = cfg.getRegistrationSettings();
		final Connection cn = tx.getConnection();
		// Organization selection appears only at stage 0 and only when the settings enable it.
		if (viewToShow < 1 && regSettings.isOrganizationSelectionEnabled()) {

			// In accounts mode the organizations are assigned without asking the user
			if (cm.getAppState().getFeatures().isAccountsMode()) {
				// Accounts mode assigns organizations at once; saveOrganizationAssignment calls
				// back in with stage 1, so this branch is not reached again.
				saveOrganizationAssignment(tx, null, loginName, styleId, registrationStep, loginPassword );
				return;
			}

			// In flat mode, selection is skipped when more than one organization is allowed or
			// when the default organization has at most one child; the recursion with stage 1 goes
			// on to the confirmation check.
			if (cm.getAppState().getFeatures().isFlatOrganizationMode()
					&& (regSettings.getMaxOrganizations() > 1 || Organization.getDefault(cn).getChildren(cm, cn).size() <= 1)) {
				final int nextViewToShow = viewToShow + 1;
				showNextRegistrationView(tx, adminCall, loginName, loginPassword, styleId, registrationStep, nextViewToShow);
				return;
			}

			// Admins see the organizations listed for their own login name; self-registering users
			// see those under the default organization.
			List organizationIds = SelfRegChangeOrgTX.listOrganizations(cm, cn, adminCall ? loginName : regSettings.getDefaultOrgId());

			final Organization topLevelOrg = Organization.load(cm, cn, decode(-17754, 9795));

			// In flat mode the top-level name is blank, so no heading is shown above the tree.
			String topLevelOrgName = cm.getAppState().getFeatures().isFlatOrganizationMode() ? "" : topLevelOrg.getName();

			// The password goes to this view as it is, while only the final page below gets the
			// URL-form-escaped form.
			tx.setView(new OrganizationSelectionView(loginName, loginPassword, Organization.createTree(cm.getOrganizationSettings(), cn).build(cm, cn, organizationIds), organizationIds, topLevelOrgName, cfg, styleId, registrationStep));
			return;

		}
		// Stage 2 skips confirmation, so a request after the style step never sees this page
		// again.
		if (viewToShow < 2 && cm.getConfig().getRegistrationSettings().isConfirmationEnabled()) {
			tx.setView(new RegistrationConfirmView(loginName, loginPassword, styleId, registrationStep));
					return;
		}
		showRegistrationPage(tx, loginName, UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(loginPassword)), regSettings.isApprovalRequired(), styleId, registrationStep);
	}

	/** Sends the notification built from the given template to the user. */
	private static void notifyUserCreated(final Connection cn, final ContextManager cm,
										  final String loginName, final String templateId) {
		// The record names the template and the recipient user, and uses the language stored in
		// that user's client settings.
		final KeyFormatRecord kfr = new KeyFormatRecord(templateId);
		kfr.setUserId(loginName);

		final ClientSettings cs = ClientSettings.load(cm, cn, loginName);
		kfr.setLanguage(cs.getLanguage());

		final KeyFormatSender mailSender = new KeyFormatSender(kfr);
		// No extra recipient addresses are passed, so only the user named in the record is
		// addressed.
		mailSender.send(cn, cm, Collections.<String> emptyList(), cm.getLogContext(), cm.getNameFormat(), cs, null);
		
		AppLogger.getInstance().log(LogLevel.INFO, decode(-17751, -31233) + loginName + "");

	}

	/** After successfully registering, send welcome message. */
	private static final void sendWelcomeMessage(final Connection cn, final RegistrationSettings regSettings,
			final ResourceBundle bundle, final Assignment assignment, final NameFormat nameFormat, final LogContext lctx) {
		// Nothing is sent when the admin address is null or blank after trimming.
		if (regSettings.getAdminEmail() != null && !regSettings.getAdminEmail().trim()
				.equals("")) {
			// The body has one localized heading, then lines of label, a separator text and a
			// value for the name with person ID, the mobile phone and the company.
			String msg = bundle.getString(decode(-17744, -20504)) + "\n"
					+ bundle.getString(decode(-17742, 5723))
					+ decode(-17723, -6477)
					+ nameFormat.formatNameAndPid(assignment.getPersonName()) + "\n"
					+ bundle.getString(decode(-17781, -22166))
					+ decode(-17723, -6477)
					+ assignment.getMobilePhone() + "\n"
					+ bundle.getString(decode(-17774, -11943))
					+ decode(-17723, -6477)
					+ assignment.getCompany() + "\n";
			// When approval is required, one more localized sentence is appended.
			if (regSettings.isApprovalRequired()) {
				msg = msg + bundle.getString(decode(-17792, 11357));
			}
			// The admin address is passed both as the first address argument and as the only entry
			// of the single-element list; the subject is a localized text.
			lctx.send(cn, regSettings.getAdminEmail(), Collections.singletonList(regSettings.getAdminEmail()),
					Collections.<String> emptyList(),
					bundle.getString(decode(-17701, -22238)),
					msg, bundle.getLocale());
		}
	}

	/** Looks up a conflicting registration for the given e-mail address; null when there is none. */
	private static String lookupUserByName(final Connection cn, final String email, final String firm) {
		// Returns null without a query when the e-mail is blank.
		String existingUserName = null;
		if (!Validate.isBlank(email)) {
			decode(-17746, 13164);
			// Runs a single string query with two parameters: the e-mail, and the given ID or a
			// fixed text when that ID is blank.
			existingUserName = QueryRunner.queryForString(decode(-17785, -3859), cn, decode(-17746, 13164), ColumnType.STRING,
					new NavigationLinks(email), new NavigationLinks(Validate.isBlank(firm) ? decode(-17748, 2772) : firm));
		}
		return existingUserName;
	}

	/** Activates the user account. */
	private static void activateUser(final TransactionContext tx, final String loginName) {
		// The logger is tagged with the site name and the session user ID, which in the
		// self-registration case need not be the account being activated.
		final Connection cn = tx.getConnection();
		final ContextManager cm = tx.getContextManager();
		UserSession userSession = tx.getUserSession();
		final Logger lg = LoggerFactory.getLogger(cm.getSiteName(), userSession.getUserId());
		try {
			final Assignment selected = Assignment
					.load(cm, cn, loginName);

			// Activation uses the registration default organization and admin e-mail, together
			// with any assignment ID from the request.
			selected.activate(cm, cn,
					cm.getConfig().getRegistrationSettings().getDefaultOrgId(), cm.getConfig().getRegistrationSettings().getAdminEmail(),
					cm.getWorkflows(), lg, AssignmentIdHelper.parse(tx.assignmentId().orNull() ), true, true, false, false, Optional.absent());

		} catch (DeleteException e) {
			// A DeleteException is logged and replaced by the generic error view; other exceptions
			// are not caught here.
			AppLogger.getInstance().log(LogLevel.INFO, decode(-17779, -22118), e);
			tx.setView(DataAccessTransaction.ERROR_VIEW);
		}
	}

	/**
	 * Returns the organization ID from the request when it is not blank, or else the registration
	 * default.
	 */
	private static final String getRequestedOrgId(final TransactionContext tx) {
		final String requestOrgId = tx.getStringParameter(decode(-17772, -5173));
		return !Validate.isBlank(requestOrgId) ? requestOrgId : tx.getContextManager().getConfig().getRegistrationSettings().getDefaultOrgId();
	}

	// Decodes an entry of the encoded text table on first use and caches it
	private static String decode(int id, int seed) {
		// Maps the id to a table index by XOR with a constant and keeping the low 16 bits; for
		// example, -17741 (0xFFFFBAB3 in 32 bits) XOR 0xFFFFBA8A gives 0x39, which is index 57.
		int index = (id ^ 0xffffba8a) & 0xffff;
		// Each entry is decoded only once, and later calls return the cached string.
		if (DECODED_TEXTS[index] == null) {
			char[] chars = ENCODED_TEXTS[index].toCharArray();
			int tableKey;
			// The low byte of the first encoded char selects a key from this table, and the key is
			// combined with both bytes of the seed.
			switch (chars[0] & 0xff) {
				case 0: tableKey = 172; break;
				case 1: tableKey = 112; break;
				case 2: tableKey = 18; break;
				case 3: tableKey = 58; break;
				case 4: tableKey = 25; break;
				case 5: tableKey = 90; break;
				case 6: tableKey = 178; break;
				case 7: tableKey = 180; break;
				case 8: tableKey = 238; break;
				case 9: tableKey = 221; break;
				case 10: tableKey = 51; break;
				case 11: tableKey = 6; break;
				case 12: tableKey = 100; break;
				case 13: tableKey = 116; break;
				case 14: tableKey = 252; break;
				case 15: tableKey = 230; break;
				case 16: tableKey = 169; break;
				case 17: tableKey = 83; break;
				case 18: tableKey = 170; break;
				case 19: tableKey = 140; break;
				case 20: tableKey = 191; break;
				case 21: tableKey = 181; break;
				case 22: tableKey = 29; break;
				case 23: tableKey = 64; break;
				case 24: tableKey = 37; break;
				case 25: tableKey = 242; break;
				case 26: tableKey = 94; break;
				case 27: tableKey = 143; break;
				case 28: tableKey = 225; break;
				case 29: tableKey = 28; break;
				case 30: tableKey = 192; break;
				case 31: tableKey = 254; break;
				case 32: tableKey = 222; break;
				case 33: tableKey = 138; break;
				case 34: tableKey = 40; break;
				case 35: tableKey = 27; break;
				case 36: tableKey = 228; break;
				case 37: tableKey = 212; break;
				case 38: tableKey = 166; break;
				case 39: tableKey = 61; break;
				case 40: tableKey = 48; break;
				case 41: tableKey = 120; break;
				case 42: tableKey = 249; break;
				case 43: tableKey = 13; break;
				case 44: tableKey = 194; break;
				case 45: tableKey = 160; break;
				case 46: tableKey = 153; break;
				case 47: tableKey = 49; break;
				case 48: tableKey = 43; break;
				case 49: tableKey = 182; break;
				case 50: tableKey = 163; break;
				case 51: tableKey = 223; break;
				case 52: tableKey = 186; break;
				case 53: tableKey = 149; break;
				case 54: tableKey = 87; break;
				case 55: tableKey = 183; break;
				case 56: tableKey = 85; break;
				case 57: tableKey = 159; break;
				case 58: tableKey = 66; break;
				case 59: tableKey = 150; break;
				case 60: tableKey = 54; break;
				case 61: tableKey = 30; break;
				case 62: tableKey = 245; break;
				case 63: tableKey = 217; break;
				case 64: tableKey = 176; break;
				case 65: tableKey = 177; break;
				case 66: tableKey = 152; break;
				case 67: tableKey = 97; break;
				case 68: tableKey = 198; break;
				case 69: tableKey = 52; break;
				case 70: tableKey = 14; break;
				case 71: tableKey = 211; break;
				case 72: tableKey = 12; break;
				case 73: tableKey = 95; break;
				case 74: tableKey = 195; break;
				case 75: tableKey = 123; break;
				case 76: tableKey = 63; break;
				case 77: tableKey = 60; break;
				case 78: tableKey = 246; break;
				case 79: tableKey = 17; break;
				case 80: tableKey = 3; break;
				case 81: tableKey = 81; break;
				case 82: tableKey = 207; break;
				case 83: tableKey = 46; break;
				case 84: tableKey = 45; break;
				case 85: tableKey = 11; break;
				case 86: tableKey = 16; break;
				case 87: tableKey = 32; break;
				case 88: tableKey = 122; break;
				case 89: tableKey = 91; break;
				case 90: tableKey = 142; break;
				case 91: tableKey = 56; break;
				case 92: tableKey = 237; break;
				case 93: tableKey = 161; break;
				case 94: tableKey = 132; break;
				case 95: tableKey = 226; break;
				case 96: tableKey = 77; break;
				case 97: tableKey = 39; break;
				case 98: tableKey = 36; break;
				case 99: tableKey = 70; break;
				case 100: tableKey = 184; break;
				case 101: tableKey = 193; break;
				case 102: tableKey = 23; break;
				case 103: tableKey = 67; break;
				case 104: tableKey = 201; break;
				case 105: tableKey = 7; break;
				case 106: tableKey = 106; break;
				case 107: tableKey = 151; break;
				case 108: tableKey = 216; break;
				case 109: tableKey = 240; break;
				case 110: tableKey = 146; break;
				case 111: tableKey = 89; break;
				case 112: tableKey = 168; break;
				case 113: tableKey = 88; break;
				case 114: tableKey = 125; break;
				case 115: tableKey = 233; break;
				case 116: tableKey = 103; break;
				case 117: tableKey = 154; break;
				case 118: tableKey = 215; break;
				case 119: tableKey = 206; break;
				case 120: tableKey = 162; break;
				case 121: tableKey = 197; break;
				case 122: tableKey = 71; break;
				case 123: tableKey = 220; break;
				case 124: tableKey = 250; break;
				case 125: tableKey = 130; break;
				case 126: tableKey = 33; break;
				case 127: tableKey = 38; break;
				case 128: tableKey = 20; break;
				case 129: tableKey = 96; break;
				case 130: tableKey = 188; break;
				case 131: tableKey = 187; break;
				case 132: tableKey = 110; break;
				case 133: tableKey = 127; break;
				case 134: tableKey = 19; break;
				case 135: tableKey = 147; break;
				case 136: tableKey = 141; break;
				case 137: tableKey = 241; break;
				case 138: tableKey = 190; break;
				case 139: tableKey = 214; break;
				case 140: tableKey = 69; break;
				case 141: tableKey = 158; break;
				case 142: tableKey = 219; break;
				case 143: tableKey = 4; break;
				case 144: tableKey = 22; break;
				case 145: tableKey = 203; break;
				case 146: tableKey = 2; break;
				case 147: tableKey = 239; break;
				case 148: tableKey = 99; break;
				case 149: tableKey = 73; break;
				case 150: tableKey = 74; break;
				case 151: tableKey = 76; break;
				case 152: tableKey = 204; break;
				case 153: tableKey = 118; break;
				case 154: tableKey = 79; break;
				case 155: tableKey = 126; break;
				case 156: tableKey = 55; break;
				case 157: tableKey = 50; break;
				case 158: tableKey = 35; break;
				case 159: tableKey = 105; break;
				case 160: tableKey = 157; break;
				case 161: tableKey = 121; break;
				case 162: tableKey = 113; break;
				case 163: tableKey = 165; break;
				case 164: tableKey = 41; break;
				case 165: tableKey = 62; break;
				case 166: tableKey = 248; break;
				case 167: tableKey = 72; break;
				case 168: tableKey = 244; break;
				case 169: tableKey = 128; break;
				case 170: tableKey = 117; break;
				case 171: tableKey = 199; break;
				case 172: tableKey = 93; break;
				case 173: tableKey = 8; break;
				case 174: tableKey = 109; break;
				case 175: tableKey = 175; break;
				case 176: tableKey = 104; break;
				case 177: tableKey = 101; break;
				case 178: tableKey = 9; break;
				case 179: tableKey = 108; break;
				case 180: tableKey = 164; break;
				case 181: tableKey = 42; break;
				case 182: tableKey = 231; break;
				case 183: tableKey = 47; break;
				case 184: tableKey = 155; break;
				case 185: tableKey = 144; break;
				case 186: tableKey = 232; break;
				case 187: tableKey = 115; break;
				case 188: tableKey = 145; break;
				case 189: tableKey = 131; break;
				case 190: tableKey = 1; break;
				case 191: tableKey = 255; break;
				case 192: tableKey = 171; break;
				case 193: tableKey = 234; break;
				case 194: tableKey = 167; break;
				case 195: tableKey = 92; break;
				case 196: tableKey = 80; break;
				case 197: tableKey = 31; break;
				case 198: tableKey = 5; break;
				case 199: tableKey = 24; break;
				case 200: tableKey = 53; break;
				case 201: tableKey = 251; break;
				case 202: tableKey = 44; break;
				case 203: tableKey = 75; break;
				case 204: tableKey = 21; break;
				case 205: tableKey = 243; break;
				case 206: tableKey = 210; break;
				case 207: tableKey = 196; break;
				case 208: tableKey = 15; break;
				case 209: tableKey = 59; break;
				case 210: tableKey = 134; break;
				case 211: tableKey = 133; break;
				case 212: tableKey = 82; break;
				case 213: tableKey = 139; break;
				case 214: tableKey = 135; break;
				case 215: tableKey = 200; break;
				case 216: tableKey = 173; break;
				case 217: tableKey = 0; break;
				case 218: tableKey = 209; break;
				case 219: tableKey = 224; break;
				case 220: tableKey = 10; break;
				case 221: tableKey = 86; break;
				case 222: tableKey = 107; break;
				case 223: tableKey = 78; break;
				case 224: tableKey = 98; break;
				case 225: tableKey = 236; break;
				case 226: tableKey = 189; break;
				case 227: tableKey = 185; break;
				case 228: tableKey = 68; break;
				case 229: tableKey = 102; break;
				case 230: tableKey = 148; break;
				case 231: tableKey = 156; break;
				case 232: tableKey = 137; break;
				case 233: tableKey = 229; break;
				case 234: tableKey = 202; break;
				case 235: tableKey = 247; break;
				case 236: tableKey = 119; break;
				case 237: tableKey = 114; break;
				case 238: tableKey = 174; break;
				case 239: tableKey = 208; break;
				case 240: tableKey = 218; break;
				case 241: tableKey = 84; break;
				case 242: tableKey = 111; break;
				case 243: tableKey = 227; break;
				case 244: tableKey = 129; break;
				case 245: tableKey = 235; break;
				case 246: tableKey = 205; break;
				case 247: tableKey = 26; break;
				case 248: tableKey = 124; break;
				case 249: tableKey = 34; break;
				case 250: tableKey = 57; break;
				case 251: tableKey = 253; break;
				case 252: tableKey = 213; break;
				case 253: tableKey = 65; break;
				case 254: tableKey = 136; break;
				default: tableKey = 179; break;
			}
			// The low byte of the seed minus the table key, wrapped into 0 to 255, becomes the
			// starting key for even positions; for seed 25629 (0x641D) the low byte is 29.
			int evenKey = (seed & 0xff) - tableKey;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The high byte of the seed (100 for 25629) gives the starting key for odd positions
			// in the same way.
			int oddKey = ((seed & 0xffff) >>> 8) - tableKey;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate keys, and each key changes after every char it
			// decodes.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					// The next key is the current key rotated right by 3 within 8 bits, XORed with
					// the char just decoded and masked to 8 bits, so chars must be decoded
					// strictly in order.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// The decoded string is interned and cached, so repeated calls with the same id return
			// the same instance.
			DECODED_TEXTS[index] = new String(chars).intern();
		}
		return DECODED_TEXTS[index];
	}

}
