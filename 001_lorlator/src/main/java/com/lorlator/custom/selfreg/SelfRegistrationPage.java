package com.lorlator.custom.selfreg;

import com.lorlator.appl.user.Assignment;
import com.lorlator.config.system.Config;
import com.lorlator.core.config.fields.FieldSettings;
import com.lorlator.runtime.state.AppState;
import com.lorlator.custom.layout.style.StyleApplier;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DateInputBuilder;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.util.LocaleRegistry;
import com.lorlator.util.LocaleSelector;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Validate;
import com.lorlator.view.BasePage2;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageType;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.form.TextAreaParts;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;

public final class SelfRegistrationPage extends BasePage2
{
  private static final String keyName;
  private static final String keyValue;
  private static final int GROUP_COUNT = 5;
  private final Config config;
  private final FieldSettings permissions;
  private final String notice;
  private final List<Map<String, String>> choices;
  private final Assignment user;
  private final boolean newUser;
  private final String dateFormat;
  private final MessageBundle bundle;
  private final String description;
  final String email;
  final List<String> localeKeys;
  private static String[] keyTable;
  private static final String[] encodedStrings;
  private static final String[] decodedCache;

  public SelfRegistrationPage(Config config, List<Map<String, String>> choices, Assignment user, String notice, boolean newUser, String dateFormat, MessageBundle bundle, String description, String email, List<String> localeKeys) {
    super(null, null, decode(-32613, 12412));

    this.choices = choices;
    this.user = user;
    this.notice = notice;
    this.config = config;
    this.permissions = config.getFieldSettings();
    this.newUser = newUser;
    this.dateFormat = dateFormat;
    this.bundle = bundle;
    this.description = description;
    this.email = email;
    this.localeKeys = localeKeys;
  }

  @Override
  public final void formatMainContent(PageContext pageContext)
  {
    StringBuilder out = pageContext.getPageBuffer();

    out.append(decode(-32553, -1938));
    formatNavigation(pageContext);

    formatHeading(pageContext);
    out.append(decode(-32700, 12504));
    formatBody(pageContext);
    out.append(decode(-32753, -18860));
  }

  @Override
  protected void initScripts(JQuery $, PageContext frame)
  {
    $.datePicker();

    super.initScripts($, frame);
  }

  @Override
  protected final void formatNavigation(PageContext pageContext)
  {
    String[] keys = getKeyTable();
    if (pageContext.getContextManager().getSession().getSite().isEmbedded())
    {
      Div div = new Div();
      div.setID(decode(-32581, -4900));

      div.addElement(new Div().setClass(decode(-32558, 4232)));
      div.addElement(new Div().setClass(decode(-32751, -6899)));

      pageContext.getPageBuffer().append(div);
      if (keys == null) {
        return;
      }
    }

    pageContext.getPageBuffer().append(new Div().setClass(decode(-32708, 12315)));
  }

  @Override
  protected final void formatHeading(PageContext pageContext) {
    StringBuilder output = pageContext.getPageBuffer();

    output.append(decode(-32703, -11126));

    output.append(decode(-32533, -14428));

    output.append(formatPageSizeRow(pageContext));

    output.append(formatCountRow());
    output.append(formatLegend());

    output.append(decode(-32546, -10527));

    output.append(decode(-32567, -1608));
    output.append(decode(-32601, -1583));
    output.append(decode(-32525, 1857));
    output.append(decode(-32570, 23581));
    output.append(decode(-32601, -1583));
    output.append(decode(-32730, -17119));
    output.append(decode(-32637, -59));
    output.append(decode(-32601, -1583));
    output.append(decode(-32576, 22352) + StringEscapeUtils.escapeEcmaScript(pageContext.getBundle().getString(decode(-32766, 17974))) + decode(-32749, -10629));
    output.append(decode(-32601, -1583));
    output.append(decode(-32543, 10533) + StringEscapeUtils.escapeEcmaScript(pageContext.getBundle().getString(decode(-32514, -6402))) + decode(-32749, -10629));
    output.append(decode(-32601, -1583));
    output.append(decode(-32556, -5926));
    output.append("");

    output.append(decode(-32564, -25001));
  }

  @Override
  protected String getTitle(PageContext pageContext)
  {
    return bundle.getString(this.newUser ? decode(-32718, -3270) : decode(-32764, -27064));
  }

  protected final String formatCountRow()
  {
    int groupSize = this.config.getGroupSize();
    return decode(-32577, 7614) + groupSize + decode(-32534, 22702) + MessageFormat.format(this.bundle.getText(decode(-32739, -28653)), new Object[] { String.valueOf(groupSize) }) + decode(-32737, -32748);
  }

  protected final String formatLegend()
  {
    return decode(-32524, 14031) + MessageFormat.format(this.bundle.getText(decode(-32566, 7179)), new Object[] { this.bundle.getString(decode(-32580, -18747)) }) + decode(-32614, -27894) + MessageFormat.format(this.bundle.getString(decode(-32566, 7179)), new Object[] { this.bundle.getText(decode(-32627, -22518)) }) + decode(-32547, -29312);
  }

  protected final String formatPageSizeRow(PageContext pageContext)
  {
    int pageSize = pageContext.getContextManager().getSession().getSite().isCustomTheme() ? 9 : 1;

    StringBuilder pageSizeRow = new StringBuilder();
    pageSizeRow.append(MessageFormat.format(this.bundle.getText(decode(-32566, 7179)), new Object[] { this.bundle.getString(decode(-32522, -3139)) }));

    pageSizeRow.append(decode(-32701, 8662) + MessageFormat.format(this.bundle.getText(decode(-32545, -10485)), new Object[] { Integer.valueOf(pageSize) }) + "");

    return decode(-32520, 10365) + pageSize + decode(-32540, -9156) + pageSizeRow + decode(-32737, -32748);
  }

