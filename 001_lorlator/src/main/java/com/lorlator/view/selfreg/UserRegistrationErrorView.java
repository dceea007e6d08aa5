/*
 * Renders a registration form, self-service or admin depending on adminMode, into the page's
 * StringBuilder. The form is pre-filled from an Assignment and annotated with per-field error
 * messages. formatMainContent writes the banner, the empty heading and then formatBody, which
 * emits hidden fields, an error summary, and credential and contact rows before handing off to
 * appendDetailSection, appendDateRows and appendOptionRows. Visibility and required flags for each
 * row come from the RegistrationFields of the Config, and renderLocalizedField appends the
 * matching error after each input. Fixed markup, keys and ids come from decrypt, which reads a
 * string table that the static initializer fills first.
 */
package com.lorlator.view.selfreg;

import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DateInputBuilder;
import com.lorlator.util.EKPDate;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.LocaleRegistry;
import com.lorlator.util.LocaleSelector;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.OptionFactory;
import com.lorlator.util.Validate;
import com.lorlator.view.BasePage2;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageType;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.component.dialog.HelpDialog;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.form.TextAreaParts;
import com.lorlator.appl.organization.FieldLabels;
import com.lorlator.appl.user.Assignment;
import com.lorlator.custom.selfreg.style.StyleApplier;
import com.lorlator.runtime.state.AppState;
import com.lorlator.config.system.Config;
import com.lorlator.core.config.fields.RegistrationFields;
import com.lorlator.render.HtmlFactory;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;

/**
 * Page class whose overridden hooks feed the parent page. decorateQuery and
 * appendJavaScriptFileNames add plugins and a script; getBundle, getTitle and getPageType describe
 * the page; the format and render methods write into pageContext.getPageBuffer().
 */
public final class UserRegistrationErrorView extends BasePage2 {
   /**
    * Width value for label cells in wide rows and for option-row cells. It is assigned only in the
    * static initializer, after the string table exists, because it is itself decoded through
    * decrypt.
    */
   private static final String cellWidth;
   /**
    * Width value applied to every value cell built by appendStyledRow and appendWideRow and to
    * option value cells. Like cellWidth, it is decoded in the static initializer once
    * encodedStrings has been assigned.
    */
   private static final String rowWidth;
   private static final int COLUMN_COUNT = 5;
   /**
    * Configuration consulted throughout rendering: registration field flags, password policy,
    * minimum length and score limits, the password-group settings used in the help text, and the
    * per-level toggles that decide whether an organization level renders as a list.
    */
   private final Config settings;
   /**
    * Field flags read from settings once in the constructor. Each isXShown decides whether a row
    * is written, and each isXRequired adds the required class or marker to it.
    */
   private final RegistrationFields features;
   /**
    * Errors keyed by field id. Never null after construction, because a null argument is replaced
    * by an empty map, so isEmpty and containsKey can be called without checks.
    */
   private final Map<String, ErrorMessage> fieldDescriptors;
   /**
    * Option lists indexed 0 to 4, matched to organization levels 1, 2, 3, 4 and 8. Each map's keys
    * are written as option values and its values as the visible text, in the map's iteration
    * order.
    */
   private final List<Map<String, String>> optionGroups;
   /**
    * Supplies every pre-filled value. Its address may be null: then the address section is skipped
    * and the company row gets a null value.
    */
   private final Assignment user;
   /**
    * When true, the title and intro text switch to their admin keys and an extra empty hidden
    * field is written. The locale selector and the whole credential block are left out.
    */
   private final boolean adminMode;
   /**
    * Only passed on to createDateField as its cssClassName argument, for the birth-date and
    * hire-date inputs.
    */
   private final String inviteCode;
   /**
    * Serves as this page's ResourceBundle through getBundle and supplies every label and message
    * by key. Its locale drives label lookups, option lists and error localization.
    */
   private final MessageBundle messages;
   /**
    * Sent back to the client as a hidden field, but only when Validate.isBlank reports it as not
    * blank.
    */
   private final String notice;
   /**
    * Written as a hidden field when not blank. It is also compared case-insensitively with the
    * user id, so a matching id is not pre-filled into the first credential field.
    */
   private final String prefilledEmail;
   /**
    * Encoded entries, 188 of them, filled by the static initializer; decrypt picks one by slot
    * number.
    */
   private static final String[] encodedStrings;
   /**
    * Cache parallel to encodedStrings. A slot stays null until decrypt first decodes it, and
    * afterwards holds the interned result.
    */
   private static final String[] decodedStrings;

   /**
    * Stores the references it is given. settings must not be null, because its registration fields
    * are read here, and messages must be usable before any rendering method runs.
    */
   public UserRegistrationErrorView(
      Config settings,
      List<Map<String, String>> optionGroups,
      Assignment user,
      Map<String, ErrorMessage> fieldDescriptors,
      boolean adminMode,
      String inviteCode,
      MessageBundle messages,
      String notice,
      String prefilledEmail
   ) {
      // The decrypt call works at construction time because the static initializer has already
      // populated the string table.
      super(null, null, decrypt(-18484, -27102));
      this.optionGroups = optionGroups;
      this.user = user;
      // Normalizing null to an empty map lets formatBody and renderLocalizedField skip null checks
      // on the error map.
      this.fieldDescriptors = fieldDescriptors == null ? new HashMap<>() : fieldDescriptors;
      this.settings = settings;
      // Read once here. formatBody still calls settings.getRegistrationFields() directly when it
      // checks the default user id.
      this.features = settings.getRegistrationFields();
      this.adminMode = adminMode;
      this.inviteCode = inviteCode;
      this.messages = messages;
      this.notice = notice;
      this.prefilledEmail = prefilledEmail;
   }

   /**
    * Chains the message bar, validation, date picker and tooltip plugins onto the query before the
    * parent adds its own. The date fields later in formatBody are built with
    * useCalendarUserInterface set to true.
    */
   @Override
   protected void decorateQuery(JQuery query, PageContext pageContext) {
      query.ui().messageBar(pageContext).validation(pageContext).datePicker().justAnotherTooltip();
      super.decorateQuery(query, pageContext);
   }

   /**
    * Writes the main area as: opening fragment, banner, heading, middle fragment, body, closing
    * fragment. formatHeading writes nothing, so only the banner output sits between the first two
    * fragments.
    */
   @Override
   public final void formatMainContent(PageContext pageContext) {
      StringBuilder sb = pageContext.getPageBuffer();
      sb.append(decrypt(-18673, 2326));
      this.renderTopBanner(pageContext);
      this.formatHeading(pageContext);
      sb.append(decrypt(-18592, -31147));
      this.formatBody(pageContext);
      sb.append(decrypt(-18591, 14230));
   }

   /**
    * Has three outcomes. Without a branded header, only a plain div is written. With a branded
    * header and renderV2, the banner div and its two inner divs are followed by the plain div.
    * With a branded header and no renderV2, the method returns right after the banner.
    */
   @Override
   protected final void renderTopBanner(PageContext pageContext) {
      boolean renderV2 = PageFlags.isRenderV2();
      if (pageContext.getContextManager().getAppState().getSiteOptions().isBrandedHeader()) {
         Div topBanner = new Div();
         topBanner.setID(decrypt(-18450, 9955));
         topBanner.addElement(new Div().setClass(decrypt(-18488, 21053)));
         topBanner.addElement(new Div().setClass(decrypt(-18675, 29873)));
         pageContext.getPageBuffer().append(topBanner);
         // This early return is what keeps the plain div off branded pages in the older layout.
         if (!renderV2) {
            return;
         }
      }

      pageContext.getPageBuffer().append(new Div().setClass(decrypt(-18440, -27835)));
   }

   /**
    * Adds this page's script to the list before the parent appends its own entries, so it comes
    * first.
    */
   @Override
   protected void appendJavaScriptFileNames(List<String> scripts) {
      scripts.add(decrypt(-18590, 32279));
      super.appendJavaScriptFileNames(scripts);
   }

   /**
    * Hands inherited code the bundle given at construction, so its lookups share the locale used
    * for labels here.
    */
   @Override
   protected ResourceBundle getBundle(PageContext pageContext) {
      return this.messages;
   }

   /**
    * Writes nothing; the page title is emitted as an H2 at the start of formatBody instead.
    */
   @Override
   protected final void formatHeading(PageContext pageContext) {
   }

   /**
    * Picks the admin or self-service title key. formatBody repeats the same choice for its H2, so
    * both stay in step.
    */
   @Override
   protected String getTitle(PageContext pageContext) {
      return this.messages.getString(this.adminMode ? decrypt(-18495, -20556) : decrypt(-18683, 4927));
   }

