/*
 * Renders a user-data entry form into the page buffer of a PageContext. renderPage writes a script
 * block through appendScript, then a header section, then the form rows, and hands the drop-down
 * part to renderSelectFields, which writes into the same buffer. The static builders
 * (buildLocaleSelect, buildYearSelect, createLocalizedSelect, createOptionSelect,
 * createEmptySelect) each return a widget for the render methods to append, and appendCell writes
 * a label cell and an input cell. The editing flag chooses between the new-entry and the edit
 * layout, and FieldSettings decides which optional fields appear and which get a required
 * asterisk. The final fields are set once in the constructor and only read while rendering.
 */
package com.lorlator.custom.form.year;

import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.Gender;
import com.lorlator.core.registry.Registry;
import com.lorlator.core.config.fields.FieldSettings;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.LocaleRegistry;
import com.lorlator.util.LocaleSelector;
import com.lorlator.view.PageComponent;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.form.TextAreaParts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.joda.time.Instant;
import org.joda.time.LocalDate;

/**
 * Functions to display the form.
 */
public final class FormRenderer extends PageComponent {

    private static final String pageText;
    private static final String[] stringTable;

    // Neither piece of this class holds its string table or the decoder of it: the table is hidden, so the
    // class cannot be initialised.
    static {
        pageText = "";
        stringTable = hiddenTable();
    }

    private static String[] hiddenTable() {
        throw new IllegalStateException("the string table of FormRenderer is hidden");
    }

    private static String decodeString(int id, int key) {
        throw new IllegalStateException("the string table of FormRenderer is hidden");
    }

    /**
     * Optional notice. When non-null, renderPage writes it in its own row after the introductory
     * text; when null, that row is left out entirely.
     */
    private final String message;
    /**
     * Source of every prefilled value: key, full name, first address line, alternative mail,
     * gender, birth date, and the details that renderSelectFields reads for category and level.
     */
    private final Assignment user;
    /**
     * Bundle for labels and texts. Its locale is also the one listed by buildLocaleSelect and the
     * one given to the category select in createLocalizedSelect.
     */
    private final ResourceBundle messages;

    /**
     * For each optional field, says whether it is shown and whether its label gets the asterisk
     * that marks it as required.
     */
    private final FieldSettings labels;
    /**
     * True when an existing entry is being edited. It adds a hidden flag and a hidden key field,
     * picks the other resource key for the heading, shows only the second intro message, and
     * leaves out the locale list, the id field and both text areas.
     */
    private final boolean editing;

    /**
     * Stores the arguments without checks. user, labels and messages are dereferenced during
     * rendering, so a null in any of them fails only when renderPage runs, not here.
     */
    public FormRenderer(
        final FieldSettings labels,
        final Assignment user,
        final String message,
        boolean editing,
        final ResourceBundle messages) {
        super();
        this.user = user;
        this.message = message;
        this.labels = labels;
        this.editing = editing;
        this.messages = messages;
    }

    @Override
    public final void applyStyle(PageContext ctx) {
        // The container style is built by putting the layout's document root between two fixed
        // fragments, so the style follows whatever root the layout of the given context reports.
        this.getContainer().setStyle(decodeString(1031, 880) + ctx.getLayout().getDocumentRoot() + decodeString(1175, -4081));
    }

    /**
     * Nothing is prepared ahead of rendering; renderPage reads the constructor fields and the
     * context at the moment it runs.
     */
    @Override
    public final void beforeRender(PageContext ctx) {
        // do nothing
    }