  @Override
  protected final void formatBody(PageContext pageContext)
  {
    String[] keys = getKeyTable();
    StringBuilder output = pageContext.getPageBuffer();
    String contextPath = pageContext.getBaseUrl();
    AppState currentSession = pageContext.getContextManager().getAppState();
    boolean isEnglish = pageContext.getContextManager().getSession().isEnglish();

    String pageTitle = this.bundle.getString(this.newUser ? decode(-32718, -3270) : decode(-32764, -27064));

    output.append(new H2(pageTitle));

    output.append(decode(-32584, 20153));
    output.append(contextPath);
    output.append(decode(-32606, -20471));
    output.append(FormElements.hidden(decode(-32541, 13501), decode(-32702, -22518)));

    output.append(FormElements.hidden(decode(-32602, 12240), decode(-32723, -23865)));

    if (!Validate.isBlank(this.description))
      output.append(FormElements.hidden(decode(-32568, 12773), this.description));

    if (this.newUser)

    {
      output.append(FormElements.hidden(decode(-32521, -30274), ""));

      output.append(FormElements.hidden(decode(-32733, 30333), StringUtils.defaultString(this.user.getUserId())).setMaxlength(15));
    }

    output.append(decode(-32696, 22758));

    output.append(decode(-32758, -24704));
    output.append(decode(-32719, 6434));
    output.append(this.bundle.getString(this.newUser ? decode(-32565, 1300) : decode(-32608, 13852)));
    output.append(new BR());
    output.append(new BR());

    output.append(decode(-32722, 1326));
    output.append(decode(-32734, 290));

    if (this.notice != null) {
      output.append(decode(-32758, -24704));
      output.append(decode(-32557, 22938));
      output.append(decode(-32620, -22888));
      output.append(this.notice);
      output.append(decode(-32705, 5549));

      output.append(decode(-32722, 1326));
      output.append(decode(-32734, 290));
    }

    output.append(decode(-32758, -24704));
    output.append(decode(-32752, 30356)).
      append(this.bundle.getString(decode(-32631, 26092))).append(decode(-32729, -27306));

    if ((!this.newUser) && (!currentSession.getSite().isEmbedded()))
    {
      output.append(decode(-32755, 9354));

      Select localeSelector = LocaleSelector.create(LocaleRegistry.forLocale(this.bundle.getLocale()), decode(-32723, -23865), decode(-32740, -5951));
      localeSelector.setClass(decode(-32590, -15103));
      output.append(localeSelector);

      output.append(decode(-32574, -760));
    }

    output.append(decode(-32640, 31324)).
      append(decode(-32762, 18297)).append(decode(-32754, 17847)).
      append(this.bundle.getString(decode(-32542, -16036))).append(decode(-32574, -760));

    if (!this.newUser) {
      String emailAddress = StringUtils.defaultString(this.user.getUserId());

      if ((emailAddress.equals(this.config.getFieldSettings().getDefaultUserId())) || (emailAddress.equalsIgnoreCase(decode(-32588, 21737))))
      {
        emailAddress = "";
      }

      CellModel emailCell = FormElements.textField(decode(-32733, 30333), emailAddress, 255, 30, this.bundle.getString(decode(-32578, -16650)));

      output.append(decode(-32758, -24704)).append(decode(-32716, -30393)).
        append(emailCell.getLabel()).append(decode(-32722, 1326)).append(decode(-32622, 9764));

      Input emailInput = emailCell.getInput();
      emailInput.setID(decode(-32733, 30333));
      emailInput.setOnBlur(decode(-32530, -25643));
      emailInput.setAlt(this.bundle.getString(decode(-32522, -3139)));
      output.append(emailInput);

      output.append(decode(-32722, 1326));

      output.append(spacerCell());

      output.append(decode(-32768, 8008)).append(isEnglish ? this.bundle.getString(decode(-32612, -5370)) : this.bundle.getString(decode(-32560, -7314))).
        append(decode(-32535, -16829)).append(decode(-32756, -10420));

      String confirmationCountMessage = decode(-32598, 4922) + MessageFormat.format(this.bundle.getString(decode(-32630, 31937)), new Object[] { Integer.valueOf(pageContext.getContextManager().getPasswordPolicy().getMinLength()) });
      TextAreaParts first = FormElements.labeledTextArea(decode(-32724, -16925), "", this.bundle.getString(decode(-32757, -17548)));

      output.append(decode(-32697, 11859)).append(decode(-32600, 29150)).
        append(first.getLabel()).append(decode(-32729, -27306)).append(decode(-32617, 21379));
      output.append(first.getInput().setMaxlength(85).setSize(30).setAlt(this.bundle.getString(decode(-32689, 22875))).setID(decode(-32724, -16925)));

      output.append(decode(-32729, -27306));

      output.append(spacerCell());

      TextAreaParts second = FormElements.labeledTextArea(decode(-32693, 28137), "", this.bundle.getString(decode(-32748, -3840)));

      output.append(decode(-32743, -251)).append(second.getLabel()).append(decode(-32729, -27306)).append(decode(-32531, 8432));
      output.append(second.getInput().setMaxlength(85).setSize(30).setAlt(this.bundle.getString(decode(-32748, -3840))).setID(decode(-32693, 28137)));

      output.append(decode(-32729, -27306)).append(decode(-32591, -16106));

      output.append(decode(-32527, 26222)).append(confirmationCountMessage).append(decode(-32729, -27306)).append(spacerCell()).append(decode(-32698, -32623)).append(confirmationCountMessage).append(decode(-32574, -760));
    }

    output.append(decode(-32758, -24704));
    appendFieldRow(output, this.bundle.getString(decode(-32580, -18747)), true, this.user.getFirstName(), decode(-32626, -32424), 30, 50);

    output.append(spacerCell());

    appendFieldRow(output, this.bundle.getString(decode(-32627, -22518)), true, this.user.getLastName(), decode(-32621, 31774), 30, 50);

    output.append(decode(-32756, -10420));
    output.append(decode(-32758, -24704));
    if (this.permissions.showInitials())
    {
      appendFieldRow(output, this.bundle.getString(decode(-32594, 1900)), this.permissions.isInitialsRequired(), this.user.getInitials(), decode(-32548, 24140), 4, 4);

      output.append(spacerCell());
    }
    if (this.permissions.showMiddleName()) {
      appendFieldRow(output, this.bundle.getString(decode(-32563, 28192)), this.permissions.isMiddleNameRequired(), this.user.getMiddleName(), decode(-32745, -30530), 30, 50);
    }

    output.append(decode(-32756, -10420));
    output.append(decode(-32758, -24704));
    if (this.permissions.showGender())
    {
      output.append(decode(-32544, -15612));

      if (this.permissions.isGenderRequired()) {
        output.append("");
      }
      output.append(decode(-32559, 13361));

      output.append(this.bundle.getString(decode(-32597, -1478))).append(decode(-32727, 24002));

      output.append(decode(-32722, 1326));
      output.append(decode(-32622, 9764));
      output.append(FormElements.dropdown(this.bundle, decode(-32738, -21849), this.user.getGender(), false, this.bundle.getString(decode(-32597, -1478))));

      output.append(decode(-32722, 1326));
      output.append(spacerCell());
    }
    if (this.permissions.showBirthDate())
    {
      output.append(decode(-32544, -15612));

      if (this.permissions.isBirthDateRequired()) {
        output.append("");
      }
      output.append(decode(-32607, 3431));

      output.append(this.bundle.getString(decode(-32766, 17974))).append(decode(-32727, 24002));

      output.append(decode(-32722, 1326));
      output.append(decode(-32622, 9764));
      output.append(buildDateElement(this.bundle, decode(-32740, -5951), decode(-32746, -4378), this.dateFormat, 12, EKPDate.toTimestamp(this.user.getBirthDate()), true, pageContext.calendarFactory(), true, false, null, null, null, null, pageContext.timeZone()));

      output.append(decode(-32722, 1326));
    }

    output.append(decode(-32756, -10420));
    output.append(decode(-32758, -24704));
    if (this.permissions.showEmail())
    {
      appendFieldRow(output, this.bundle.getString(decode(-32579, 14517)), this.permissions.isEmailRequired(), this.user.getEmail(), decode(-32633, -21175), 30, 85);

      output.append(spacerCell());
    }
    if (this.permissions.showPhone())
    {
      appendFieldRow(output, this.bundle.getString(decode(-32721, 5938)), this.permissions.isPhoneRequired(), this.user.getPhone(), decode(-32593, 20090), 15, 15);
    }
    output.append(decode(-32756, -10420));
    output.append(decode(-32758, -24704));
    if (this.permissions.showJobTitle()) {
      appendFieldRow(output, this.bundle.getString(decode(-32605, 13070)), this.permissions.isJobTitleRequired(), this.user.getJobTitle(), decode(-32699, -32099), 30, 85);
    }

    output.append(decode(-32756, -10420));

    formatExtraFields(pageContext);

    appendDateRows(output, pageContext.calendarFactory(), pageContext.timeZone());

    StringBuilder onclick = new StringBuilder();
    // with the custom theme the organization choices are left out
    choiceRows: {
      if (pageContext.getContextManager().getSession().getSite().isCustomTheme()) {
        StyleApplier.apply(pageContext);
        onclick.append(decode(-32763, 31082));
        if (keys == null) {
          break choiceRows;
        }
        PageContext.setKeyTable(new String[3]);
      }
      output.append(decode(-32694, -16052));

      appendChoiceRows(output, currentSession);

      output.append(decode(-32732, -16007));

      onclick.append(decode(-32523, -11903));
    }

    output.append(decode(-32691, 18359));
    output.append(decode(-32768, 8008)).append(this.bundle.getString(decode(-32695, -24471))).
      append(decode(-32729, -27306));

    output.append(decode(-32720, -31599)).append(decode(-32536, -31315)).
      append(this.bundle.getString(decode(-32549, -18393))).append(decode(-32765, 2090)).
      append(decode(-32603, -9740)).
      append(this.bundle.getString(decode(-32761, 13211))).append(decode(-32765, 2090)).
      append(decode(-32561, -22854)).
      append(decode(-32756, -10420));

    String buttonKey = this.permissions.isApprovalRequired() ? decode(-32582, -9161) : decode(-32519, 24175);

    output.append(decode(-32574, -760));

    output.append(decode(-32717, 22783));
    Input button = FormElements.button(decode(-32551, 6444), this.bundle.getString(buttonKey));
    button.setOnClick(onclick.toString() + decode(-32712, -21035));

    button.setType(decode(-32760, -7166));
    output.append(button);

    output.append(decode(-32574, -760));

    output.append(decode(-32589, 16561));
    output.append(decode(-32616, -23323));
    output.append(decode(-32572, 3430));
  }