   /**
    * Writes the form in a fixed order: title, markup around baseUrl, hidden fields, optional error
    * summary, intro text and optional locale selector. Then come the credential block for
    * non-admin users and the personal and contact rows. The address, organization and option
    * sections follow, and the submit button comes last.
    */
   @Override
   protected final void formatBody(PageContext pageContext) {
      // Read once per render. extended is a second name for the same flag; it governs the
      // minimum-length hint under an enabled password policy and whether customized sites get the
      // option section.
      boolean renderV2 = PageFlags.isRenderV2();
      StringBuilder out = pageContext.getPageBuffer();
      boolean extended = renderV2;
      String baseUrl = pageContext.getBaseUrl();
      AppState appState = pageContext.getContextManager().getAppState();
      String title = this.messages.getString(this.adminMode ? decrypt(-18495, -20556) : decrypt(-18683, 4927));
      out.append(new H2(title));
      out.append(decrypt(-18671, 25777));
      // baseUrl is placed between two fixed fragments, so it lands inside the markup they form.
      out.append(baseUrl);
      out.append(decrypt(-18468, -24442));
      // Two hidden fields with fixed names and values are always written, before any of the
      // conditional ones.
      out.append(FormElements.hiddenField(decrypt(-18585, -20034), decrypt(-18575, 19961)));
      out.append(FormElements.hiddenField(decrypt(-18564, 744), decrypt(-18589, 7347)));
      // Validate.isBlank guards both optional hidden fields, so a value it reports as blank
      // produces no field at all.
      if (!Validate.isBlank(this.prefilledEmail)) {
         out.append(FormElements.hiddenField(decrypt(-18617, 353), this.prefilledEmail));
      }

      if (!Validate.isBlank(this.notice)) {
         out.append(FormElements.hiddenField(decrypt(-18637, 10332), this.notice));
      }

      // Admin requests get one more hidden field, whose value is always empty.
      if (this.adminMode) {
         out.append(FormElements.hiddenField(decrypt(-18588, -8668), ""));
      }

      // A null user id becomes an empty string through StringUtils.defaultString, and the field
      // gets a maximum length of 15.
      out.append(
         FormElements.hiddenField(decrypt(-18442, -4708), StringUtils.defaultString(this.user.getUserId())).setMaxlength(15)
      );
      // The summary row and its message appear only when at least one field error exists.
      // Per-field messages are still placed beside each input later.
      if (!this.fieldDescriptors.isEmpty()) {
         out.append(decrypt(-18684, -18976));
         out.append(decrypt(-18471, -11281));
         out.append(decrypt(-18678, 8564));
         out.append(this.messages.getString(decrypt(-18602, -10303)));
         out.append(decrypt(-18622, -3926));
         out.append(decrypt(-18447, 426));
         out.append(decrypt(-18679, 22012));
      }

      out.append(decrypt(-18620, 32352));
      out.append(decrypt(-18684, -18976));
      out.append(decrypt(-18639, -9269));
      // Intro text switches between the admin and self-service keys, followed by a line break
      // inside the same cell.
      out.append(this.messages.getString(this.adminMode ? decrypt(-18669, -4461) : decrypt(-18628, 11318)));
      out.append(new BR());
      out.append(decrypt(-18447, 426));
      out.append(decrypt(-18679, 22012));
      out.append(decrypt(-18684, -18976));
      out.append(decrypt(-18565, -20275)).append(this.messages.getString(decrypt(-18597, -16731))).append(decrypt(-18582, 10929));
      Select localeSelector;
      // The language selector appears only for self-service requests on sites without a branded
      // header.
      if (!this.adminMode && !appState.getSiteOptions().isBrandedHeader()) {
         out.append(decrypt(-18666, -6658));
         // The offered locales are computed from the bundle's own locale, so the list depends on
         // the language the page is already shown in.
         localeSelector = LocaleSelector.create(
            LocaleRegistry.getAvailableLocales(LocaleBundles.getLocaleOf(this.messages)), decrypt(-18589, 7347), decrypt(-18483, 331)
         );
         localeSelector.setClass(decrypt(-18660, 28623));
         out.append(localeSelector);
         out.append(decrypt(-18642, -28309));
      }

      // Heading row for the account section, written for admin and self-service requests alike.
      out.append(decrypt(-18452, 25117)).append(decrypt(-18668, -9339)).append(decrypt(-18663, -6866)).append(this.messages.getString(decrypt(-18626, 22682)))
         .append(decrypt(-18642, -28309));
      // The credential block is written only for self-service requests: one text field, two
      // password inputs and a shared hint.
      if (!this.adminMode) {
         String emailDefault = StringUtils.defaultString(this.user.getUserId());
         // The id is not pre-filled in three cases: it equals the configured default user id
         // exactly, it matches prefilledEmail ignoring case, or it matches a fixed decoded value
         // ignoring case. For example, id "ABC" with prefilledEmail "abc" leaves the field empty.
         if (emailDefault.equals(this.settings.getRegistrationFields().getDefaultUserId())
            || emailDefault.equalsIgnoreCase(this.prefilledEmail)
            || emailDefault.equalsIgnoreCase(decrypt(-18659, 13045))) {
            emailDefault = "";
         }

         // textField takes the maximum length before the display size, so this input gets a limit
         // of 85 and a size of 30.
         CellModel model = FormElements.textField(decrypt(-18571, -6201), emailDefault, 85, 30, this.messages.getString(decrypt(-18672, -20068)));
         out.append(decrypt(-18684, -18976)).append(decrypt(-18478, 31396)).append(model.getLabel()).append(decrypt(-18447, 426)).append(decrypt(-18566, -4278));
         // Tab index 9 on customized sites, otherwise 1.
         int tabIndex = pageContext.getContextManager().getAppState().getSiteOptions().isCustomized() ? 9 : 1;
         Input emailInput = model.getInput();
         emailInput.setID(decrypt(-18571, -6201));
         emailInput.setOnBlur(decrypt(-18485, 11442));
         emailInput.setAlt(this.messages.getString(decrypt(-18561, 21741)));
         emailInput.addAttribute(decrypt(-18480, -32734), tabIndex);
         emailInput.setClass(decrypt(-18572, 7093));
         out.append(emailInput);
         // Any error stored under the same id as this input is written immediately after it.
         out.append(this.renderLocalizedField(this.messages.getLocale(), decrypt(-18571, -6201)));
         out.append(decrypt(-18447, 426));
         out.append(decrypt(-18674, -5418));
         // The hint text is built once here and appended in two places further down.
         StringBuilder suggestion = new StringBuilder(decrypt(-18476, -16774));
         // With a password policy, the hint holds the policy text and a help icon, plus the
         // minimum length only when extended is on. Without a policy, it holds only the minimum
         // length, formatted as argument zero. For example, a minimum of 8 with the policy on and
         // extended off yields the text and icon but no 8.
         if (this.settings.getPasswordPolicy().isEnabled()) {
            suggestion.append(this.messages.getString(decrypt(-18465, 10135)));
            suggestion.append(this.createHelpIcon().generate());
            if (extended) {
               suggestion.append(MessageFormat.format(this.messages.getString(decrypt(-18638, -369)), this.settings.getMinPasswordLength()));
            }
         } else {
            suggestion.append(MessageFormat.format(this.messages.getString(decrypt(-18638, -369)), this.settings.getMinPasswordLength()));
         }

         // First password input; it starts empty, so nothing typed earlier is sent back to the
         // client.
         TextAreaParts emailConfirm = FormElements.passwordField(decrypt(-18460, -20011), "", this.messages.getString(decrypt(-18599, 3709)));
         out.append(decrypt(-18473, 16042))
            .append(decrypt(-18609, 17588))
            .append(emailConfirm.getLabel())
            .append(decrypt(-18582, 10929))
            .append(decrypt(-18652, -2240));
         Input confirmInput = emailConfirm.getInput();
         confirmInput.setClass(decrypt(-18572, 7093));
         // Both password inputs share the same key-up handler and required-style class, so the
         // client treats them alike.
         confirmInput.setOnKeyUp(decrypt(-18651, -21839));
         // The attribute set here takes the minimum password length as its value.
         confirmInput.addAttribute(decrypt(-18480, -32734), this.settings.getMinPasswordLength());
         // With a policy enabled, each password input also gets a fixed attribute pair and the
         // minimum and maximum scores as integer attributes.
         if (this.settings.getPasswordPolicy().isEnabled()) {
            confirmInput.addAttribute(decrypt(-18682, -20288), decrypt(-18603, -20638));
            confirmInput.addAttribute(decrypt(-18685, 7551), this.settings.getPasswordMinScore().getIntValue());
            confirmInput.addAttribute(decrypt(-18444, 32479), this.settings.getPasswordMaxScore().getIntValue());
         }

         // Same limits as the text field: maximum 85, size 30. The id is set last and matches the
         // id used for the error lookup that follows.
         confirmInput.setMaxlength(85).setSize(30).setAlt(this.messages.getString(decrypt(-18435, 2410))).setID(decrypt(-18460, -20011));
         out.append(confirmInput);
         out.append(this.renderLocalizedField(this.messages.getLocale(), decrypt(-18460, -20011)));
         out.append(decrypt(-18582, 10929));
         out.append(this.createSpacerCell());
         // Second password input, configured like the first except for its name, id and label key.
         TextAreaParts emailConfirm2 = FormElements.passwordField(decrypt(-18606, 979), "", this.messages.getString(decrypt(-18456, 26392)));
         out.append(decrypt(-18676, 7629))
            .append(emailConfirm2.getLabel())
            .append(decrypt(-18582, 10929))
            .append(decrypt(-18570, -4210));
         Input confirmInput2 = emailConfirm2.getInput();
         confirmInput2.setClass(decrypt(-18572, 7093));
         confirmInput2.setOnKeyUp(decrypt(-18651, -21839));
         confirmInput2.addAttribute(decrypt(-18480, -32734), this.settings.getMinPasswordLength());
         if (this.settings.getPasswordPolicy().isEnabled()) {
            confirmInput2.addAttribute(decrypt(-18682, -20288), decrypt(-18603, -20638));
            confirmInput2.addAttribute(decrypt(-18685, 7551), this.settings.getPasswordMinScore().getIntValue());
            confirmInput2.addAttribute(decrypt(-18444, 32479), this.settings.getPasswordMaxScore().getIntValue());
         }

         confirmInput2.setMaxlength(85).setSize(30).setAlt(this.messages.getString(decrypt(-18456, 26392))).setID(decrypt(-18606, 979));
         out.append(confirmInput2);
         // The hint built earlier is written twice, each time between different fixed fragments.
         out.append(decrypt(-18582, 10929)).append(decrypt(-18457, 18737));
         out.append(decrypt(-18458, -9973)).append(suggestion).append(decrypt(-18582, 10929));
         out.append(this.createSpacerCell());
         out.append(decrypt(-18580, 19988)).append(suggestion).append(decrypt(-18642, -28309));
      }

      // First and last name are always shown and always marked required, each with display size 30
      // and maximum 50.
      out.append(decrypt(-18684, -18976));
      this.appendRow(out, this.messages.getString(decrypt(-18446, -10013)), true, this.user.getFirstName(), decrypt(-18654, 4656), 30, 50, this.messages.getLocale());
      out.append(this.createSpacerCell());
      this.appendRow(out, this.messages.getString(decrypt(-18459, 5504)), true, this.user.getLastName(), decrypt(-18441, -8182), 30, 50, this.messages.getLocale());
      out.append(decrypt(-18674, -5418));
      out.append(decrypt(-18684, -18976));
      // Initials use a 4-character field with a 4-character limit. The spacer cell is added only
      // when initials precede the middle name.
      if (this.features.isInitialsShown()) {
         this.appendRow(
            out, this.messages.getString(decrypt(-18648, 25055)), this.features.isInitialsRequired(), this.user.getInitials(), decrypt(-18601, 25236), 4, 4, this.messages.getLocale()
         );
         out.append(this.createSpacerCell());
      }

      if (this.features.isMiddleNameShown()) {
         this.appendRow(
            out, this.messages.getString(decrypt(-18581, -16794)), this.features.isMiddleNameRequired(), this.user.getMiddleName(), decrypt(-18677, -34), 30, 50, this.messages.getLocale()
         );
      }

      out.append(decrypt(-18674, -5418));
      out.append(decrypt(-18684, -18976));
      // Gender and birth date share a row; each writes its own label markup before its input.
      if (this.features.isGenderShown()) {
         out.append(decrypt(-18614, 22623));
         if (this.features.isGenderRequired()) {
            out.append("");
         }

         out.append(decrypt(-18634, -28566));
         out.append(this.messages.getString(decrypt(-18662, -5096))).append(decrypt(-18567, -27608)).append(decrypt(-18447, 426));
         out.append(decrypt(-18566, -4278));
         // The select gets the required class only when gender is required; otherwise its class is
         // empty.
         out.append(
            FormElements.optionSelect(this.messages, decrypt(-18641, -30294), this.user.getGender(), false, this.messages.getString(decrypt(-18662, -5096)))
               .setClass(this.features.isGenderRequired() ? decrypt(-18623, -22988) : "")
         );
         out.append(this.renderLocalizedField(this.messages.getLocale(), decrypt(-18641, -30294)));
         out.append(decrypt(-18447, 426));
         out.append(this.createSpacerCell());
      }

      // For birth date, createDateField receives a start year range of 12, the birth date
      // converted by EKPDate.toTimestamp, and the page's calendar factory and time zone. The
      // birth-date required flag goes in as the final initiallyHidden argument.
      if (this.features.isBirthDateShown()) {
         out.append(decrypt(-18614, 22623));
         if (this.features.isBirthDateRequired()) {
            out.append("");
         }

         out.append(decrypt(-18579, 6458));
         out.append(this.messages.getString(decrypt(-18688, -31903))).append(decrypt(-18567, -27608)).append(decrypt(-18447, 426));
         out.append(decrypt(-18566, -4278));
         out.append(
            createDateField(
               this.messages,
               decrypt(-18483, 331),
               decrypt(-18600, -26674),
               this.inviteCode,
               12,
               true,
               EKPDate.toTimestamp(this.user.getBirthDate()),
               true,
               pageContext.calendarFactory(),
               true,
               false,
               null,
               null,
               null,
               decrypt(-18661, 21332),
               pageContext.timeZone(),
               this.features.isBirthDateRequired()
            )
         );
         out.append(this.renderLocalizedField(this.messages.getLocale(), decrypt(-18600, -26674)));
         out.append(decrypt(-18447, 426));
      }

      out.append(decrypt(-18674, -5418));
      out.append(decrypt(-18684, -18976));
      // Email uses appendSpacedRow, which puts an extra class before the required suffix; size 30,
      // maximum 85.
      if (this.features.isEmailShown()) {
         this.appendSpacedRow(
            out, this.messages.getString(decrypt(-18627, 17890)), this.features.isEmailRequired(), this.user.getEmail(), decrypt(-18467, 15673), 30, 85, this.messages.getLocale()
         );
         out.append(this.createSpacerCell());
      }

      // Phone number uses a 15-character field with a 15-character limit.
      if (this.features.isPhoneNumberShown()) {
         this.appendRow(
            out, this.messages.getString(decrypt(-18443, 5457)), this.features.isPhoneNumberRequired(), this.user.getPhoneNumber(), decrypt(-18466, 21545), 15, 15, this.messages.getLocale()
         );
      }

      out.append(decrypt(-18674, -5418));
      out.append(decrypt(-18684, -18976));
      // Job title sits alone in its row, with size 30 and maximum 85.
      if (this.features.isJobTitleShown()) {
         this.appendRow(
            out, this.messages.getString(decrypt(-18629, -20268)), this.features.isJobTitleRequired(), this.user.getJobTitle(), decrypt(-18686, 14664), 30, 85, this.messages.getLocale()
         );
      }

      out.append(decrypt(-18674, -5418));
      // appendDetailSection takes the buffer from the page context itself. appendDateRows receives
      // the same buffer explicitly, along with the calendar factory, time zone and locale.
      this.appendDetailSection(pageContext);
      this.appendDateRows(out, pageContext.calendarFactory(), pageContext.timeZone(), this.messages.getLocale());
      StringBuilder onClickScripts = new StringBuilder();
      // Customized sites apply their own styling and only show the option rows when the extended layout is on
      options:
      {
         // On customized sites, StyleApplier runs and a fixed script prefix is collected. Without
         // extended, the labelled break skips the option section and its script. For example, a
         // customized site with extended off gives the button only the prefix followed by the
         // fixed suffix.
         if (pageContext.getContextManager().getAppState().getSiteOptions().isCustomized()) {
            StyleApplier.apply(pageContext);
            onClickScripts.append(decrypt(-18658, -14098));
            if (!extended) {
               break options;
            }
         }

         // The option section is wrapped in fixed fragments and adds its own script to the button
         // handler.
         out.append(decrypt(-18596, 17681));
         this.appendOptionRows(out, appState, this.messages.getLocale());
         out.append(decrypt(-18670, 18993));
         onClickScripts.append(decrypt(-18624, -3987));
      }

      // The button label key depends on whether approval is required.
      String buttonLabel = this.features.isApprovalRequired() ? decrypt(-18486, 4519) : decrypt(-18630, 8741);
      out.append(decrypt(-18642, -28309));
      out.append(decrypt(-18578, -6483));
      Input submitButton = FormElements.button(decrypt(-18475, 1986), this.messages.getString(buttonLabel));
      // Collected scripts run before the fixed suffix: the customized prefix first, then the
      // option script, then the suffix.
      submitButton.setOnClick(onClickScripts.toString() + decrypt(-18664, 3121));
      submitButton.setType(decrypt(-18618, -27124));
      out.append(submitButton);
      out.append(decrypt(-18642, -28309));
      // Three closing fragments finish the body markup after the button.
      out.append(decrypt(-18613, 26582));
      out.append(decrypt(-18657, -11699));
      out.append(decrypt(-18562, -17684));
   }