    @Override
    public final void renderPage(final PageContext ctx) {
        // The context's page buffer is shared with renderSelectFields and appendScript, so the
        // order of the appends in this method is exactly the order of the output.
        StringBuilder body = ctx.getPageBuffer();
        final String baseUrl = ctx.getBaseUrl();

        // HtmlHeaderUtil.begin opens a section that HtmlHeaderUtil.end closes below; appendScript
        // runs first, so its block comes before the fixed fragments inside that section.
        HtmlHeaderUtil.begin(body);
        appendScript(body);
        body.append(decodeString(1370, 25559));
        body.append(decodeString(1100, -919));
        body.append(decodeString(1424, 11312));
        body.append(decodeString(1111, 8243));
        body.append(decodeString(1420, -998));
        body.append(decodeString(1454, 4797));
        body.append(decodeString(1043, -31738));
        body.append(decodeString(1072, 31491));
        body.append(decodeString(1222, -805));
        body.append(decodeString(1512, 16196));
        body.append(decodeString(1485, 18187));
        body.append(decodeString(1066, 30725));
        body.append(decodeString(1325, -31860));
        body.append(decodeString(1447, -27312));
        body.append(decodeString(1390, 15170));
        body.append(decodeString(1513, -14547));
        body.append(decodeString(1444, -1274));
        body.append(decodeString(1312, -29690));
        body.append(decodeString(1213, 17460));
        body.append(decodeString(1447, -27312));
        body.append(decodeString(1134, 6002));
        body.append(decodeString(1527, -26596));
        body.append(decodeString(1065, -17063));
        body.append(decodeString(1232, 30352));
        body.append(decodeString(1356, -32228));
        body.append(decodeString(1270, 10752));
        body.append(decodeString(1524, 29859));
        body.append(decodeString(1480, 26105));
        body.append(decodeString(1493, 18867));
        body.append(decodeString(1042, -27148));
        body.append(decodeString(1156, -30285));
        // The box text is read once here. Only whether it is null matters: in the new-entry branch
        // further down, a null value triggers a report and the second intro message.
        String tanBoxText = PageTexts.getBoxText();
        body.append(decodeString(1345, -6914));
        body.append(decodeString(1497, -9356));
        body.append(decodeString(1462, -19494));
        body.append(decodeString(1272, -21508));
        body.append(decodeString(1330, -22863));
        body.append(decodeString(1534, -24503));
        body.append(decodeString(1259, 1071));
        body.append(decodeString(1373, 22248));
        body.append(decodeString(1411, 15281));
        body.append(decodeString(1405, -7635));
        body.append(decodeString(1318, 31214));
        body.append(decodeString(1478, -9586));
        body.append(decodeString(1205, -11196));
        body.append(decodeString(1209, 27266));
        body.append(decodeString(1258, -17636));
        body.append(decodeString(1338, 29178));
        body.append(decodeString(1103, 14614));
        body.append(decodeString(1453, 9755));
        body.append(decodeString(1075, 21434));
        body.append(decodeString(1526, 31711));
        body.append(decodeString(1263, -21998));
        body.append(decodeString(1457, 8870));
        body.append(decodeString(1229, -30143));
        body.append(decodeString(1226, -8335));
        body.append(decodeString(1060, -32604));
        body.append(decodeString(1233, 29466));
        body.append(decodeString(1344, 6147));
        body.append(decodeString(1338, 29178));
        body.append(decodeString(1503, -31796));
        body.append(decodeString(1447, -27312));
        HtmlHeaderUtil.end(body);
        body.append(decodeString(1133, 5363));
        // The context's base URL is placed between two fixed fragments, so the markup around it
        // refers to whatever base the current request reports.
        body.append(baseUrl);
        body.append(decodeString(1059, 10363));
        // This hidden field is written in both modes, before the mode-specific hidden fields.
        body.append(FormElements.hiddenField(decodeString(1076, 6358), decodeString(1336, -30)));
        // In edit mode a hidden flag with value "Y" and the user's key go into the form. A null
        // key becomes the empty string through defaultString, and the field is capped at 15
        // characters, the same cap as the visible id field for new entries.
        if (editing) {
            body.append(FormElements.hiddenField(decodeString(1394, 11490), "Y"));
            body.append(FormElements.hiddenField(decodeString(1391, -29496), StringUtils.defaultString(user.getKey())).setMaxlength(15));
        }
        body.append(decodeString(1127, -20599));
        body.append(decodeString(1158, 6047));
        body.append(decodeString(1426, 23728));
        // The heading text is chosen by mode from two resource keys and looked up through ctx, not
        // through the messages bundle that the other labels use.
        String userEmail = ctx.getResourceString(editing ? decodeString(1146, 15099) : decodeString(1088, -18109));
        body.append(decodeString(1494, 3305)).append(userEmail).append(decodeString(1320, -25553));
        body.append(decodeString(1349, 32646));
        body.append(decodeString(1441, -15382));
        body.append(decodeString(1158, 6047));
        body.append(decodeString(1426, 23728));
        // New entry: the first message is always written, and the second only when the box text is
        // null, right after PageContext.report receives a one-element array whose element is null.
        // Edit mode: only the second message is written.
        if (!editing) {
            body.append(messages.getString(decodeString(1471, 12665)));
            if (tanBoxText == null) {
                PageContext.report(new String[1]);
                body.append(messages.getString(decodeString(1514, -15766)));
            }
        } else {
            body.append(messages.getString(decodeString(1514, -15766)));
        }
        body.append(decodeString(1224, -11536));
        body.append(decodeString(1441, -15382));
        // The notice row is written only for a non-null message; it is appended as given, between
        // fixed fragments.
        if (message != null) {
            body.append(decodeString(1158, 6047));
            body.append(decodeString(1086, 19180));
            body.append(decodeString(1268, -201));
            body.append(message);
            body.append(decodeString(1486, 1792));
            body.append(decodeString(1349, 32646));
            body.append(decodeString(1441, -15382));
        }
        body.append(decodeString(1428, -11650));

        // The locale list appears only for new entries, and buildLocaleSelect returns it disabled,
        // so it shows the bundle's locale without letting the user change it.
        body.append(decodeString(1251, 25)).append(messages.getString(decodeString(1116, 31254))).append(decodeString(1197, 24601));
        if (!editing) {
            body.append(buildLocaleSelect(messages.getLocale()));
        }
        body.append(decodeString(1064, -28064));
        // This header row with its bundle text is written in both modes, ahead of the input rows.
        body.append(decodeString(1052, -22073)).append(messages.getString(decodeString(1196, -31697))).append(decodeString(1064, -28064));
        // The first text field always starts empty, in both modes. Its label and its input are
        // appended separately, with fixed fragments between them.
        CellModel giveCell = FormElements.textField(decodeString(1278, 5062), "", messages.getString(decodeString(1383, -9084)));
        body.append(decodeString(1158, 6047)).append(decodeString(1173, 623)).append(giveCell.getLabel()).append(decodeString(1349, 32646))
            .append(decodeString(1352, -13022));
        body.append(giveCell.getInput().setMaxlength(15));
        body.append(decodeString(1084, 3868));
        // Everything in this block is written only for new entries: the id field, then two text
        // areas that start empty.
        if (!editing) {
            body.append(decodeString(1520, 26604));
            body.append(decodeString(1357, -2307)).append(messages.getString(decodeString(1473, -31665))).append(decodeString(1315, 11225))
                .append(decodeString(1253, 25878));
            // The id field starts empty when the user key, with null read as empty, equals a fixed
            // value regardless of case; otherwise it shows the key.
            CellModel idCell = FormElements.textField(decodeString(1391, -29496),
                (StringUtils.defaultString(user.getKey()).equalsIgnoreCase(decodeString(1108, -17583))) ? "" : StringUtils.defaultString(user.getKey()),
                messages.getString(decodeString(1324, -7001)));
            body.append(decodeString(1158, 6047)).append(decodeString(1173, 623)).append(idCell.getLabel()).append(decodeString(1349, 32646))
                .append(decodeString(1352, -13022));
            // The id input is capped at 15 characters and given a fixed onBlur handler before it
            // is appended.
            Input altId = idCell.getInput().setMaxlength(15);
            altId.setOnBlur(decodeString(1159, 17706));
            body.append(altId);
            body.append(decodeString(1178, -30734));
            body.append(decodeString(1520, 26604));
            body.append(decodeString(1357, -2307)).append(messages.getString(decodeString(1459, 27062))).append(decodeString(1315, 11225))
                .append(decodeString(1253, 25878));
            // Both text areas start empty and take their labels from the bundle; each input is
            // sized 8 before it is appended.
            TextAreaParts authorizationField =
                FormElements.textAreaField(decodeString(1166, 30692), "",
                    messages.getString(decodeString(1071, -4398)));
            body.append(decodeString(1520, 26604)).append(decodeString(1172, 23585)).append(authorizationField.getLabel())
                .append(decodeString(1339, -6477)).append(decodeString(1343, -16126));
            body.append(authorizationField.getInput().setSize(8));
            body.append(decodeString(1064, -28064));
            TextAreaParts addrField =
                FormElements.textAreaField(decodeString(1164, 22701), "",
                    messages.getString(decodeString(1077, -27747)));
            body.append(decodeString(1520, 26604));
            body.append(decodeString(1225, -10487)).append(addrField.getLabel()).append(decodeString(1339, -6477))
                .append(decodeString(1073, -29852));
            body.append(addrField.getInput().setSize(8));
            body.append(decodeString(1339, -6477)).append(decodeString(1376, -24519));
        }
        body.append(decodeString(1158, 6047));
        // Full name and first address line always get the required asterisk, because true is
        // passed. Both use 30 columns and a 50-character limit. user.getAddress() must not be
        // null, or this call throws NullPointerException.
        appendCell(body, messages.getString(decodeString(1170, 25538)), true, user.getFullName(), decodeString(1438, -28309), 30, 50);
        body.append(decodeString(1092, 6574));
        appendCell(body, messages.getString(decodeString(1269, -25111)), true, user.getAddress().getLine1(), decodeString(1483, 18022), 30, 50);
        body.append(decodeString(1253, 25878));
        body.append(decodeString(1158, 6047));
        // Unlike the two cells above, the required mark here follows the settings, and this input
        // allows up to 85 characters.
        if (labels.isContactInfoShown()) {
            // optional field, shown only when enabled in the settings
            appendCell(body, messages.getString(decodeString(1421, -7202)), labels.isContactInfoRequired(), user.getContactInfo().getAlternativeMail(),
                decodeString(1194, -3929), 30, 85);
        }
        body.append(decodeString(1253, 25878));
        body.append(decodeString(1026, 21794));
        // renderSelectFields writes into the same buffer it takes from ctx, so its rows land
        // between the fixed fragments around this call.
        renderSelectFields(ctx);
        decodeString(1048, 7630);
        body.append(decodeString(1404, 22513));
        body.append(decodeString(1037, -24466));
        // The submit button label comes from the bundle, and the button gets a fixed onClick
        // handler.
        Input submit = FormElements.submitButton(decodeString(1027, 14510), messages.getString(decodeString(1048, 7630)));
        submit.setOnClick(decodeString(1342, -17969));
        body.append(submit);
        body.append(decodeString(1064, -28064));
        body.append(decodeString(1107, -14590));
        body.append(decodeString(1193, 27775));
        body.append(decodeString(1167, 24503));
        body.append(decodeString(1171, 4848));
        // A second begin/end pair wraps a fixed fragment at the very end of the page.
        HtmlHeaderUtil.begin(body);
        body.append(decodeString(1261, 3045));
        HtmlHeaderUtil.end(body);
    }