  private final void formatExtraFields(PageContext pageContext) {
    Assignment user = this.user;
    if (user.getAddress() == null) {
      return;
    }
    StringBuilder output = pageContext.getPageBuffer();

    FieldSettings permissions = this.permissions;
    if ((permissions.showAddressLine1()) || (permissions.showAddressLine2()) || (permissions.showCity()) || (permissions.showState()) || (permissions.showCountry()) || (permissions.showPostalCode()) || (permissions.showAddressPhone()) || (permissions.showFax()))
    {
      output.append(decode(-32690, 1134)).append(decode(-32762, 18297)).append(decode(-32754, 17847)).
        append(this.bundle.getString(decode(-32747, 2560))).append(decode(-32732, -16007));
    }

    if (permissions.showAddressLine1()) {
      output.append(decode(-32758, -24704));
      appendWideFieldRow(output, this.bundle.getString(decode(-32628, 7137)), permissions.isAddressLine1Required(), user.getAddress().getLine1(), decode(-32713, -26807), 30, 50);

      output.append(spacerCell());
      output.append(decode(-32734, 290));
    }

    if (permissions.showAddressLine2()) {
      output.append(decode(-32758, -24704));
      appendWideFieldRow(output, this.bundle.getString(decode(-32583, -25168)), permissions.isAddressLine2Required(), user.getAddress().getLine2(), decode(-32726, -4739), 30, 50);

      output.append(decode(-32734, 290));
    }

    output.append(decode(-32758, -24704));
    if (permissions.showCity()) {
      appendFieldRow(output, this.bundle.getString(decode(-32742, 11723)), permissions.isCityRequired(), user.getAddress().getCity(), decode(-32528, -30659), 30, 50);

      output.append(spacerCell());
    }
    if (permissions.showState()) {
      appendFieldRow(output, this.bundle.getString(decode(-32609, 16516)), permissions.isStateRequired(), user.getAddress().getState(), decode(-32710, -20595), 30, 50);
    }

    output.append(decode(-32734, 290));
    output.append(decode(-32758, -24704));
    if (permissions.showCountry()) {
      output.append(decode(-32636, -7295));
      if (permissions.isCountryRequired()) {
        output.append("");
      }
      SelectField selectField = new SelectField(decode(-32518, 20482), this.bundle.getString(decode(-32592, 24062)), decode(-32518, 20482), com.lorlator.custom.selfreg.SelectOptions.build(pageContext.getLocale(), user.getAddress().getCountry(), this.bundle), pageContext.getLocale());

      output.append(selectField.getLabel()).append(decode(-32706, 864));
      output.append(selectField.getSelect().setID(decode(-32518, 20482)));

      output.append(decode(-32729, -27306));
      output.append(spacerCell());
    }

    if (permissions.showPostalCode()) {
      appendFieldRow(output, this.bundle.getString(decode(-32552, 28017)), permissions.isPostalCodeRequired(), user.getAddress().getPostalCode(), decode(-32517, -8039), 10, 10);
    }
    output.append(decode(-32734, 290));

    output.append(decode(-32758, -24704));
    if (permissions.showAddressPhone()) {
      appendFieldRow(output, this.bundle.getString(decode(-32735, -22479)), permissions.isAddressPhoneRequired(), user.getAddress().getPhone(), decode(-32711, 16979), 15, 15);

      output.append(spacerCell());
    }
    if (permissions.showFax()) {
      appendFieldRow(output, this.bundle.getString(decode(-32634, -27602)), permissions.isFaxRequired(), user.getAddress().getFax(), decode(-32639, 17126), 15, 15);
    }

    output.append(decode(-32734, 290));
    output.append(decode(-32758, -24704));
    if (permissions.showMobile()) {
      appendFieldRow(output, this.bundle.getString(decode(-32515, -9342)), permissions.isMobileRequired(), user.getAddress().getMobile(), decode(-32709, 16324), 15, 15);
    }

    output.append(decode(-32734, 290));
  }