   /**
    * Writes the address and phone rows only when the user has an address, since every value here
    * comes from getAddress(). With a null address nothing is written, not even the heading.
    */
   private final void appendDetailSection(PageContext pageContext) {
      if (this.user.getAddress() != null) {
         StringBuilder out = pageContext.getPageBuffer();
         // The heading appears when any of these eight flags is on. Mobile phone is not among
         // them, so a mobile-only setup shows that row without the heading.
         if (this.features.isAddressLine1Shown()
            || this.features.isAddressLine2Shown()
            || this.features.isCityShown()
            || this.features.isStateShown()
            || this.features.isCountryShown()
            || this.features.isPostalCodeShown()
            || this.features.isWorkPhoneShown()
            || this.features.isFaxShown()) {
            out.append(decrypt(-18577, 9775)).append(decrypt(-18668, -9339)).append(decrypt(-18663, -6866)).append(this.messages.getString(decrypt(-18644, -6232)))
               .append(decrypt(-18670, 18993));
         }

         // Address lines use appendWideRow, whose value cell spans four columns, and each line
         // closes its own row.
         if (this.features.isAddressLine1Shown()) {
            out.append(decrypt(-18684, -18976));
            this.appendWideRow(
               out, this.messages.getString(decrypt(-18462, 22882)), this.features.isAddressLine1Required(), this.user.getAddress().getLine1(), decrypt(-18453, -5342), 30, 50, this.messages.getLocale()
            );
            out.append(this.createSpacerCell());
            out.append(decrypt(-18679, 22012));
         }

         if (this.features.isAddressLine2Shown()) {
            out.append(decrypt(-18684, -18976));
            this.appendWideRow(
               out, this.messages.getString(decrypt(-18563, 7280)), this.features.isAddressLine2Required(), this.user.getAddress().getLine2(), decrypt(-18448, 4130), 30, 50, this.messages.getLocale()
            );
            out.append(decrypt(-18679, 22012));
         }

         // City and state share a row, with a spacer only after a shown city.
         out.append(decrypt(-18684, -18976));
         if (this.features.isCityShown()) {
            this.appendRow(
               out, this.messages.getString(decrypt(-18493, -24696)), this.features.isCityRequired(), this.user.getAddress().getCity(), decrypt(-18653, -30342), 30, 50, this.messages.getLocale()
            );
            out.append(this.createSpacerCell());
         }

         if (this.features.isStateShown()) {
            this.appendRow(
               out, this.messages.getString(decrypt(-18573, -26969)), this.features.isStateRequired(), this.user.getAddress().getState(), decrypt(-18646, -30438), 30, 50, this.messages.getLocale()
            );
         }

         out.append(decrypt(-18679, 22012));
         out.append(decrypt(-18684, -18976));
         // Country is a select built by SelectField from OptionFactory options for the bundle's
         // locale, with the user's current country passed in.
         if (this.features.isCountryShown()) {
            out.append(decrypt(-18472, -18670));
            if (this.features.isCountryRequired()) {
               out.append("");
            }

            SelectField jobTitle = new SelectField(
               decrypt(-18477, -17226),
               this.messages.getString(decrypt(-18479, -22155)),
               decrypt(-18477, -17226),
               OptionFactory.createOptions(this.messages.getLocale(), this.user.getAddress().getCountry(), this.messages),
               this.messages.getLocale()
            );
            out.append(jobTitle.getLabel()).append(decrypt(-18451, 21545));
            Select select = jobTitle.getSelect();
            // Only a required country gets the required class. The id is then set to the same name
            // used for its error lookup.
            if (this.features.isCountryRequired()) {
               select.setClass(decrypt(-18616, 7687));
            }

            select.setID(decrypt(-18477, -17226));
            out.append(select);
            out.append(this.renderLocalizedField(this.messages.getLocale(), decrypt(-18477, -17226)));
            out.append(decrypt(-18582, 10929));
            out.append(this.createSpacerCell());
         }

         // Postal code uses a 10-character field with a 10-character limit.
         if (this.features.isPostalCodeShown()) {
            this.appendRow(
               out, this.messages.getString(decrypt(-18461, -13443)), this.features.isPostalCodeRequired(), this.user.getAddress().getPostalCode(), decrypt(-18436, -23349), 10, 10, this.messages.getLocale()
            );
         }

         out.append(decrypt(-18679, 22012));
         out.append(decrypt(-18684, -18976));
         // Work phone and fax share a row, each 15 characters wide with a 15-character limit.
         if (this.features.isWorkPhoneShown()) {
            this.appendRow(
               out, this.messages.getString(decrypt(-18680, -6603)), this.features.isWorkPhoneRequired(), this.user.getAddress().getWorkPhone(), decrypt(-18605, -27538), 15, 15, this.messages.getLocale()
            );
            out.append(this.createSpacerCell());
         }

         if (this.features.isFaxShown()) {
            this.appendRow(
               out, this.messages.getString(decrypt(-18583, 16302)), this.features.isFaxRequired(), this.user.getAddress().getFax(), decrypt(-18650, 17403), 15, 15, this.messages.getLocale()
            );
         }

         out.append(decrypt(-18679, 22012));
         out.append(decrypt(-18684, -18976));
         // Mobile phone gets its own row, 15 wide with a 15-character limit.
         if (this.features.isMobilePhoneShown()) {
            this.appendRow(
               out, this.messages.getString(decrypt(-18576, 30598)), this.features.isMobilePhoneRequired(), this.user.getAddress().getMobilePhone(), decrypt(-18667, -11074), 15, 15, this.messages.getLocale()
            );
         }

         out.append(decrypt(-18679, 22012));
      }
   }