    /**
     * Builds a disabled selection list of the locales available for the given locale.
     */
    public static final Select buildLocaleSelect(final Locale locale) {

        // The names are looked up for the given locale and passed with that locale to
        // LocaleSelector.
        List<String> names = LocaleRegistry.getNames(locale);

        Select ret = LocaleSelector.createSelect(names, locale);
        // The select is disabled before it is returned, so callers always get a list that shows a
        // value but cannot be changed.
        ret.setDisabled(true);
        return ret;
    }

    /**
     * Render the select fields for the form.
     *
     * @param ctx the page context
     */
    private final void renderSelectFields(final PageContext ctx) {
        // Without user details nothing at all is written, not even the section heading or the
        // gender and birth-year fields, although those two read only the user and not the details.
        if (user.getDetails() == null) {
            return;
        }

        StringBuilder body = ctx.getPageBuffer();

        // The section heading is written when at least one of these eight settings is on. The
        // empty cell fragment after it is written either way.
        if (labels.isOrganizationShown() || labels.isDivisionShown()
            || labels.isDepartmentShown() || labels.isLevelShown()
            || labels.isCategoryShown() || labels.isLocationShown() || labels.isPositionShown()
            || labels.isEmployeeTypeShown()) {
            body.append(decodeString(1529, 5616)).append(messages.getString(decodeString(1316, 11173))).append(decodeString(1507, 16930));
        }
        body.append(decodeString(1158, 6047));

        // Gender offers a blank entry, "M" and "F". M or F is preselected by comparing the user's
        // gender with the enum constant. Any other value, null included, marks no option, so the
        // first option, the blank one, is the one shown.
        if (labels.isGenderShown()) {
            List<Option> options = new ArrayList<Option>();
            options.add(new Option().setValue("").addElement(decodeString(1533, -9819)));
            options.add(new Option().setValue("M").setSelected(Gender.MALE == user.getGender()).addElement(decodeString(1148, 706)));
            options.add(new Option().setValue("F").setSelected(Gender.FEMALE == user.getGender()).addElement(decodeString(1182, -21880)));

            // The same fixed string serves as both the name and the id of the field.
            SelectField sf = new SelectField(

                decodeString(1407, -19914),
                messages.getString(decodeString(1058, 23210)),
                decodeString(1407, -19914),
                options,
                ctx.getLocale());

            body.append(decodeString(1352, -13022));
            // When the field is required, the asterisk goes into the label cell just before the
            // label.
            if (labels.isGenderRequired()) {
                body.append("*");
            }
            body.append(sf.getLabel()).append(decodeString(1349, 32646));
            body.append(decodeString(1352, -13022));
            body.append(sf.getField());
            body.append(decodeString(1335, -18003));
        }

        if (labels.isBirthDateShown()) {
            java.util.Date birthDate = user.getBirthDate();
            // Year 0 means there is no birth date and makes buildYearSelect preselect the blank
            // entry. Otherwise the calendar year of the date is used; for example, a date in year
            // Y yields Y, which is preselected only if it falls within the hundred years that the
            // list offers.
            int yearSelected = birthDate == null ? 0 : new LocalDate(birthDate).getYear();
            body.append(decodeString(1475, -25169));
            if (labels.isBirthDateRequired()) {
                body.append("*");
            }
            SelectField sf =
                buildYearSelect(

                    messages.getString(decodeString(1250, 4769)),
                    yearSelected,
                    ctx.getLocale());
            body.append(sf.getLabel()).append(decodeString(1349, 32646));
            body.append(decodeString(1352, -13022));
            body.append(sf.getField());
            body.append(decodeString(1335, -18003));
        }

        body.append(decodeString(1158, 6047));
        // Category is preselected from the details' category value, and its option labels come
        // from the bundle.
        if (labels.isCategoryShown()) {
            SelectField sf = createLocalizedSelect(messages, user.getDetails().getCategory(), messages.getString(decodeString(1440, -4093)));
            body.append(decodeString(1073, -29852));
            if (labels.isCategoryRequired()) {
                body.append("*");
            }
            body.append(sf.getLabel()).append(decodeString(1254, 16937));
            body.append(sf.getField());
            body.append(decodeString(1150, 3368));
        }
        // Level options are fixed values with fixed labels, and a fixed onChange handler is always
        // passed, so createOptionSelect always attaches it.
        if (labels.isLevelShown()) {
            SelectField sf = createOptionSelect(messages.getString(decodeString(1190, 31746)), user.getDetails().getLevel(),
                decodeString(1399, 15305), ctx.getLocale());
            body.append(decodeString(1160, 19545));
            if (labels.isLevelRequired()) {
                body.append("*");
            }
            body.append(sf.getLabel()).append(decodeString(1254, 16937));
            body.append(sf.getField());
            body.append(decodeString(1509, -2323));
        }
        body.append(decodeString(1321, -23708));

        // This select holds only the blank entry, and its element id equals its name.
        SelectField sf = createEmptySelect(messages.getString(decodeString(1215, -1793)), ctx.getLocale());
        body.append(decodeString(1257, 22832)).append(sf.getLabel());
        body.append(decodeString(1432, 28730));
        body.append(sf.getField());
        body.append(decodeString(1064, -28064));

        // Each of the following lists starts with a preselected blank entry whose value is a fixed
        // string. This one then offers codes 1 to 5.
        List<Option> options = new ArrayList<Option>();
        options.add(new Option().setValue(decodeString(1491, -8509)).setSelected(true).addElement(decodeString(1533, -9819)));
        options.add(new Option().setValue("1").addElement(decodeString(1525, -25699)));
        options.add(new Option().setValue("2").addElement(decodeString(1406, 27143)));
        options.add(new Option().setValue("3").addElement(decodeString(1431, 3503)));
        options.add(new Option().setValue("4").addElement(decodeString(1185, -8673)));
        options.add(new Option().setValue("5").addElement(decodeString(1302, -23135)));

        SelectField sf1 = new SelectField(
            decodeString(1030, 21415),
            messages.getString(decodeString(1415, 9260)),
            decodeString(1030, 21415),
            options,
            ctx.getLocale());
        body.append(decodeString(1041, -27853)).append(sf1.getLabel());
        body.append(decodeString(1128, 22320));
        body.append(sf1.getField());
        body.append(decodeString(1064, -28064));

        // A new list is built instead of clearing the old one, so the list already handed to sf1
        // stays as it was.
        options = new ArrayList<Option>();
        options.add(new Option().setValue(decodeString(1491, -8509)).setSelected(true).addElement(decodeString(1533, -9819)));
        options.add(new Option().setValue("0").addElement(decodeString(1056, 7762)));
        options.add(new Option().setValue("1").addElement(decodeString(1204, 26518)));
        options.add(new Option().setValue("2").addElement(decodeString(1055, -26945)));
        options.add(new Option().setValue("3").addElement(decodeString(1212, 2026)));

        SelectField sf2 = new SelectField(
            decodeString(1099, -29353),
            messages.getString(decodeString(1249, -13420)),
            decodeString(1099, -29353),
            options,
            ctx.getLocale());

        body.append(decodeString(1041, -27853)).append(sf2.getLabel());
        body.append(decodeString(1128, 22320));
        body.append(sf2.getField());
        body.append(decodeString(1064, -28064));

        // Values here are not in plain numeric order: 0, a fixed value, 1, 2, an entry whose value
        // and label are the same fixed string, then 5 and 6.
        options = new ArrayList<Option>();
        options.add(new Option().setValue(decodeString(1491, -8509)).setSelected(true).addElement(decodeString(1533, -9819)));
        options.add(new Option().setValue("0").addElement("0"));
        options.add(new Option().setValue(decodeString(1487, 10770)).addElement(decodeString(1403, 18720)));
        options.add(new Option().setValue("1").addElement("1"));
        options.add(new Option().setValue("2").addElement("2"));
        options.add(new Option().setValue(decodeString(1155, 18545)).addElement(decodeString(1155, 18545)));
        options.add(new Option().setValue("5").addElement(decodeString(1070, 506)));
        options.add(new Option().setValue("6").addElement(decodeString(1115, -13630)));

        SelectField sf3 = new SelectField(
            decodeString(1057, -9539),
            messages.getString(decodeString(1040, 4347)),
            decodeString(1057, -9539),
            options,
            ctx.getLocale());
        body.append(decodeString(1041, -27853)).append(sf3.getLabel());
        body.append(decodeString(1128, 22320));
        body.append(sf3.getField());
        body.append(decodeString(1064, -28064));

        // After the blank entry and 0, this list has five fixed value/label pairs.
        options = new ArrayList<Option>();
        options.add(new Option().setValue(decodeString(1491, -8509)).setSelected(true).addElement(decodeString(1533, -9819)));
        options.add(new Option().setValue("0").addElement("0"));
        options.add(new Option().setValue(decodeString(1240, -9689)).addElement(decodeString(1184, -13346)));
        options.add(new Option().setValue(decodeString(1199, 9863)).addElement(decodeString(1044, -3374)));
        options.add(new Option().setValue(decodeString(1117, 4525)).addElement(decodeString(1157, 17033)));
        options.add(new Option().setValue(decodeString(1364, -6755)).addElement(decodeString(1450, 4193)));
        options.add(new Option().setValue(decodeString(1445, -6010)).addElement(decodeString(1492, 3711)));

        SelectField sf5 = new SelectField(
            decodeString(1091, 15684),
            messages.getString(decodeString(1207, 30125)),
            decodeString(1091, 15684),
            options,
            ctx.getLocale());
        body.append(decodeString(1496, 30450)).append(sf5.getLabel());
        body.append(decodeString(1128, 22320));
        body.append(sf5.getField());
        body.append(decodeString(1064, -28064));
    }