  private static final void appendFieldRow(StringBuilder output, String label, boolean required, String value, String name, int size, int maxLength)
  {
    TD td1 = new TD().setAlign(decode(-32635, -13170));
    if (required) {
      td1.addElement("");
    }
    CellModel cm = FormElements.textField(name, value, maxLength, size, label);
    td1.addElement(cm.getLabel());

    TD td2 = new TD().setAlign(decode(-32635, -13170));
    td2.setWidth(decode(-32575, 10384));
    Input input = cm.getInput();
    input.setID(name);
    input.setAlt(label);
    td2.addElement(input);

    output.append(td1);
    output.append(td2);
  }

  private static final void appendWideFieldRow(StringBuilder output, String label, boolean required, String value, String name, int size, int maxLength)
  {
    TD td1 = new TD().setAlign(decode(-32635, -13170));
    td1.setWidth(decode(-32538, -30071));
    if (required) {
      td1.addElement("");
    }
    CellModel cm = FormElements.textField(name, value, maxLength, size, label);
    td1.addElement(cm.getLabel());

    TD td2 = new TD().setAlign(decode(-32635, -13170));
    td2.setColSpan(4);

    td2.setWidth(decode(-32575, 10384));
    Input input = cm.getInput();
    input.setID(name);
    input.setAlt(label);
    td2.addElement(input);

    output.append(td1);
    output.append(td2);
  }