   /**
    * Plain row: delegates to appendStyledRow with no extra class.
    */
   private final void appendRow(
      StringBuilder out, String label, boolean required, String fieldValue, String fieldId, int fieldSizeChars, int maxSizeChars, Locale locale
   ) {
      this.appendStyledRow(out, label, required, fieldValue, fieldId, fieldSizeChars, maxSizeChars, "", locale);
   }

   /**
    * Same as appendRow, but with a fixed extra class placed before any required suffix; used for
    * the email-type fields.
    */
   private final void appendSpacedRow(
      StringBuilder out, String label, boolean required, String fieldValue, String fieldId, int fieldSizeChars, int maxSizeChars, Locale locale
   ) {
      this.appendStyledRow(out, label, required, fieldValue, fieldId, fieldSizeChars, maxSizeChars, decrypt(-18593, -21934), locale);
   }

   /**
    * Writes two TD cells: a label cell and a value cell of width rowWidth. The input's class is
    * inputExtraClass followed directly by the required suffix. A non-required plain row gets an
    * empty class; a required spaced row gets both strings joined with no separator added here.
    */
   private final void appendStyledRow(
      StringBuilder out,
      String label,
      boolean required,
      String fieldValue,
      String fieldId,
      int fieldSizeChars,
      int maxSizeChars,
      String inputExtraClass,
      Locale locale
   ) {
      TD labelTd = new TD().setAlign(decrypt(-18595, 10258));
      if (required) {
         labelTd.addElement("");
      }

      // Callers pass display size before maximum, but textField takes them in the opposite order.
      // So appendRow(..., 30, 50, ...) yields maximum 50 and size 30.
      CellModel model = FormElements.textField(fieldId, fieldValue, maxSizeChars, fieldSizeChars, label);
      labelTd.addElement(model.getLabel());
      TD valueTd = new TD().setAlign(decrypt(-18595, 10258));
      valueTd.setWidth(rowWidth);
      Input input = model.getInput();
      input.setID(fieldId);
      input.setAlt(label);
      input.setClass(inputExtraClass + (required ? decrypt(-18496, -8503) : ""));
      valueTd.addElement(input);
      // The error paragraph goes into the value cell, right after the input.
      valueTd.addElement(this.renderLocalizedField(locale, fieldId));
      out.append(labelTd);
      out.append(valueTd);
   }

   /**
    * Like appendStyledRow, except that the label cell gets width cellWidth and the value cell
    * spans four columns. The class is set only for required fields, and no extra class is ever
    * added.
    */
   private final void appendWideRow(
      StringBuilder out, String label, boolean required, String fieldValue, String fieldId, int fieldSizeChars, int maxSizeChars, Locale locale
   ) {
      TD labelTd = new TD().setAlign(decrypt(-18595, 10258));
      labelTd.setWidth(cellWidth);
      if (required) {
         labelTd.addElement("");
      }

      CellModel model = FormElements.textField(fieldId, fieldValue, maxSizeChars, fieldSizeChars, label);
      labelTd.addElement(model.getLabel());
      TD valueTd = new TD().setAlign(decrypt(-18595, 10258));
      valueTd.setColSpan(4);
      valueTd.setWidth(rowWidth);
      Input input = model.getInput();
      input.setID(fieldId);
      input.setAlt(label);
      if (required) {
         input.setClass(decrypt(-18572, 7093));
      }

      valueTd.addElement(input);
      valueTd.addElement(this.renderLocalizedField(locale, fieldId));
      out.append(labelTd);
      out.append(valueTd);
   }

