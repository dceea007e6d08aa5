package com.lorlator.custom.form.year;

import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.Gender;
import com.lorlator.lms.form.config.FieldSettings;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.LocaleRegistry;
import com.lorlator.util.LocaleSelector;
import com.lorlator.view.PageComponent;
import com.lorlator.view.PageContext;
import com.lorlator.view.fields.CellModel;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.fields.TextAreaParts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.joda.time.Instant;
import org.joda.time.LocalDate;

/**
 * Functions to display the form.
 */
public final class FormRenderer extends PageComponent {

    private static final String pageText;
    private static final String[] stringTable;

    /**
     * May be null. The message row is then left out entirely.
     */
    private final String message;
    private final Assignment user;
    private final ResourceBundle messages;

    private final FieldSettings labels;
    /**
     * True puts the page in editing mode. That adds hidden flag and key fields, and leaves out the
     * locale list and the id, authorization and address block.
     */
    private final boolean editing;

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
        // The layout's document root sits between two fixed fragments, so the style follows
        // whatever root the current layout reports.
        this.getContainer().setStyle(decodeString(1031, 880) + ctx.getLayout().getDocumentRoot() + decodeString(1175, -4081));
    }

    @Override
    public final void beforeRender(PageContext ctx) {
        // do nothing
    }

    @Override
    public final void renderPage(final PageContext ctx) {
        // Everything below appends to this one builder in page order. Moving a block moves it in
        // the output.
        StringBuilder body = ctx.getPageBuffer();
        final String parentGKey = ctx.getBaseUrl();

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
        // Only whether this is null is used, further down. The text itself is never written to the
        // page.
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
        // The header block opened above must be closed before the form content starts.
        HtmlHeaderUtil.end(body);
        body.append(decodeString(1133, 5363));
        body.append(parentGKey);
        body.append(decodeString(1059, 10363));
        body.append(FormElements.hiddenField(decodeString(1076, 6358), decodeString(1336, -30)));
        if (editing) {
            // The flag is only present in editing mode, so its absence marks a form that was not
            // opened for editing.
            body.append(FormElements.hiddenField(decodeString(1394, 11490), "Y"));
            // A null key becomes an empty value. The 15-character limit matches the id and key
            // text fields below.
            body.append(FormElements.hiddenField(decodeString(1391, -29496), StringUtils.defaultString(user.getKey())).setMaxlength(15));
        }
        body.append(decodeString(1127, -20599));
        body.append(decodeString(1158, 6047));
        body.append(decodeString(1426, 23728));
        // The resource key depends on the mode, so editing and non-editing pages show different
        // text here.
        String userEmail = ctx.getResourceString(editing ? decodeString(1146, 15099) : decodeString(1088, -18109));
        body.append(decodeString(1494, 3305)).append(userEmail).append(decodeString(1320, -25553));
        body.append(decodeString(1349, 32646));
        body.append(decodeString(1441, -15382));
        body.append(decodeString(1158, 6047));
        body.append(decodeString(1426, 23728));
        // In editing mode only the second message appears. Otherwise the first always appears, and
        // the second follows it only when the box text is null.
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

        body.append(decodeString(1251, 25)).append(messages.getString(decodeString(1116, 31254))).append(decodeString(1197, 24601));
        // The locale list is shown only outside editing mode. It is built disabled, and by the
        // HTML standard a disabled control is not submitted with the form.
        if (!editing) {
            body.append(buildLocaleSelect(messages.getLocale()));
        }
        body.append(decodeString(1064, -28064));
        body.append(decodeString(1052, -22073)).append(messages.getString(decodeString(1196, -31697))).append(decodeString(1064, -28064));
        CellModel giveCell = FormElements.textField(decodeString(1278, 5062), "", messages.getString(decodeString(1383, -9084)));
        body.append(decodeString(1158, 6047)).append(decodeString(1173, 623)).append(giveCell.getLabel()).append(decodeString(1349, 32646))
            .append(decodeString(1352, -13022));
        // Same 15-character limit as the hidden key field written in editing mode.
        body.append(giveCell.getInput().setMaxlength(15));
        body.append(decodeString(1084, 3868));
        // This id, authorization and address block exists only outside editing mode. The hidden
        // fields at the top carry the key when editing.
        if (!editing) {
            body.append(decodeString(1520, 26604));
            body.append(decodeString(1357, -2307)).append(messages.getString(decodeString(1473, -31665))).append(decodeString(1315, 11225))
                .append(decodeString(1253, 25878));
            // If the key matches this value, ignoring case, the field starts empty. Otherwise it
            // is prefilled with the key.
            CellModel idCell = FormElements.textField(decodeString(1391, -29496),
                StringUtils.defaultString((user.getKey().equalsIgnoreCase(decodeString(1108, -17583))) ? "" : user.getKey()),
                messages.getString(decodeString(1324, -7001)));
            body.append(decodeString(1158, 6047)).append(decodeString(1173, 623)).append(idCell.getLabel()).append(decodeString(1349, 32646))
                .append(decodeString(1352, -13022));
            Input altId = idCell.getInput().setMaxlength(15);
            // The blur handler runs when the id field loses focus.
            altId.setOnBlur(decodeString(1159, 17706));
            body.append(altId);
            body.append(decodeString(1178, -30734));
            body.append(decodeString(1520, 26604));
            body.append(decodeString(1357, -2307)).append(messages.getString(decodeString(1459, 27062))).append(decodeString(1315, 11225))
                .append(decodeString(1253, 25878));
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
        appendCell(body, messages.getString(decodeString(1170, 25538)), true, user.getName(), decodeString(1438, -28309), 30, 50);
        body.append(decodeString(1092, 6574));
        appendCell(body, messages.getString(decodeString(1269, -25111)), true, user.getAddress(), decodeString(1483, 18022), 30, 50);
        body.append(decodeString(1253, 25878));
        body.append(decodeString(1158, 6047));
        // Whether the field is required also comes from the settings, unlike name and address,
        // which are always passed true.
        if (labels.isContactInfoShown()) {
            // optional field, shown only when enabled in the settings
            appendCell(body, messages.getString(decodeString(1421, -7202)), labels.isContactInfoRequired(), user.getContactInfo(),
                decodeString(1194, -3929), 30, 85);
        }
        body.append(decodeString(1253, 25878));
        body.append(decodeString(1026, 21794));
        // The select fields appear at this point in the page only if ctx.getPageBuffer() returns
        // the same buffer that body holds.
        renderSelectFields(ctx);
        decodeString(1048, 7630);
        body.append(decodeString(1404, 22513));
        body.append(decodeString(1037, -24466));
        // The button label uses the same message key as the call just before it.
        Input submit = FormElements.submitButton(decodeString(1027, 14510), messages.getString(decodeString(1048, 7630)));
        submit.setOnClick(decodeString(1342, -17969));
        body.append(submit);
        body.append(decodeString(1064, -28064));
        body.append(decodeString(1107, -14590));
        body.append(decodeString(1193, 27775));
        body.append(decodeString(1167, 24503));
        body.append(decodeString(1171, 4848));
        // A second header block is opened after the form has been written, so it must stay last.
        HtmlHeaderUtil.begin(body);
        body.append(decodeString(1261, 3045));
        HtmlHeaderUtil.end(body);
    }

    /**
     * Builds a disabled selection list of the locales available for the given locale.
     */
    public static final Select buildLocaleSelect(final Locale locale) {

        // The names come from the registry for the given locale, so they can differ from one
        // locale to another.
        List<String> names = LocaleRegistry.getNames(locale);

        Select ret = LocaleSelector.createSelect(names, locale);
        // Disabled, so the user sees the locale but cannot change it.
        ret.setDisabled(true);
        return ret;
    }

    /**
     * Render the select fields for the form.
     *
     * @param ctx the page context
     */
    private final void renderSelectFields(final PageContext ctx) {
        // Without details nothing is rendered here, not even gender, birth date or the fixed
        // lists, although those do not read the details.
        if (user.getDetails() == null) {
            return;
        }

        StringBuilder body = ctx.getPageBuffer();

        // Gender and birth date are not part of this check. If only those two are shown, no
        // section heading is written.
        if (labels.isOrganizationShown() || labels.isDivisionShown()
            || labels.isDepartmentShown() || labels.isLevelShown()
            || labels.isCategoryShown() || labels.isLocationShown() || labels.isPositionShown()
            || labels.isEmployeeTypeShown()) {
            body.append(decodeString(1529, 5616)).append(messages.getString(decodeString(1316, 11173))).append(decodeString(1507, 16930));
        }
        body.append(decodeString(1158, 6047));

        if (labels.isGenderShown()) {
            List<Option> options = new ArrayList<Option>();
            // The empty-value option comes first and is never marked selected. A gender that is
            // neither MALE nor FEMALE, including null, selects nothing, so a single select shows
            // this first entry.
            options.add(new Option().setValue("").addElement(decodeString(1533, -9819)));
            options.add(new Option().setValue("M").setSelected(Gender.MALE == user.getGender()).addElement(decodeString(1148, 706)));
            options.add(new Option().setValue("F").setSelected(Gender.FEMALE == user.getGender()).addElement(decodeString(1182, -21880)));

            SelectField sf = new SelectField(

                decodeString(1407, -19914),
                messages.getString(decodeString(1058, 23210)),
                decodeString(1407, -19914),
                options,
                ctx.getLocale());

            body.append(decodeString(1352, -13022));
            // A required field is marked by a "*" written just before its label. The same rule
            // applies to birth date, category and level.
            if (labels.isGenderRequired()) {
                body.append("*");
            }
            body.append(sf.getLabel()).append(decodeString(1349, 32646));
            body.append(decodeString(1352, -13022));
            body.append(sf.getField());
            body.append(decodeString(1335, -18003));
        }

        if (labels.isBirthDateShown()) {
            Instant birthDate = user.getBirthDate();
            // 0 stands for a missing birth date and is passed on as the selected year. A birth
            // date in 1985 gives 1985.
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
        if (labels.isCategoryShown()) {
            // The current category from the user's details becomes the preselected value.
            SelectField sf = createLocalizedSelect(messages, user.getDetails().getCategory(), messages.getString(decodeString(1440, -4093)));
            body.append(decodeString(1073, -29852));
            if (labels.isCategoryRequired()) {
                body.append("*");
            }
            body.append(sf.getLabel()).append(decodeString(1254, 16937));
            body.append(sf.getField());
            body.append(decodeString(1150, 3368));
        }
        if (labels.isLevelShown()) {
            // The current level from the user's details is passed in as the selected value.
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

        // Rendered on every page, whatever the label settings are.
        SelectField sf = createEmptySelect(messages.getString(decodeString(1215, -1793)), ctx.getLocale());
        body.append(decodeString(1257, 22832)).append(sf.getLabel());
        body.append(decodeString(1432, 28730));
        body.append(sf.getField());
        body.append(decodeString(1064, -28064));

        // In this list and the three after it, the placeholder option is always preselected. The
        // user's stored value is never shown as selected, and all four lists are rendered
        // regardless of the label settings.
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

        // The list is rebuilt, not cleared, so sf1 keeps its own options.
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

        options = new ArrayList<Option>();
        options.add(new Option().setValue(decodeString(1491, -8509)).setSelected(true).addElement(decodeString(1533, -9819)));
        // The value and label are the same digit here and in the other bare-digit options below.
        options.add(new Option().setValue("0").addElement("0"));
        options.add(new Option().setValue(decodeString(1487, 10770)).addElement(decodeString(1403, 18720)));
        options.add(new Option().setValue("1").addElement("1"));
        options.add(new Option().setValue("2").addElement("2"));
        // The same string serves as both value and label.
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

}