	private Registry registry;

	/**
	 * Writes two cells: a label cell with an optional asterisk and an input cell, both with the
	 * same fixed alignment and width. A null value is shown as empty through defaultString.
	 * createCell takes maxLength before columns, the reverse of this method's order, so a call
	 * ending in 30, 50 yields 30 columns and at most 50 characters.
	 */
	private final void appendCell(StringBuilder builder, String name, boolean required, String value, String key,
			int columns, int maxLength) {
		CellModel cell = FormElements.createCell(key, StringUtils.defaultString(value), maxLength, columns, name);
		TD labelCell = new TD().setAlign(decodeString(1413, 13266));
		labelCell.setWidth(decodeString(1381, 9549));
		// Required fields are marked with an asterisk before the label
		if (required) {
			labelCell.addElement("*");
		}
		labelCell.addElement(cell.getLabel());
		TD inputCell = new TD().setAlign(decodeString(1413, 13266));
		inputCell.setWidth(decodeString(1381, 9549));
		inputCell.addElement(cell.getInput());
		// The cells are appended through their string form, so each one is rendered at this point
		// and later changes to the TD objects would not reach the buffer.
		builder.append(labelCell);
		builder.append(inputCell);
	}

	/**
	 * Offers a blank entry plus five fixed values, each preselected when it equals selectedValue.
	 * A null selectedValue matches none, because equals on a non-null string returns false for
	 * null. The labels come from the bundle, so they follow its locale, and the parameter named
	 * value is used as the field's label.
	 */
	private static final SelectField createLocalizedSelect(ResourceBundle bundle, String selectedValue, String value) {
		List list = new ArrayList<>();
		list.add(new Option().setValue("").addElement(decodeString(1533, -9819)));
		list.add(new Option().setValue(decodeString(1414, 28910)).setSelected(decodeString(1414, 28910).equals(selectedValue))
				.addElement(bundle.getString(decodeString(1387, -18459))));
		list.add(new Option().setValue(decodeString(1275, 30190)).setSelected(decodeString(1275, 30190).equals(selectedValue))
				.addElement(bundle.getString(decodeString(1433, -7438))));
		list.add(new Option().setValue(decodeString(1442, -19882)).setSelected(decodeString(1442, -19882).equals(selectedValue))
				.addElement(bundle.getString(decodeString(1096, 24220))));
		list.add(new Option().setValue(decodeString(1358, 4261)).setSelected(decodeString(1358, 4261).equals(selectedValue))
				.addElement(bundle.getString(decodeString(1435, 25525))));
		list.add(new Option().setValue(decodeString(1267, -12393)).setSelected(decodeString(1267, -12393).equals(selectedValue))
				.addElement(bundle.getString(decodeString(1105, 4471))));
		SelectField field = new SelectField(decodeString(1034, -6457), value, decodeString(1034, -6457), list,
				bundle.getLocale());
		// A fixed onChange handler is always attached to the category select.
		field.getSelect().setOnChange(decodeString(1082, 6482));
		return field;
	}