   /**
    * Writes the organization-detail rows, two per row: company, employee number, department,
    * division, manager name and email, alternate contact name and email, and hire date.
    */
   private final void appendDateRows(StringBuilder out, CalendarFactory calendarFactory, TimeZone tz, Locale locale) {
      // The heading appears when any of these seven flags is on. The alternate contact flags are
      // not checked, so those rows can appear without it.
      if (this.features.isCompanyShown()
         || this.features.isEmployeeNumberShown()
         || this.features.isDepartmentShown()
         || this.features.isDivisionShown()
         || this.features.isManagerNameShown()
         || this.features.isManagerEmailShown()
         || this.features.isHireDateShown()) {
         out.append(decrypt(-18452, 25117)).append(decrypt(-18668, -9339)).append(decrypt(-18663, -6866)).append(this.messages.getString(decrypt(-18649, -10095)))
            .append(decrypt(-18642, -28309));
      }

      out.append(decrypt(-18684, -18976));
      if (this.features.isCompanyShown()) {
         // Company is the only value here read from the address. The null check yields a null
         // value instead of an exception.
         this.appendRow(
            out, this.messages.getString(decrypt(-18656, 822)), this.features.isCompanyRequired(), this.user.getAddress() == null ? null : this.user.getAddress().getCompany(), decrypt(-18631, -877), 30, 50, locale
         );
         out.append(this.createSpacerCell());
      }

      if (this.features.isEmployeeNumberShown()) {
         this.appendRow(out, this.messages.getString(decrypt(-18598, -30458)), this.features.isEmployeeNumberRequired(), this.user.getEmployeeNumber(), decrypt(-18481, 32060), 15, 15, locale);
      }

      out.append(decrypt(-18679, 22012));
      out.append(decrypt(-18684, -18976));
      if (this.features.isDepartmentShown()) {
         this.appendRow(out, this.messages.getString(decrypt(-18615, 22916)), this.features.isDepartmentRequired(), this.user.getDepartment(), decrypt(-18584, 17772), 30, 50, locale);
         out.append(this.createSpacerCell());
      }

      if (this.features.isDivisionShown()) {
         this.appendRow(out, this.messages.getString(decrypt(-18574, -24140)), this.features.isDivisionRequired(), this.user.getDivision(), decrypt(-18621, 10305), 30, 85, locale);
      }

      out.append(decrypt(-18674, -5418));
      out.append(decrypt(-18684, -18976));
      if (this.features.isManagerNameShown()) {
         this.appendRow(out, this.messages.getString(decrypt(-18469, 21498)), this.features.isManagerNameRequired(), this.user.getManagerName(), decrypt(-18437, -15933), 30, 85, locale);
         out.append(this.createSpacerCell());
      }

      if (this.features.isManagerEmailShown()) {
         this.appendSpacedRow(out, this.messages.getString(decrypt(-18619, 7303)), this.features.isManagerEmailRequired(), this.user.getManagerEmail(), decrypt(-18494, -14489), 30, 85, locale);
      }

      out.append(decrypt(-18674, -5418));
      out.append(decrypt(-18684, -18976));
      if (this.features.isAlternateContactNameShown()) {
         this.appendRow(out, this.messages.getString(decrypt(-18487, 25393)), this.features.isAlternateContactNameRequired(), this.user.getAlternateContactName(), decrypt(-18655, 15369), 30, 85, locale);
         out.append(this.createSpacerCell());
      }

      if (this.features.isAlternateContactEmailShown()) {
         this.appendSpacedRow(out, this.messages.getString(decrypt(-18587, -27710)), this.features.isAlternateContactEmailRequired(), this.user.getAlternateContactEmail(), decrypt(-18568, -28130), 30, 85, locale);
      }

      out.append(decrypt(-18674, -5418));
      out.append(decrypt(-18684, -18976));
      // Hire date passes user.getHireDate() straight through as a Timestamp, along with the
      // calendar factory and time zone handed to this method.
      if (this.features.isHireDateShown()) {
         out.append(decrypt(-18614, 22623));
         if (this.features.isHireDateRequired()) {
            out.append("");
         }

         out.append(decrypt(-18610, 22539));
         out.append(this.messages.getString(decrypt(-18607, 8091))).append(decrypt(-18567, -27608)).append(decrypt(-18447, 426));
         out.append(decrypt(-18645, 28436));
         out.append(
            createDateField(
               this.messages,
               decrypt(-18483, 331),
               decrypt(-18454, -10836),
               this.inviteCode,
               12,
               true,
               this.user.getHireDate(),
               true,
               calendarFactory,
               true,
               false,
               null,
               null,
               null,
               decrypt(-18608, -13854),
               tz,
               this.features.isHireDateRequired()
            )
         );
         out.append(this.renderLocalizedField(locale, decrypt(-18454, -10836)));
         out.append(decrypt(-18447, 426));
         out.append(this.createSpacerCell());
      }
   }