  private final void appendDateRows(StringBuilder output, CalendarFactory calendarFactory, TimeZone tz)
  {
    output.append(decode(-32640, 31324)).
      append(decode(-32762, 18297)).append(decode(-32754, 17847)).
      append(this.bundle.getString(decode(-32704, 12150))).append(decode(-32574, -760));

    output.append(decode(-32758, -24704));

    appendFieldRow(output, this.bundle.getString(decode(-32725, -15927)), true, this.email == null ? "" : this.email, decode(-32767, -24545), 30, 50);

    output.append(spacerCell());

    output.append(decode(-32619, 26390)).
      append(this.bundle.getString(decode(-32611, 26694))).append(decode(-32574, -760));

    output.append(decode(-32758, -24704));
    if (this.permissions.showCompany())
    {
      appendFieldRow(output, this.bundle.getString(decode(-32759, -7422)), this.permissions.isCompanyRequired(), this.user.getAddress() == null ? null : this.user.getAddress().getCompany(), decode(-32744, -26996), 30, 50);

      output.append(spacerCell());
    }
    if (this.permissions.showWorkPhone()) {
      appendFieldRow(output, this.bundle.getString(decode(-32638, -18544)), this.permissions.isWorkPhoneRequired(), this.user.getWorkPhone(), decode(-32587, 12766), 15, 15);
    }

    output.append(decode(-32734, 290));
    output.append(decode(-32758, -24704));
    if (this.permissions.showLanguage()) {
      appendOptionRow(output, this.bundle.getString(decode(-32571, 31918)), this.permissions.isLanguageRequired(), this.user.getLanguageTag(), decode(-32629, -20620), this.bundle, this.localeKeys);

      output.append(spacerCell());
    }
    if (this.permissions.showDepartment()) {
      appendFieldRow(output, this.bundle.getString(decode(-32714, 26451)), this.permissions.isDepartmentRequired(), this.user.getDepartment(), decode(-32615, 21620), 30, 85);
    }

    output.append(decode(-32756, -10420));
    output.append(decode(-32758, -24704));
    if (this.permissions.showDivision()) {
      appendFieldRow(output, this.bundle.getString(decode(-32537, 21941)), this.permissions.isDivisionRequired(), this.user.getDivision(), decode(-32586, 11778), 30, 85);

      output.append(spacerCell());
    }
    if (this.permissions.showLocation()) {
      appendFieldRow(output, this.bundle.getString(decode(-32750, 1003)), this.permissions.isLocationRequired(), this.user.getLocation(), decode(-32599, -17235), 30, 85);
    }

    output.append(decode(-32756, -10420));
    output.append(decode(-32758, -24704));
    if (this.permissions.showNotes()) {
      appendFieldRow(output, this.bundle.getString(decode(-32604, 26091)), this.permissions.isNotesRequired(), this.user.getNotes(), decode(-32741, 24789), 30, 85);

      output.append(spacerCell());
    }
    if (this.permissions.showComments()) {
      appendFieldRow(output, this.bundle.getString(decode(-32618, 17151)), this.permissions.isCommentsRequired(), this.user.getComments(), decode(-32715, 10713), 30, 85);
    }

    output.append(decode(-32756, -10420));
    output.append(decode(-32758, -24704));
    if (this.permissions.showHireDate())
    {
      output.append(decode(-32544, -15612));

      if (this.permissions.isHireDateRequired()) {
        output.append("");
      }
      output.append(decode(-32596, -1426));

      output.append(this.bundle.getString(decode(-32514, -6402))).append(decode(-32727, 24002));

      output.append(decode(-32722, 1326));
      output.append(decode(-32625, 11127));
      output.append(buildDateElement(this.bundle, decode(-32740, -5951), decode(-32513, -28317), this.dateFormat, 12, this.user.getHireDate(), true, calendarFactory, true, false, null, null, null, null, tz));

      output.append(decode(-32722, 1326));
      output.append(spacerCell());
    }
  }

  private static TD spacerCell()
  {
    return new TD().setWidth(decode(-32728, 7783));
  }