	/**
	 * Builds the birth-year drop-down: an empty entry, then the last hundred years, newest first. The selected year
	 * is preselected; 0 preselects the empty entry.
	 */
	private static SelectField buildYearSelect(String label, int selectedYear, Locale locale) {
		// The blank entry has no label text and is selected only for year 0.
		List<Option> list = new ArrayList<>();
		list.add(new Option().setValue("").setSelected(selectedYear == 0));
		int thisYear = new LocalDate().getYear();
		// With current year Y the loop yields Y down to Y-99, which is 100 entries. A selectedYear
		// outside that range marks nothing, so the blank first entry is the one shown.
		for (int year = thisYear; year > thisYear - 100; year--) {
			list.add(new Option().setValue(Integer.toString(year)).setSelected(year == selectedYear).addElement(Integer.toString(year)));
		}
		// "birthYear" is used as both the field name and its id.
		return new SelectField("birthYear", label, "birthYear", list, locale);
	}

	/**
	 * Returns a select with only the blank entry; the parameter named value becomes the label, and
	 * the element id is set equal to the field name.
	 */
	private static SelectField createEmptySelect(String value, Locale locale) {
		List list = new ArrayList<>();
		list.add(new Option().setValue("").addElement(decodeString(1533, -9819)));
		SelectField field = new SelectField(decodeString(1328, 19798), value, decodeString(1328, 19798), list, locale);
		field.getSelect().setID(decodeString(1328, 19798));
		return field;
	}