   /**
    * Writes the organization-level section: an optional heading and instructions line, then one
    * label/input cell pair per enabled group, two groups per row.
    */
   private final void appendOptionRows(StringBuilder out, AppState appState, Locale locale) {
      boolean streamlineV2 = PageFlags.isStreamlineV2();
      // Levels 1 to 4 count toward the heading on every site, but level 8 counts only on
      // branded-header sites.
      if (this.features.isOrgLevel1Shown()
         || this.features.isOrgLevel2Shown()
         || this.features.isOrgLevel3Shown()
         || this.features.isOrgLevel4Shown()
         || appState.getSiteOptions().isBrandedHeader() && this.features.isOrgLevel8Shown()) {
         out.append(decrypt(-18452, 25117))
            .append(decrypt(-18668, -9339))
            .append(decrypt(-18663, -6866))
            .append(this.messages.getString(decrypt(-18439, -10025)))
            .append(decrypt(-18642, -28309));
         // The instruction text is shown only when its lookup is not blank and differs from its
         // own key.
         String instructionsStyleOverride = this.messages.getString(decrypt(-18625, 28745));
         if (!Validate.isBlank(instructionsStyleOverride) && !instructionsStyleOverride.equals(decrypt(-18625, 28745))) {
            out.append(decrypt(-18594, -13816)).append(new Em(instructionsStyleOverride)).append(decrypt(-18642, -28309));
         }
      }

      // colCount counts rendered groups, not indexes, and its parity sets the layout: even opens a
      // row, odd adds a spacer and closes it. With indexes 0, 1 and 3 enabled and streamlineV2 on,
      // 0 opens a row, 1 closes it, and 3 (colCount 2) opens a new one.
      int colCount = 0;

      // Without streamlineV2, the loop body runs for index 0 only, because the break at its end
      // fires after the first pass.
      for (int i = 0; i < this.optionGroups.size(); i++) {
         if (this.isOptionEnabled(i)) {
            if (colCount % 2 == 0) {
               out.append(decrypt(-18687, 25152)).append(cellWidth).append(decrypt(-18663, -6866));
               // Without streamlineV2, even columns also get a spacer and a second cell opening.
               if (!streamlineV2) {
                  out.append(this.createSpacerCell());
                  out.append(decrypt(-18632, 20006)).append(cellWidth).append(decrypt(-18663, -6866));
               }
            } else {
               out.append(this.createSpacerCell());
               out.append(decrypt(-18632, 20006)).append(cellWidth).append(decrypt(-18663, -6866));
            }

            // Writes the level number: index 4 maps to 8 and the others to i + 1, so i = 2 writes
            // 3.
            out.append(decrypt(-18569, 2507)).append(i == 4 ? 8 : i + 1).append(decrypt(-18663, -6866));
            boolean hasLabel = false;
            String selectedOption = null;
            // Label codes are 101 + i for indexes 0 to 3 and 108 for index 4. The label is kept in
            // selectedOption for the select's attribute and the text field's alt text.
            switch (i) {
               case 0:
                  if (this.features.isOrgLevel1Required()) {
                     out.append("");
                     hasLabel = true;
                  }

                  selectedOption = FieldLabels.getLabel(this.messages.getLocale(), 101);
                  out.append(FieldLabels.getLabel(this.messages.getLocale(), 101));
                  break;
               case 1:
                  if (this.features.isOrgLevel2Required()) {
                     out.append("");
                     hasLabel = true;
                  }

                  selectedOption = FieldLabels.getLabel(this.messages.getLocale(), 102);
                  out.append(FieldLabels.getLabel(this.messages.getLocale(), 102));
                  break;
               case 2:
                  if (this.features.isOrgLevel3Required()) {
                     out.append("");
                     hasLabel = true;
                  }

                  selectedOption = FieldLabels.getLabel(this.messages.getLocale(), 103);
                  out.append(FieldLabels.getLabel(this.messages.getLocale(), 103));
                  break;
               case 3:
                  if (this.features.isOrgLevel4Required()) {
                     out.append("");
                     hasLabel = true;
                  }

                  selectedOption = FieldLabels.getLabel(this.messages.getLocale(), 104);
                  out.append(FieldLabels.getLabel(this.messages.getLocale(), 104));
                  break;
               case 4:
                  if (this.features.isOrgLevel8Required()) {
                     out.append("");
                     hasLabel = true;
                  }

                  selectedOption = FieldLabels.getLabel(this.messages.getLocale(), 108);
                  out.append(FieldLabels.getLabel(this.messages.getLocale(), 108));
                  break;
               default:
                  break;
            }

            out.append(decrypt(-18567, -27608));
            out.append(decrypt(-18455, -1342)).append(rowWidth).append(decrypt(-18663, -6866));
            boolean optionGroupVisible = true;
            String currentValue = "";
            // Without the flag each case falls through to the following levels
            switch (i) {
               // Because of the fall-through, the last assignment wins when streamlineV2 is off.
               // For i = 1, the level 2, 3, 4 and 8 reads run in turn, leaving level 8's toggle
               // and value. With streamlineV2, index i reads only its own level.
               case 0:
                  optionGroupVisible = this.settings.orgLevel1AsList.isEnabled();
                  currentValue = this.user.getOrganizationLevel(1);
                  if (streamlineV2) {
                     break;
                  }
               case 1:
                  optionGroupVisible = this.settings.orgLevel2AsList.isEnabled();
                  currentValue = this.user.getOrganizationLevel(2);
                  if (streamlineV2) {
                     break;
                  }
               case 2:
                  optionGroupVisible = this.settings.orgLevel3AsList.isEnabled();
                  currentValue = this.user.getOrganizationLevel(3);
                  if (streamlineV2) {
                     break;
                  }
               case 3:
                  optionGroupVisible = this.settings.orgLevel4AsList.isEnabled();
                  currentValue = this.user.getOrganizationLevel(4);
                  if (streamlineV2) {
                     break;
                  }
               case 4:
                  optionGroupVisible = this.settings.orgLevel8AsList.isEnabled();
                  currentValue = this.user.getOrganizationLevel(8);
                  break;
               default:
                  break;
            }

            // The field name is a fixed prefix plus the level number, so index 4 ends in 8. The
            // text field's id repeats the same expression.
            String optionFieldName = decrypt(-18434, 2447) + (i == 4 ? 8 : i + 1);
            field:
            {
               // A visible group writes a hand-built select, with the label as an attribute and a
               // marker when the level is required. Otherwise only the plain text field is
               // written.
               if (optionGroupVisible) {
                  out.append(decrypt(-18643, -26683)).append(optionFieldName).append(decrypt(-18636, 18903)).append(optionFieldName).append(" ");
                  if (selectedOption != null) {
                     out.append(decrypt(-18665, -27313)).append(selectedOption).append("");
                  }

                  if (hasLabel) {
                     out.append(decrypt(-18470, 26814));
                  }

                  out.append("");
                  Map<String, String> entries = this.optionGroups.get(i);

                  for (Map.Entry<String, String> entry : entries.entrySet()) {
                     String key = entry.getKey();
                     String value = entry.getValue();
                     // With no current value, the entry with the empty key is written with the
                     // same fragment used for a matching key below. With streamlineV2 the loop
                     // then moves on. Without it, the entry also reaches the comparison below,
                     // fails to match null and is written a second time.
                     if (currentValue == null && key.equals("")) {
                        out.append(decrypt(-18463, 21623)).append(key).append(decrypt(-18482, 2805)).append(value);
                        if (streamlineV2) {
                           continue;
                        }
                     }

                     // A key equal to the user's value is written with the marker fragment.
                     // Without streamlineV2, it is immediately written again with the plain
                     // fragment.
                     if (key.equals(currentValue)) {
                        out.append(decrypt(-18463, 21623)).append(key).append(decrypt(-18482, 2805)).append(value);
                        if (!streamlineV2) {
                           out.append(decrypt(-18463, 21623)).append(key).append(decrypt(-18663, -6866)).append(value);
                        }
                     } else {
                        out.append(decrypt(-18463, 21623)).append(key).append(decrypt(-18663, -6866)).append(value);
                     }

                     // Without streamlineV2, only the first map entry is written.
                     if (!streamlineV2) {
                        break;
                     }
                  }

                  out.append(decrypt(-18612, 22649));
                  // With streamlineV2, the labelled break skips the text field. Without it, the
                  // text field follows the select.
                  if (streamlineV2) {
                     break field;
                  }
               }

               // Free-text input for the level, limited to 1000 characters. Its alt is the label,
               // or empty when no label was set, and its id equals its field name.
               out.append(
                  FormElements.plainTextField(optionFieldName, currentValue, "")
                     .getInput()
                     .setMaxlength(1000)
                     .setAlt(selectedOption == null ? "" : selectedOption)
                     .setID(decrypt(-18434, 2447) + (i == 4 ? 8 : i + 1))
               );
            }

            out.append(this.renderLocalizedField(locale, optionFieldName));
            // Even columns close only the cell, adding a further fragment when streamlineV2 is
            // off; odd columns close the row.
            if (colCount % 2 == 0) {
               out.append(decrypt(-18582, 10929));
               if (!streamlineV2) {
                  out.append(decrypt(-18642, -28309));
               }
            } else {
               out.append(decrypt(-18642, -28309));
            }

            // Only enabled groups advance colCount, so skipped indexes do not break the
            // two-per-row pairing.
            colCount++;
         }

         if (!streamlineV2) {
            break;
         }
      }
   }

   /**
    * Maps the five group indexes to the shown flags of levels 1, 2, 3, 4 and 8. Any other index
    * counts as hidden, so optionGroups entries past index 4 are never rendered.
    */
   private final boolean isOptionEnabled(int index) {
      switch (index) {
         case 0:
            return this.features.isOrgLevel1Shown();
         case 1:
            return this.features.isOrgLevel2Shown();
         case 2:
            return this.features.isOrgLevel3Shown();
         case 3:
            return this.features.isOrgLevel4Shown();
         case 4:
            return this.features.isOrgLevel8Shown();
         default:
            return false;
      }
   }

   /**
    * Returns a new empty TD with a fixed width on each call. It is static and holds no page state.
    */
   private static final TD createSpacerCell() {
      return new TD().setWidth(decrypt(-18449, -10804));
   }

   /**
    * Wraps DateInputBuilder: it sets the input name, start year range, value, range validation,
    * min and max dates and format, then builds with the calendar factory and the bundle's locale.
    * Both callers pass a start year range of 12 and null min, max and initial dates.
    */
   private static Element createDateField(
      ResourceBundle messages,
      String userDateFormatSelectName,
      String dateInputName,
      String cssClassName,
      int startYearRange,
      boolean enforceDateRangeCheck,
      Timestamp value,
      boolean validateDateInputRange,
      CalendarFactory calendarFactory,
      boolean useCalendarUserInterface,
      boolean readOnly,
      String initialDate,
      String minDate,
      String maxDate,
      String dateInputFormat,
      TimeZone timeZone,
      boolean initiallyHidden
   ) {
      DateInputBuilder dateInput = new DateInputBuilder(dateInputName);
      dateInput.setStartYearRange(startYearRange);
      dateInput.setValue(value);
      dateInput.setValidateRange(validateDateInputRange);
      dateInput.setMinDate(minDate);
      dateInput.setMaxDate(maxDate);
      dateInput.setFormat(dateInputFormat);
      // initiallyHidden picks between a fixed string and an empty one as the builder's last
      // argument.
      return dateInput.build(calendarFactory, messages.getLocale(), useCalendarUserInterface, readOnly, initiallyHidden ? decrypt(-18640, 7122) : "");
   }

   /**
    * Reports the self-registration page type for both the admin and self-service variants.
    */
   @Override
   protected PageType getPageType() {
      return PageType.SELF_REG;
   }

   /**
    * Returns the field's error as an HTML paragraph with a fixed class, localized to the given
    * locale, or an empty string when the id has no error. Callers append the result right after
    * the input with the same id.
    */
   private String renderLocalizedField(Locale locale, String attribute) {
      if (this.fieldDescriptors.containsKey(attribute)) {
         ErrorMessage error = this.fieldDescriptors.get(attribute);
         return HtmlFactory.textParagraph2(error.localize(locale)).setClass(decrypt(-18445, 18588)).toString();
      } else {
         return "";
      }
   }