  private final void appendChoiceRows(StringBuilder output, AppState currentSession)
  {
    String[] keys = getKeyTable();
    int j = 0;
    if ((this.permissions.showOrganizationLevel1()) || (this.permissions.showOrganizationLevel2()) || (this.permissions.showOrganizationLevel3()) || (this.permissions.showOrganizationLevel4()) || ((currentSession.getSite().isEmbedded()) && (this.permissions.showOrganizationLevel8())))
    {
      output.append(decode(-32640, 31324)).
        append(decode(-32762, 18297)).append(decode(-32754, 17847)).
        append(this.bundle.getString(decode(-32554, -2222))).append(decode(-32574, -760));

      String instructions = this.bundle.getString(decode(-32610, 634));
      if ((!Validate.isBlank(instructions)) && (!instructions.equals(decode(-32610, 634)))) {
        output.append(decode(-32550, -12545)).append(new Em(instructions)).append(decode(-32574, -760));
      }

    }

    for (int i = 0; i < this.choices.size(); i++) {
      if (hasChoice(i))
      {
        if (j % 2 == 0) {
          output.append(decode(-32595, 31356)).append(decode(-32538, -30071)).append(decode(-32754, 17847));
          if (keys != null)
          {
            output.append(spacerCell());
            output.append(decode(-32707, -14777)).append(decode(-32538, -30071)).append(decode(-32754, 17847));
          }
        }
        else {
          output.append(spacerCell());
          output.append(decode(-32707, -14777)).append(decode(-32538, -30071)).append(decode(-32754, 17847));

        }

        // the fifth choice belongs to organization level 8
        output.append(decode(-32529, -6233)).append(i == 4 ? 8 : i + 1).append(decode(-32754, 17847));

        String label = null;
        switch (i)
        {
        case 0:
          if (this.permissions.isOrganizationLevel1Required()) {
            output.append("");
          }
          label = com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 101);
          output.append(com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 101)); break;
        case 1:
          if (this.permissions.isOrganizationLevel2Required()) {
            output.append("");
          }
          label = com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 102);
          output.append(com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 102)); break;
        case 2:
          if (this.permissions.isOrganizationLevel3Required()) {
            output.append("");
          }
          label = com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 103);
          output.append(com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 103)); break;
        case 3:
          if (this.permissions.isOrganizationLevel4Required()) {
            output.append("");
          }
          label = com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 104);
          output.append(com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 104)); break;
        case 4:
          if (this.permissions.isOrganizationLevel8Required()) {
            output.append("");
          }
          label = com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 108);
          output.append(com.lorlator.appl.organization.FieldLabels.getLabel(this.bundle.getLocale(), 108));
        }

        output.append(decode(-32727, 24002));

        output.append(decode(-32532, 23390)).append(decode(-32575, 10384)).append(decode(-32754, 17847));

        boolean showDropdown = true;
        String defaultValue = "";
        switch (i)
        {
        case 0:
          showDropdown = this.config.organizationLevel1.isDropdown();
          defaultValue = this.user.getOrganization(1);
          if (keys == null) break; case 1:
          showDropdown = this.config.organizationLevel2.isDropdown();
          defaultValue = this.user.getOrganization(2);
          if (keys == null) break; case 2:
          showDropdown = this.config.organizationLevel3.isDropdown();
          defaultValue = this.user.getOrganization(3);
          if (keys == null) break; case 3:
          showDropdown = this.config.organizationLevel4.isDropdown();
          defaultValue = this.user.getOrganization(4);
          if (keys == null) break; case 4:
          showDropdown = this.config.organizationLevel8.isDropdown();
          defaultValue = this.user.getOrganization(8);
        }

        choiceInput: {
          if (showDropdown) {
            output.append(decode(-32736, -7084)).append(i == 4 ? 8 : i + 1).append(decode(-32731, -7006)).append(i == 4 ? 8 : i + 1).append(" ");

            if (label != null) {
              output.append(decode(-32539, 17846)).append(label).append("");
            }

            output.append("");

            for (Map.Entry entry : this.choices.get(i).entrySet()) {
              String value = (String)entry.getKey();
              String displayValue = (String)entry.getValue();

              if ((defaultValue == null) && (value.equals(""))) {
                output.append(decode(-32573, 16140)).append(value).append(decode(-32632, -5533)).append(displayValue);
                if (keys == null)
                  continue;
              }
              if (value.equals(defaultValue)) {
                output.append(decode(-32573, 16140)).append(value).append(decode(-32632, -5533)).append(displayValue);
                if (keys != null)
                  output.append(decode(-32573, 16140)).append(value).append(decode(-32754, 17847)).append(displayValue);
              }
              else {
                output.append(decode(-32573, 16140)).append(value).append(decode(-32754, 17847)).append(displayValue);
              }
              if (keys != null) {
                break;
              }
            }
            output.append(decode(-32585, -32119));
            if (keys == null) break choiceInput;
          }
          output.append(FormElements.textInputCell(decode(-32692, -21996) + (i == 4 ? 8 : i + 1), decode(-32692, -21996) + (i == 4 ? 8 : i + 1), defaultValue, "").getInput().
            setMaxlength(1000).setAlt(label == null ? "" : label).setID(decode(-32692, -21996) + (i == 4 ? 8 : i + 1)));

        }

        if (j % 2 == 0) {
          output.append(decode(-32729, -27306));
          if (keys != null)
            output.append(decode(-32574, -760));
        }
        else {
          output.append(decode(-32574, -760));
        }

        j++;
      }
      if (keys != null) {
        break;

      }

    }

  }

  private final boolean hasChoice(int i)
  {
    switch (i)
    {
    case 0:
      return this.permissions.showOrganizationLevel1();
    case 1:
      return this.permissions.showOrganizationLevel2();
    case 2:
      return this.permissions.showOrganizationLevel3();
    case 3:
      return this.permissions.showOrganizationLevel4();
    case 4:
      return this.permissions.showOrganizationLevel8();
    }
    return false;
  }

  private static Element buildDateElement(ResourceBundle bundle, String yearList, String label, String format, int yearCount, Timestamp value, boolean required, CalendarFactory calendarFactory, boolean showTimePicker, boolean autoOpenPicker, String onclick, String day, String month, String year, TimeZone tz)
  {
    DateInputBuilder dateInputBuilder = new DateInputBuilder(label);
    dateInputBuilder.setYearCount(yearCount);
    dateInputBuilder.setValue(value);
    dateInputBuilder.setRequired(required);
    dateInputBuilder.setFormat(format);

    dateInputBuilder.setDay(day);
    dateInputBuilder.setMonth(month);
    dateInputBuilder.setYear(year);
    return dateInputBuilder.build(calendarFactory, bundle.getLocale(), showTimePicker, autoOpenPicker, null);
  }

  @Override
  protected PageType getPageType()
  {
    return PageType.SELF_REG;
  }

  private static final void appendOptionRow(StringBuilder output, String label, boolean required, String value, String name, ResourceBundle bundle, List<String> localeKeys)
  {
    String[] keys = getKeyTable();
    output.append(decode(-32617, 21379));

    output.append(label).append(required ? "" : "");

    output.append(decode(-32617, 21379));

    output.append(decode(-32555, -22188) + name + "");

    output.append(decode(-32526, -29835) + bundle.getString(decode(-32569, -23864)) + decode(-32765, 2090));
    for (String localeKey : localeKeys) {
      String nativeLabel = bundle.getString(localeKey);
      output.append(decode(-32516, -30967) + nativeLabel + decode(-32676, -24339));
      if (nativeLabel.equals(value)) {
        output.append(decode(-32624, 25348));
      }
      output.append("" + nativeLabel + decode(-32765, 2090));
      if (keys != null) {
        break;
      }
    }

    output.append(decode(-32585, -32119));
    output.append(decode(-32729, -27306));
  }

  public static void setKeyTable(String[] table) {
    keyTable = table;
  }

  public static String[] getKeyTable() {
    return keyTable;
  }

  // Decodes the table entry picked by the first argument and caches the result
  private static final String decode(int paramInt1, int paramInt2) {
    int segmentSeed = (paramInt1 ^ 0xFFFF808C) & 0xFFFF;
    if (decodedCache[segmentSeed] == null) {
      char[] decodedChars = encodedStrings[segmentSeed].toCharArray();

      int keyBase = switch (decodedChars[0] & 0xFF) {
        case 0 -> 73;
        case 1 -> 141;
        case 2 -> 236;
        case 3 -> 202;
        case 4 -> 85;
        case 5 -> 150;
        case 6 -> 96;
        case 7 -> 123;
        case 8 -> 40;
        case 9 -> 10;
        case 10 -> 231;
        case 11 -> 12;
        case 12 -> 76;
        case 13 -> 80;
        case 14 -> 31;
        case 15 -> 227;
        case 16 -> 127;
        case 17 -> 238;
        case 18 -> 255;
        case 19 -> 185;
        case 20 -> 22;
        case 21 -> 192;
        case 22 -> 166;
        case 23 -> 130;
        case 24 -> 77;
        case 25 -> 149;
        case 26 -> 163;
        case 27 -> 53;
        case 28 -> 187;
        case 29 -> 211;
        case 30 -> 2;
        case 31 -> 183;
        case 32 -> 86;
        case 33 -> 138;
        case 34 -> 87;
        case 35 -> 74;
        case 36 -> 61;
        case 37 -> 135;
        case 38 -> 46;
        case 39 -> 52;
        case 40 -> 209;
        case 41 -> 15;
        case 42 -> 164;
        case 43 -> 20;
        case 44 -> 50;
        case 45 -> 207;
        case 46 -> 193;
        case 47 -> 57;
        case 48 -> 90;
        case 49 -> 71;
        case 50 -> 180;
        case 51 -> 176;
        case 52 -> 144;
        case 53 -> 221;
        case 54 -> 249;
        case 55 -> 244;
        case 56 -> 120;
        case 57 -> 4;
        case 58 -> 58;
        case 59 -> 84;
        case 60 -> 167;
        case 61 -> 102;
        case 62 -> 199;
        case 63 -> 92;
        case 64 -> 160;
        case 65 -> 136;
        case 66 -> 214;
        case 67 -> 23;
        case 68 -> 182;
        case 69 -> 93;
        case 70 -> 45;
        case 71 -> 243;
        case 72 -> 60;
        case 73 -> 222;
        case 74 -> 63;
        case 75 -> 208;
        case 76 -> 39;
        case 77 -> 181;
        case 78 -> 189;
        case 79 -> 107;
        case 80 -> 191;
        case 81 -> 250;
        case 82 -> 24;
        case 83 -> 142;
        case 84 -> 210;
        case 85 -> 117;
        case 86 -> 124;
        case 87 -> 0;
        case 88 -> 98;
        case 89 -> 9;
        case 90 -> 200;
        case 91 -> 91;
        case 92 -> 218;
        case 93 -> 1;
        case 94 -> 206;
        case 95 -> 171;
        case 96 -> 154;
        case 97 -> 97;
        case 98 -> 54;
        case 99 -> 125;
        case 100 -> 252;
        case 101 -> 205;
        case 102 -> 6;
        case 103 -> 237;
        case 104 -> 201;
        case 105 -> 83;
        case 106 -> 169;
        case 107 -> 70;
        case 108 -> 159;
        case 109 -> 28;
        case 110 -> 17;
        case 111 -> 55;
        case 112 -> 197;
        case 113 -> 110;
        case 114 -> 104;
        case 115 -> 49;
        case 116 -> 114;
        case 117 -> 72;
        case 118 -> 69;
        case 119 -> 119;
        case 120 -> 235;
        case 121 -> 7;
        case 122 -> 225;
        case 123 -> 145;
        case 124 -> 99;
        case 125 -> 184;
        case 126 -> 37;
        case 127 -> 170;
        case 128 -> 42;
        case 129 -> 56;
        case 130 -> 75;
        case 131 -> 111;
        case 132 -> 198;
        case 133 -> 172;
        case 134 -> 79;
        case 135 -> 247;
        case 136 -> 59;
        case 137 -> 253;
        case 138 -> 158;
        case 139 -> 246;
        case 140 -> 148;
        case 141 -> 177;
        case 142 -> 223;
        case 143 -> 153;
        case 144 -> 134;
        case 145 -> 95;
        case 146 -> 174;
        case 147 -> 212;
        case 148 -> 106;
        case 149 -> 19;
        case 150 -> 48;
        case 151 -> 204;
        case 152 -> 13;
        case 153 -> 18;
        case 154 -> 116;
        case 155 -> 47;
        case 156 -> 224;
        case 157 -> 36;
        case 158 -> 81;
        case 159 -> 190;
        case 160 -> 152;
        case 161 -> 220;
        case 162 -> 29;
        case 163 -> 64;
        case 164 -> 241;
        case 165 -> 25;
        case 166 -> 32;
        case 167 -> 195;
        case 168 -> 245;
        case 169 -> 213;
        case 170 -> 26;
        case 171 -> 139;
        case 172 -> 8;
        case 173 -> 88;
        case 174 -> 100;
        case 175 -> 66;
        case 176 -> 38;
        case 177 -> 178;
        case 178 -> 126;
        case 179 -> 234;
        case 180 -> 33;
        case 181 -> 194;
        case 182 -> 228;
        case 183 -> 3;
        case 184 -> 229;
        case 185 -> 242;
        case 186 -> 186;
        case 187 -> 101;
        case 188 -> 103;
        case 189 -> 131;
        case 190 -> 168;
        case 191 -> 14;
        case 192 -> 254;
        case 193 -> 16;
        case 194 -> 89;
        case 195 -> 109;
        case 196 -> 248;
        case 197 -> 137;
        case 198 -> 118;
        case 199 -> 240;
        case 200 -> 34;
        case 201 -> 11;
        case 202 -> 44;
        case 203 -> 133;
        case 204 -> 232;
        case 205 -> 175;
        case 206 -> 156;
        case 207 -> 21;
        case 208 -> 68;
        case 209 -> 143;
        case 210 -> 67;
        case 211 -> 43;
        case 212 -> 147;
        case 213 -> 94;
        case 214 -> 217;
        case 215 -> 41;
        case 216 -> 62;
        case 217 -> 113;
        case 218 -> 219;
        case 219 -> 162;
        case 220 -> 203;
        case 221 -> 226;
        case 222 -> 179;
        case 223 -> 251;
        case 224 -> 30;
        case 225 -> 233;
        case 226 -> 155;
        case 227 -> 5;
        case 228 -> 157;
        case 229 -> 165;
        case 230 -> 140;
        case 231 -> 151;
        case 232 -> 216;
        case 233 -> 161;
        case 234 -> 196;
        case 235 -> 129;
        case 236 -> 173;
        case 237 -> 121;
        case 238 -> 105;
        case 239 -> 230;
        case 240 -> 35;
        case 241 -> 128;
        case 242 -> 82;
        case 243 -> 78;
        case 244 -> 65;
        case 245 -> 188;
        case 246 -> 27;
        case 247 -> 51;
        case 248 -> 122;
        case 249 -> 215;
        case 250 -> 239;
        case 251 -> 132;
        case 252 -> 112;
        case 253 -> 146;
        case 254 -> 108;
        default -> 115;
      };

      int lowKey = (paramInt2 & 0xFF) - keyBase;
      if (lowKey < 0) lowKey += 256;

      int highKey = ((paramInt2 & 0xFFFF) >>> 8) - keyBase;
      if (highKey < 0) highKey += 256;

      for (int i = 0; i < decodedChars.length; i++) {
        if (i % 2 == 0) {
          decodedChars[i] = (char)((int)decodedChars[i] ^ lowKey);
          lowKey = ((lowKey >>> 3 | lowKey << 5) ^ decodedChars[i]) & 0xFF;
        } else {
          decodedChars[i] = (char)((int)decodedChars[i] ^ highKey);
          highKey = ((highKey >>> 3 | highKey << 5) ^ decodedChars[i]) & 0xFF;
        }
      }
      decodedCache[segmentSeed] = new String(decodedChars).intern();
    }

    return decodedCache[segmentSeed];

  }

  // Builds the string table: each block is a run of length-prefixed segments, XOR-masked per block
  static
  {
    String[] decodedStrings = new String[209];
    int index = 0;
    setKeyTable(null);
    String str = "";
    int endIndex = str.length();
    char segmentLength = '\u0016';
    int decodedIndex = -1;
    int blockKey = 73;
    boolean lastBlock = false;
    while (true)
    {
      decodedIndex++;
      char[] segment = str.substring(decodedIndex, decodedIndex + segmentLength).toCharArray();
      int i = 0;
      // the first character is processed before the length is checked
      do {
        int mask = switch (i % 7) {
          case 0 -> 123;
          case 1 -> 221;
          case 2 -> 207;
          case 3 -> 38;
          case 4 -> 131;
          case 5 -> 33;
          default -> 70;
        };
        segment[i] = (char)(segment[i] ^ (blockKey ^ mask));
        i++;
      } while (i < segment.length);
      decodedStrings[(index++)] = new String(segment).intern();
      if ((decodedIndex += segmentLength) < endIndex) {
        segmentLength = str.charAt(decodedIndex);
        continue;
      }
      if (lastBlock) break;
      str = "";
      endIndex = str.length();
      segmentLength = '\u0002';
      decodedIndex = -1;
      blockKey = 177;
      lastBlock = true;
    }
    encodedStrings = decodedStrings;
    decodedCache = new String[209];


    keyName = decode(-32562, -14618);
    keyValue = decode(-32623, -25202);

  }
}