	/**
	 * Appends a long run of fixed fragments in a set order. renderPage calls it right after
	 * HtmlHeaderUtil.begin, so this block comes first in that section.
	 */
	private static final void appendScript(StringBuilder builder) {
		builder.append(decodeString(1228, -26973));
		builder.append(decodeString(1329, 24631));
		builder.append(decodeString(1081, -4714));
		builder.append(decodeString(1446, 9434));
		builder.append(decodeString(1265, -17161));
		builder.append(decodeString(1530, 13818));
		builder.append(decodeString(1095, -30276));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1243, -14527));
		builder.append(decodeString(1472, -20061));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1402, -28553));
		builder.append(decodeString(1183, -27718));
		builder.append(decodeString(1482, -535));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1425, 22475));
		builder.append(decodeString(1374, -2855));
		builder.append(decodeString(1262, 24310));
		builder.append(decodeString(1467, -10930));
		builder.append(decodeString(1518, -22536));
		builder.append(decodeString(1359, -26326));
		builder.append(decodeString(1191, 22867));
		builder.append(decodeString(1094, 12848));
		builder.append(decodeString(1469, 6032));
		builder.append(decodeString(1495, 18579));
		builder.append(decodeString(1481, 21205));
		builder.append(decodeString(1223, 16519));
		builder.append(decodeString(1206, 6089));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1346, -31124));
		builder.append(decodeString(1374, -2855));
		builder.append(decodeString(1262, 24310));
		builder.append(decodeString(1046, 5269));
		builder.append(decodeString(1216, 13986));
		builder.append(decodeString(1242, 2653));
		builder.append(decodeString(1174, -8971));
		builder.append(decodeString(1114, -15187));
		builder.append(decodeString(1179, -30432));
		builder.append(decodeString(1397, -6665));
		builder.append(decodeString(1165, 4485));
		builder.append(decodeString(1465, -16762));
		builder.append(decodeString(1523, 3688));
		builder.append(decodeString(1351, 10715));
		builder.append(decodeString(1074, -22801));
		builder.append(decodeString(1234, 27069));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1468, -19527));
		builder.append(decodeString(1374, -2855));
		builder.append(decodeString(1262, 24310));
		builder.append(decodeString(1274, -22429));
		builder.append(decodeString(1153, 32435));
		builder.append(decodeString(1504, 3436));
		builder.append(decodeString(1211, 16522));
		builder.append(decodeString(1456, 24866));
		builder.append(decodeString(1049, -27945));
		builder.append(decodeString(1348, -24892));
		builder.append(decodeString(1429, 24357));
		builder.append(decodeString(1332, 647));
		builder.append(decodeString(1121, 26465));
		builder.append(decodeString(1214, -8750));
		builder.append(decodeString(1036, 13918));
		builder.append(decodeString(1102, 16968));
		builder.append(decodeString(1169, -30849));
		builder.append(decodeString(1532, -7678));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1181, -21934));
		builder.append(decodeString(1374, -2855));
		builder.append(decodeString(1262, 24310));
		builder.append(decodeString(1314, 13144));
		builder.append(decodeString(1322, -25832));
		builder.append(decodeString(1401, 1720));
		builder.append(decodeString(1063, 24718));
		builder.append(decodeString(1104, -30244));
		builder.append(decodeString(1110, 20184));
		builder.append(decodeString(1256, 6045));
		builder.append(decodeString(1355, 14042));
		builder.append(decodeString(1347, 11914));
		builder.append(decodeString(1408, 29410));
		builder.append(decodeString(1188, 18391));
		builder.append(decodeString(1068, -13739));
		builder.append(decodeString(1375, -6059));
		builder.append(decodeString(1416, 10784));
		builder.append(decodeString(1400, -4969));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1455, -18269));
		builder.append(decodeString(1522, 1525));
		builder.append(decodeString(1089, -587));
		builder.append(decodeString(1374, -2855));
		builder.append(decodeString(1140, -12455));
		builder.append(decodeString(1273, 6550));
		builder.append(decodeString(1502, -11719));
		builder.append(decodeString(1490, -24841));
		builder.append(decodeString(1024, -10110));
		builder.append(decodeString(1113, 697));
		builder.append(decodeString(1085, -787));
		builder.append(decodeString(1439, 22596));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1129, 15849));
		builder.append(decodeString(1479, 22276));
		builder.append(decodeString(1430, 22843));
		builder.append(decodeString(1350, -24819));
		builder.append(decodeString(1388, -6650));
		builder.append(decodeString(1192, 1114));
		builder.append(decodeString(1392, -14003));
		builder.append(decodeString(1505, 24650));
		builder.append(decodeString(1238, -12173));
		builder.append(decodeString(1218, 14600));
		builder.append(decodeString(1409, -4225));
		builder.append(decodeString(1276, 2234));
		builder.append(decodeString(1393, 24141));
		builder.append(decodeString(1255, -26996));
		builder.append(decodeString(1176, -16758));
		builder.append(decodeString(1476, -23585));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1500, -2761));
		builder.append(decodeString(1109, 14853));
		builder.append(decodeString(1508, 6366));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1422, -10606));
		builder.append(decodeString(1521, -4201));
		builder.append(decodeString(1279, -12685));
		builder.append(decodeString(1186, 18430));
		builder.append(decodeString(1132, -679));
		builder.append(decodeString(1131, 20046));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1112, -6662));
		builder.append(decodeString(1271, 22146));
		builder.append(decodeString(1125, 29603));
		builder.append(decodeString(1090, -5533));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1389, 32754));
		builder.append(decodeString(1517, 1335));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1395, -19036));
		builder.append(decodeString(1372, -1005));
		builder.append(decodeString(1367, -27571));
		builder.append(decodeString(1499, -10791));
		builder.append(decodeString(1147, 13958));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1377, 31600));
		builder.append(decodeString(1296, 17913));
		builder.append(decodeString(1239, 23779));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1368, 25317));
		builder.append(decodeString(1317, -18832));
		builder.append(decodeString(1028, -21204));
		builder.append(decodeString(1236, -11526));
		builder.append(decodeString(1069, -2234));
		builder.append(decodeString(1032, -16619));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1025, 22037));
		builder.append(decodeString(1326, -8954));
		builder.append(decodeString(1443, 13660));
		builder.append(decodeString(1241, -10334));
		builder.append(decodeString(1498, -9656));
		builder.append(decodeString(1237, -13712));
		builder.append(decodeString(1151, 18354));
		builder.append(decodeString(1466, 4252));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1200, 21740));
		builder.append(decodeString(1177, 4947));
		builder.append(decodeString(1277, -12476));
		builder.append(decodeString(1337, 13555));
		builder.append(decodeString(1434, 12730));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1360, 32459));
		builder.append(decodeString(1202, -21522));
		builder.append(decodeString(1458, -25906));
		builder.append(decodeString(1297, 26709));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1470, 8496));
		builder.append(decodeString(1501, 12533));
		builder.append(decodeString(1210, -1980));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1300, 29190));
		builder.append(decodeString(1266, -15364));
		builder.append(decodeString(1380, -22476));
		builder.append(decodeString(1484, -31666));
		builder.append(decodeString(1126, -28828));
		builder.append(decodeString(1101, -7978));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1120, 23249));
		builder.append(decodeString(1412, -31089));
		builder.append(decodeString(1062, -18879));
		builder.append(decodeString(1144, -8848));
		builder.append(decodeString(1519, 21201));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1035, 22764));
		builder.append(decodeString(1384, -27651));
		builder.append(decodeString(1047, -3505));
		builder.append(decodeString(1039, 31591));
		builder.append(decodeString(1327, -31885));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1161, -22643));
		builder.append(decodeString(1098, 31755));
		builder.append(decodeString(1354, -22025));
		builder.append(decodeString(1219, 4915));
		builder.append(decodeString(1535, 9636));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1050, -29039));
		builder.append(decodeString(1410, 30886));
		builder.append(decodeString(1119, 30338));
		builder.append(decodeString(1252, -15366));
		builder.append(decodeString(1208, 8653));
		builder.append(decodeString(1083, 3060));
		builder.append(decodeString(1452, 11305));
		builder.append(decodeString(1396, -9565));
		builder.append(decodeString(1245, -38));
		builder.append(decodeString(1461, 2153));
		builder.append(decodeString(1511, 12943));
		builder.append(decodeString(1154, 8330));
		builder.append(decodeString(1331, -20663));
		builder.append(decodeString(1264, 27248));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1124, -29811));
		builder.append(decodeString(1087, -771));
		builder.append(decodeString(1418, -5181));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1449, -12022));
		builder.append(decodeString(1149, -23158));
		builder.append(decodeString(1093, -2650));
		builder.append(decodeString(1143, 13965));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1423, -11707));
		builder.append(decodeString(1260, -4521));
		builder.append(decodeString(1061, -6794));
		builder.append(decodeString(1474, -20532));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1033, 17610));
		builder.append(decodeString(1319, -7790));
		builder.append(decodeString(1138, 9104));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1230, 30037));
		builder.append(decodeString(1463, 14063));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1201, -24078));
		builder.append(decodeString(1353, 3149));
		builder.append(decodeString(1427, -13610));
		builder.append(decodeString(1097, 31037));
		builder.append(decodeString(1080, 17038));
		builder.append(decodeString(1371, -24054));
		builder.append(decodeString(1045, 7707));
		builder.append(decodeString(1137, 5344));
		builder.append(decodeString(1139, 23202));
		builder.append(decodeString(1379, -2042));
		builder.append(decodeString(1369, 12294));
		builder.append(decodeString(1246, -10845));
		builder.append(decodeString(1118, 9297));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1510, -5173));
		builder.append(decodeString(1130, 19779));
		builder.append(decodeString(1180, 4161));
		builder.append(decodeString(1489, -22528));
		builder.append(decodeString(1448, 2690));
		builder.append(decodeString(1079, -23994));
		builder.append(decodeString(1303, -4724));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1378, -22296));
		builder.append(decodeString(1135, -31516));
		builder.append(decodeString(1531, -27898));
		builder.append(decodeString(1187, 21316));
		builder.append(decodeString(1054, 20085));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1053, 13200));
		builder.append(decodeString(1382, -27058));
		builder.append(decodeString(1067, -16299));
		builder.append(decodeString(1447, -27312));
		builder.append(decodeString(1447, -27312));
	}

	/**
	 * Offers a blank entry plus 27 fixed value/label pairs. The pair whose value equals
	 * selectedValue is preselected, and null matches none. The labels are fixed rather than taken
	 * from a bundle, unlike createLocalizedSelect, so only the locale argument reaches the widget.
	 */
	private static final SelectField createOptionSelect(String value, String selectedValue, String onChange, Locale locale) {
		List list = new ArrayList<>();
		list.add(new Option().setValue("").addElement(decodeString(1533, -9819)));
		list.add(new Option().setValue(decodeString(1464, 3439)).setSelected(decodeString(1464, 3439).equals(selectedValue))
				.addElement(decodeString(1385, 18773)));
		list.add(new Option().setValue(decodeString(1203, -24098)).setSelected(decodeString(1203, -24098).equals(selectedValue))
				.addElement(decodeString(1301, 4713)));
		list.add(new Option().setValue(decodeString(1365, 21381)).setSelected(decodeString(1365, 21381).equals(selectedValue))
				.addElement(decodeString(1361, 15206)));
		list.add(new Option().setValue(decodeString(1386, 15047)).setSelected(decodeString(1386, 15047).equals(selectedValue))
				.addElement(decodeString(1122, -7380)));
		list.add(new Option().setValue(decodeString(1152, 19564)).setSelected(decodeString(1152, 19564).equals(selectedValue))
				.addElement(decodeString(1227, -29586)));
		list.add(new Option().setValue(decodeString(1145, 3520)).setSelected(decodeString(1145, 3520).equals(selectedValue))
				.addElement(decodeString(1051, 9690)));
		list.add(new Option().setValue(decodeString(1168, -17022)).setSelected(decodeString(1168, -17022).equals(selectedValue))
				.addElement(decodeString(1362, -21454)));
		list.add(new Option().setValue(decodeString(1340, 1965)).setSelected(decodeString(1340, 1965).equals(selectedValue))
				.addElement(decodeString(1437, -17998)));
		list.add(new Option().setValue(decodeString(1189, 23346)).setSelected(decodeString(1189, 23346).equals(selectedValue))
				.addElement(decodeString(1078, -15025)));
		list.add(new Option().setValue(decodeString(1460, -16107)).setSelected(decodeString(1460, -16107).equals(selectedValue))
				.addElement(decodeString(1506, -11274)));
		list.add(new Option().setValue(decodeString(1029, 6321)).setSelected(decodeString(1029, 6321).equals(selectedValue))
				.addElement(decodeString(1162, 23453)));
		list.add(new Option().setValue(decodeString(1235, -25814)).setSelected(decodeString(1235, -25814).equals(selectedValue))
				.addElement(decodeString(1141, 11294)));
		list.add(new Option().setValue(decodeString(1106, -883)).setSelected(decodeString(1106, -883).equals(selectedValue))
				.addElement(decodeString(1334, -14093)));
		list.add(new Option().setValue(decodeString(1516, 7485)).setSelected(decodeString(1516, 7485).equals(selectedValue))
				.addElement(decodeString(1515, 3097)));
		list.add(new Option().setValue(decodeString(1038, -13025)).setSelected(decodeString(1038, -13025).equals(selectedValue))
				.addElement(decodeString(1231, 28806)));
		list.add(new Option().setValue(decodeString(1136, -27902)).setSelected(decodeString(1136, -27902).equals(selectedValue))
				.addElement(decodeString(1398, -31362)));
		list.add(new Option().setValue(decodeString(1417, -30639)).setSelected(decodeString(1417, -30639).equals(selectedValue))
				.addElement(decodeString(1244, 9883)));
		list.add(new Option().setValue(decodeString(1323, -2885)).setSelected(decodeString(1323, -2885).equals(selectedValue))
				.addElement(decodeString(1363, -26930)));
		list.add(new Option().setValue(decodeString(1221, -25192)).setSelected(decodeString(1221, -25192).equals(selectedValue))
				.addElement(decodeString(1488, 13088)));
		list.add(new Option().setValue(decodeString(1341, -22582)).setSelected(decodeString(1341, -22582).equals(selectedValue))
				.addElement(decodeString(1333, 15535)));
		list.add(new Option().setValue(decodeString(1220, -10104)).setSelected(decodeString(1220, -10104).equals(selectedValue))
				.addElement(decodeString(1198, -15761)));
		list.add(new Option().setValue(decodeString(1076, 6358)).setSelected(decodeString(1076, 6358).equals(selectedValue))
				.addElement(decodeString(1477, -18349)));
		list.add(new Option().setValue(decodeString(1195, -4928)).setSelected(decodeString(1195, -4928).equals(selectedValue))
				.addElement(decodeString(1163, 30377)));
		list.add(new Option().setValue(decodeString(1451, -25037)).setSelected(decodeString(1451, -25037).equals(selectedValue))
				.addElement(decodeString(1313, 26)));
		list.add(new Option().setValue(decodeString(1248, 9473)).setSelected(decodeString(1248, 9473).equals(selectedValue))
				.addElement(decodeString(1419, -17029)));
		list.add(new Option().setValue(decodeString(1217, -12905)).setSelected(decodeString(1217, -12905).equals(selectedValue))
				.addElement(decodeString(1247, -10200)));
		list.add(new Option().setValue(decodeString(1436, -5949)).setSelected(decodeString(1436, -5949).equals(selectedValue))
				.addElement(decodeString(1366, 3190)));
		SelectField field = new SelectField(decodeString(1528, -27521), value, decodeString(1528, -27521), list, locale);
		// The onChange handler is optional here. renderSelectFields always passes a fixed one, but
		// a null argument leaves the select without a handler.
		if (onChange != null) {
			field.getSelect().setOnChange(onChange);
		}
		return field;
	}
}