   /**
    * Builds the question-mark help dialog whose content is the buildSummary text; formatBody
    * requests it only when the password policy is enabled.
    */
   private HelpDialog createHelpIcon() {
      String text = this.buildSummary(this.settings);
      return new HelpDialog(decrypt(-18647, -11779), IconType.QUESTION).withContent(text);
   }

   private String buildSummary(Config configuration) {
      Integer plPasswordLength = configuration.getPasswordLengthSetting().getIntValue();
      Integer plGroup1Length = configuration.passwordGroup1Setting.getIntValue();
      Integer plGroup2Length = configuration.passwordGroup2Setting.getIntValue();
      Integer plGroup3Length = configuration.passwordGroup3Setting.getIntValue();
      Integer plGroup4Length = configuration.passwordGroup4Setting.getIntValue();
      List<String> lines = new ArrayList<>();
      int count = 0;
      // A length of zero or less produces no length line, and the remaining lines renumber from 1.
      if (plPasswordLength > 0) {
         lines.add(MessageFormat.format(this.messages.getString(decrypt(-18633, -18786)), ++count, plPasswordLength));
      }

      lines.add(MessageFormat.format(this.messages.getString(decrypt(-18681, -19777)), ++count, plGroup2Length, plGroup3Length, plGroup4Length));
      lines.add(MessageFormat.format(this.messages.getString(decrypt(-18464, 26215)), ++count));
      lines.add(MessageFormat.format(this.messages.getString(decrypt(-18438, 18553)), ++count, plGroup1Length));
      lines.add(MessageFormat.format(this.messages.getString(decrypt(-18611, 26349)), ++count));
      lines.add(MessageFormat.format(this.messages.getString(decrypt(-18635, -17546)), ++count));
      // Lines are joined with line-break markup between them, so there is no trailing break.
      String br = new BR().toString();
      return lines.stream().collect(Collectors.joining(br));
   }

   // Decodes an entry of the string table on first use and caches it
   private static String decrypt(int key, int seed) {
      // The slot index is key XOR a fixed constant, cut to 16 bits, so a key equal to that
      // constant reads slot 0. Any result outside 0 to 187 throws ArrayIndexOutOfBoundsException.
      int pos = (char)(key ^ -18568) & '\uffff';
      // Only the first call for a slot decodes. Later calls return the cached string without using
      // seed, so each slot must always be requested with the same seed.
      if (decodedStrings[pos] == null) {
         char[] value = encodedStrings[pos].toCharArray();
         byte val;
         // The low byte of the first encoded character picks one value from a fixed table. Byte
         // values 0 to 254 have explicit cases and 255 takes the default.
         switch (value[0] & 255) {
            case 0:
               val = 37;
               break;
            case 1:
               val = 38;
               break;
            case 2:
               val = -75;
               break;
            case 3:
               val = 43;
               break;
            case 4:
               val = -1;
               break;
            case 5:
               val = -3;
               break;
            case 6:
               val = -76;
               break;
            case 7:
               val = 26;
               break;
            case 8:
               val = -78;
               break;
            case 9:
               val = 42;
               break;
            case 10:
               val = 107;
               break;
            case 11:
               val = 118;
               break;
            case 12:
               val = -26;
               break;
            case 13:
               val = 63;
               break;
            case 14:
               val = 109;
               break;
            case 15:
               val = -123;
               break;
            case 16:
               val = 17;
               break;
            case 17:
               val = 94;
               break;
            case 18:
               val = 54;
               break;
            case 19:
               val = 119;
               break;
            case 20:
               val = -57;
               break;
            case 21:
               val = 58;
               break;
            case 22:
               val = 108;
               break;
            case 23:
               val = 81;
               break;
            case 24:
               val = -67;
               break;
            case 25:
               val = -17;
               break;
            case 26:
               val = 125;
               break;
            case 27:
               val = -72;
               break;
            case 28:
               val = 88;
               break;
            case 29:
               val = 0;
               break;
            case 30:
               val = 34;
               break;
            case 31:
               val = -24;
               break;
            case 32:
               val = 57;
               break;
            case 33:
               val = 51;
               break;
            case 34:
               val = -127;
               break;
            case 35:
               val = -116;
               break;
            case 36:
               val = 79;
               break;
            case 37:
               val = 15;
               break;
            case 38:
               val = -84;
               break;
            case 39:
               val = -46;
               break;
            case 40:
               val = -73;
               break;
            case 41:
               val = -104;
               break;
            case 42:
               val = 47;
               break;
            case 43:
               val = 120;
               break;
            case 44:
               val = 64;
               break;
            case 45:
               val = 75;
               break;
            case 46:
               val = -60;
               break;
            case 47:
               val = 127;
               break;
            case 48:
               val = -11;
               break;
            case 49:
               val = -43;
               break;
            case 50:
               val = 113;
               break;
            case 51:
               val = 68;
               break;
            case 52:
               val = -61;
               break;
            case 53:
               val = -82;
               break;
            case 54:
               val = -55;
               break;
            case 55:
               val = -36;
               break;
            case 56:
               val = 95;
               break;
            case 57:
               val = -126;
               break;
            case 58:
               val = -5;
               break;
            case 59:
               val = 65;
               break;
            case 60:
               val = 59;
               break;
            case 61:
               val = 21;
               break;
            case 62:
               val = -98;
               break;
            case 63:
               val = 83;
               break;
            case 64:
               val = -87;
               break;
            case 65:
               val = -74;
               break;
            case 66:
               val = 77;
               break;
            case 67:
               val = -30;
               break;
            case 68:
               val = -121;
               break;
            case 69:
               val = -64;
               break;
            case 70:
               val = 111;
               break;
            case 71:
               val = -112;
               break;
            case 72:
               val = -12;
               break;
            case 73:
               val = 24;
               break;
            case 74:
               val = 46;
               break;
            case 75:
               val = 98;
               break;
            case 76:
               val = 1;
               break;
            case 77:
               val = 48;
               break;
            case 78:
               val = -7;
               break;
            case 79:
               val = -66;
               break;
            case 80:
               val = 90;
               break;
            case 81:
               val = 87;
               break;
            case 82:
               val = 25;
               break;
            case 83:
               val = -113;
               break;
            case 84:
               val = -41;
               break;
            case 85:
               val = -85;
               break;
            case 86:
               val = -69;
               break;
            case 87:
               val = -114;
               break;
            case 88:
               val = 44;
               break;
            case 89:
               val = 14;
               break;
            case 90:
               val = -91;
               break;
            case 91:
               val = 74;
               break;
            case 92:
               val = -120;
               break;
            case 93:
               val = 6;
               break;
            case 94:
               val = 96;
               break;
            case 95:
               val = -92;
               break;
            case 96:
               val = 85;
               break;
            case 97:
               val = -32;
               break;
            case 98:
               val = 121;
               break;
            case 99:
               val = -18;
               break;
            case 100:
               val = -47;
               break;
            case 101:
               val = -77;
               break;
            case 102:
               val = 82;
               break;
            case 103:
               val = -14;
               break;
            case 104:
               val = -101;
               break;
            case 105:
               val = -27;
               break;
            case 106:
               val = -103;
               break;
            case 107:
               val = 45;
               break;
            case 108:
               val = -37;
               break;
            case 109:
               val = -90;
               break;
            case 110:
               val = -122;
               break;
            case 111:
               val = -128;
               break;
            case 112:
               val = -38;
               break;
            case 113:
               val = -33;
               break;
            case 114:
               val = -117;
               break;
            case 115:
               val = 124;
               break;
            case 116:
               val = 89;
               break;
            case 117:
               val = -93;
               break;
            case 118:
               val = 112;
               break;
            case 119:
               val = -107;
               break;
            case 120:
               val = 104;
               break;
            case 121:
               val = -65;
               break;
            case 122:
               val = -88;
               break;
            case 123:
               val = 66;
               break;
            case 124:
               val = 8;
               break;
            case 125:
               val = 9;
               break;
            case 126:
               val = 28;
               break;
            case 127:
               val = -16;
               break;
            case 128:
               val = 2;
               break;
            case 129:
               val = 117;
               break;
            case 130:
               val = 73;
               break;
            case 131:
               val = -58;
               break;
            case 132:
               val = -86;
               break;
            case 133:
               val = 116;
               break;
            case 134:
               val = -97;
               break;
            case 135:
               val = -80;
               break;
            case 136:
               val = -94;
               break;
            case 137:
               val = 92;
               break;
            case 138:
               val = 16;
               break;
            case 139:
               val = 67;
               break;
            case 140:
               val = 126;
               break;
            case 141:
               val = 70;
               break;
            case 142:
               val = -59;
               break;
            case 143:
               val = -42;
               break;
            case 144:
               val = 101;
               break;
            case 145:
               val = -40;
               break;
            case 146:
               val = -4;
               break;
            case 147:
               val = -89;
               break;
            case 148:
               val = -48;
               break;
            case 149:
               val = 30;
               break;
            case 150:
               val = 56;
               break;
            case 151:
               val = 97;
               break;
            case 152:
               val = -115;
               break;
            case 153:
               val = 115;
               break;
            case 154:
               val = 99;
               break;
            case 155:
               val = 13;
               break;
            case 156:
               val = 3;
               break;
            case 157:
               val = 105;
               break;
            case 158:
               val = -53;
               break;
            case 159:
               val = -56;
               break;
            case 160:
               val = 61;
               break;
            case 161:
               val = -15;
               break;
            case 162:
               val = -62;
               break;
            case 163:
               val = 110;
               break;
            case 164:
               val = -108;
               break;
            case 165:
               val = -51;
               break;
            case 166:
               val = -31;
               break;
            case 167:
               val = -63;
               break;
            case 168:
               val = -79;
               break;
            case 169:
               val = -22;
               break;
            case 170:
               val = -34;
               break;
            case 171:
               val = -39;
               break;
            case 172:
               val = -95;
               break;
            case 173:
               val = 49;
               break;
            case 174:
               val = 106;
               break;
            case 175:
               val = 33;
               break;
            case 176:
               val = 52;
               break;
            case 177:
               val = 76;
               break;
            case 178:
               val = 39;
               break;
            case 179:
               val = -96;
               break;
            case 180:
               val = -52;
               break;
            case 181:
               val = 86;
               break;
            case 182:
               val = 19;
               break;
            case 183:
               val = -109;
               break;
            case 184:
               val = 11;
               break;
            case 185:
               val = -125;
               break;
            case 186:
               val = 4;
               break;
            case 187:
               val = -19;
               break;
            case 188:
               val = -28;
               break;
            case 189:
               val = 29;
               break;
            case 190:
               val = -54;
               break;
            case 191:
               val = -100;
               break;
            case 192:
               val = -111;
               break;
            case 193:
               val = -81;
               break;
            case 194:
               val = 100;
               break;
            case 195:
               val = 62;
               break;
            case 196:
               val = -71;
               break;
            case 197:
               val = -124;
               break;
            case 198:
               val = 35;
               break;
            case 199:
               val = 69;
               break;
            case 200:
               val = 7;
               break;
            case 201:
               val = -99;
               break;
            case 202:
               val = -49;
               break;
            case 203:
               val = 31;
               break;
            case 204:
               val = -35;
               break;
            case 205:
               val = 123;
               break;
            case 206:
               val = -44;
               break;
            case 207:
               val = 93;
               break;
            case 208:
               val = -25;
               break;
            case 209:
               val = 32;
               break;
            case 210:
               val = 36;
               break;
            case 211:
               val = -45;
               break;
            case 212:
               val = 41;
               break;
            case 213:
               val = 114;
               break;
            case 214:
               val = 103;
               break;
            case 215:
               val = 10;
               break;
            case 216:
               val = 71;
               break;
            case 217:
               val = -10;
               break;
            case 218:
               val = 55;
               break;
            case 219:
               val = 91;
               break;
            case 220:
               val = 60;
               break;
            case 221:
               val = -8;
               break;
            case 222:
               val = -105;
               break;
            case 223:
               val = -118;
               break;
            case 224:
               val = -50;
               break;
            case 225:
               val = -29;
               break;
            case 226:
               val = 40;
               break;
            case 227:
               val = -106;
               break;
            case 228:
               val = 102;
               break;
            case 229:
               val = -20;
               break;
            case 230:
               val = -6;
               break;
            case 231:
               val = -110;
               break;
            case 232:
               val = 80;
               break;
            case 233:
               val = -102;
               break;
            case 234:
               val = 22;
               break;
            case 235:
               val = 84;
               break;
            case 236:
               val = 122;
               break;
            case 237:
               val = -83;
               break;
            case 238:
               val = 53;
               break;
            case 239:
               val = 23;
               break;
            case 240:
               val = -13;
               break;
            case 241:
               val = 27;
               break;
            case 242:
               val = 50;
               break;
            case 243:
               val = -23;
               break;
            case 244:
               val = 20;
               break;
            case 245:
               val = -9;
               break;
            case 246:
               val = -119;
               break;
            case 247:
               val = -70;
               break;
            case 248:
               val = 78;
               break;
            case 249:
               val = -68;
               break;
            case 250:
               val = 72;
               break;
            case 251:
               val = -2;
               break;
            case 252:
               val = 18;
               break;
            case 253:
               val = 5;
               break;
            case 254:
               val = -21;
               break;
            default:
               val = 12;
         }

         // Converts the signed table byte to 0 to 255, so a byte of -1 becomes 255 before the
         // subtraction below.
         int keyOverride = val & 255;
         // The even-position key is the seed's low byte minus the table value, wrapped into 0 to
         // 255. A low byte of 10 with a table value of 200 gives -190, then 66.
         int evenKey = (seed & 255) - keyOverride;
         if (evenKey < 0) {
            evenKey += 256;
         }

         // The odd-position key does the same with the second byte of the seed's low 16 bits.
         int oddKey = ((seed & '\uffff') >>> 8) - keyOverride;
         if (oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions use separate running keys. After each character, its key is
         // rotated right three bits within a byte and XORed with the decoded character's low byte.
         // Each key thus depends on all earlier output at that parity; rotating 1 gives 32.
         for (int index = 0; index < value.length; index++) {
            int j = index % 2;
            // The first character is decoded too, even though its encoded form already chose the
            // table value.
            value[index] = (char)(value[index] ^ (index % 2 == 0 ? evenKey : oddKey));
            if (j == 0) {
               evenKey = (evenKey >>> 3 | evenKey << 5) & 255;
               evenKey ^= value[index] & 255;
            } else {
               oddKey = (oddKey >>> 3 | oddKey << 5) & 255;
               oddKey ^= value[index] & 255;
            }
         }

         // Interning and storing the result fills the slot, so later calls skip decoding.
         decodedStrings[pos] = new String(value).intern();
      }

      return decodedStrings[pos];
   }

   // Unpacks the length-prefixed chunks of both blobs into the string table
   static {
      // 188 slots, matching the size later given to decodedStrings.
      String[] strings = new String[188];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      // The first chunk has length 16 and starts at index 0, because position begins at -1 and is
      // pre-incremented. Every later chunk is preceded by one character holding its length.
      char chunkLength = 16;
      int position = -1;

      blobs:
      while (true) {
         // First-blob chunks use key 176 and mode -1, which selects the default branch;
         // second-blob chunks use key 64 and mode 0.
         int key = 176;
         // The pre-increment runs before the end index is computed. If position is 16 and the
         // length character there holds 5, the chunk is substring(17, 22).
         String candidate = blob.substring(++position, position + chunkLength);
         int mode = -1;

         while (true) {
            char[] chars = candidate.toCharArray();
            int k = 0;
            do {
               // Each character is XORed with key XOR one of seven fixed values chosen by index
               // mod 7, so the pattern repeats every seven characters. The do-while assumes a
               // chunk has at least one character.
               chars[k] = (char)(chars[k] ^ (key ^ (k % 7 == 0 ? 124 : (k % 7 != 1 ? (k % 7 != 2 ? (k % 7 != 3 ? (k % 7 != 4 ? (k % 7 != 5 ? 243 : 127) : 74) : 188) : 108) : 234))));
               k++;
            } while (k < chars.length);

            String original = new String(chars).intern();
            switch (mode) {
               case 0:
                  strings[count++] = original;
                  // More second-blob chunks remain: the next length is read and the switch is
                  // left, so key 64 and mode 0 stay in effect.
                  if ((position += chunkLength) < blobLength) {
                     chunkLength = blob.charAt(position);
                     break;
                  }

                  // The tables are published only after the last second-blob chunk. rowWidth and
                  // cellWidth are decoded afterwards, because decrypt reads both arrays.
                  encodedStrings = strings;
                  decodedStrings = new String[188];
                  rowWidth = decrypt(-18474, 28129);
                  cellWidth = decrypt(-18433, 2553);
                  break blobs;
               default:
                  // A first-blob chunk is stored. When more remain, continue blobs restarts with
                  // key 176 and mode -1.
                  strings[count++] = original;
                  if ((position += chunkLength) < blobLength) {
                     chunkLength = blob.charAt(position);
                     continue blobs;
                  }

                  // When the first blob is exhausted, the second blob is loaded with an initial
                  // chunk length of 13 and position reset to -1. The code below then switches to
                  // key 64 and mode 0.
                  blob = "";
                  blobLength = "".length();
                  chunkLength = 13;
                  position = -1;
                  break;
            }

            // Reached both after switching blobs and after each further second-blob chunk, so mode
            // 0 holds until the tables are published.
            key = 64;
            candidate = blob.substring(++position, position + chunkLength);
            mode = 0;
         }
      }
   }
}
