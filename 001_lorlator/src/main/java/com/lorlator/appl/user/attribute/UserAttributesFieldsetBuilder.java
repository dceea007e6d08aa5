/*
 * Builds the HTML fieldset that shows or edits a user's eight numbered standard attributes and the
 * extension attributes defined in metadata, and writes submitted values back into the edited
 * assignment. Rendering enters through render, which fills the fieldset slot by slot from view and
 * edit permission checks and then appends the extension fields through addFields and
 * addFieldsDetailed. Saving enters through updateFromForm and populateSelectively, which first run
 * storeValues and collectValues to rebuild the extension map under the session user's permitted
 * object pool, and only then copy the permitted standard values. Every literal text, such as
 * resource keys, field name prefixes, SQL fragments and markup, comes from decodeString, which
 * lazily decodes and caches entries of a table built once in the static initializer.
 */
package com.lorlator.appl.user.attribute;

import com.google.common.base.Function;
import com.lorlator.adapters.attributes.SpecialAttributeNames;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.AttributeDefinition;
import com.lorlator.appl.user.AttributePermissions;
import com.lorlator.appl.user.AttributeValue;
import com.lorlator.appl.user.UserException;
import com.lorlator.appl.user.UserForm;
import com.lorlator.core.ContextManager;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.format.IdFormat2;
import com.lorlator.net.StringEncoder;
import com.lorlator.objects.ObjectType;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.user.SetUser;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.FormElements;
import com.lorlator.util.MapUtil;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.form.FormBuilder;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.widget.SelectField;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Span;

/**
 * Handles the input, output and storing of user attributes (from/to)
 * the forms
 *
 */
public class UserAttributesFieldsetBuilder extends FormFieldBase {

    /**
     * Shared instance, created as the last step of the static initializer, after the string tables
     * exist.
     */
    public static final UserAttributesFieldsetBuilder INSTANCE;

    /**
     * Set once during class initialization from table slot 2, since 7583 XOR 7581 is 2.
     */
    public static final String lookupText;

    /**
     * The builder holds no state of its own; every call takes its data from the page context or
     * form passed to it.
     */
    public UserAttributesFieldsetBuilder() {
        super();
    }

    /**
     * Appends the fieldset to the container, which must be a Div because it is cast without a
     * check; domOnly decides between read-only output and editable inputs.
     */
    @Override
    public void render(PageContext pageContextObj, final Element container, final Assignment assignment, final boolean domOnly,
            final Map<FieldsetKey, Object> peopleFilter, final Map<FieldsetKey, String> formFilter) {
        FieldSet fieldSet = buildFieldSet(pageContextObj, assignment, domOnly);
        ((Div) container).addElement(fieldSet);
    }

    @Override
    public void updateFromForm(final UserForm userForm) {
        // Saving path for a submitted form: extension values are stored, then permitted standard
        // values are copied, because readOnly is false here.
        populateSelectively(userForm, false);
    }

    /** Stores the extension attribute values taken from the form and, unless read-only,
     * copies the permitted standard attribute values of the form into the edited assignment.
     */
    public void populateSelectively(UserForm userForm, boolean readOnly) {
        // Result of FormFieldBase.getStrings(); in this method it only decides whether the slot
        // loop below goes on past its first pass.
        String[] strings = FormFieldBase.getStrings();
        boolean customEnabled = isCustomEnabled(userForm.getFormType());

        // When custom mode is enabled for this form type, the method returns at once and neither
        // extension nor standard values are touched.
        if (customEnabled) {
            return;
        }

        ContextManager contextManagerObj = userForm.getContextManager();
        Connection connection = userForm.getConnection();

        // The session assignment supplies the user whose permissions apply, while the edited
        // assignment receives the new values; storeValues takes them in the order edited, then
        // session.
        Assignment target = userForm.getSessionAssignment();
        Assignment source = userForm.getEditedAssignment();

        // Maps an extension attribute id to its submitted page value, or to null when the page
        // sent none for it.
        Function<Integer, String> sessionFunc = userForm.getAttributeValueFunction();

        // Extension values are stored first; if collectValues rejects a value, the error text for
        // its code is set on the attribute fieldset and the method returns before any standard
        // attribute is copied.
        try {
            storeValues(contextManagerObj, connection, source, target, sessionFunc);
        } catch (UserException userException) {
            userForm.setError(FieldsetKey.USER_ATTRIBUTES_FIELDSET,
                    SetUser.getErrorMessage(userException.getErrorCode(), userForm.getBundle()));
            return;
        }

        PermissionChecker permissionChecker = userForm.getUserSession().getPermissionChecker();
        // Read-only callers stop here, after the extension values were stored, so standard
        // attributes are never copied for them.
        if (readOnly) {
            return;
        }

        // Standard attributes live in fixed slots 1 to 8; a disabled slot is skipped, and a slot
        // without the level 2 right keeps the value it already has.
        for (int index = 1; index <= 8; ++index) {
            if (contextManagerObj.getSettings().isAttributeEnabled(index)) {
                // The permission path is a fixed prefix plus the slot number, the same path
                // buildFieldSet checks, so the right that shows an edit field is also the right
                // that lets its value be saved.
                String permPathAttrJava = decodeString(7560, -6540) + index;
                final boolean permitted = permissionChecker.hasPermission(connection,
                        permPathAttrJava,
                        AttributePermissions.getObjectType(index),
                        2);
                if (permitted) {
                    String value;
                    // Lookup attribute values pass through StringEncoder.encode before storing;
                    // other values are stored exactly as submitted, null included.
                    if (contextManagerObj.getSettings().isLookupAttribute(index)) {
                        value = StringEncoder.encode(userForm.getAttributeParameter(index));
                    } else {
                        value = userForm.getAttributeParameter(index);
                    }
                    source.setAttribute(index, value);
                }
            }
            // When getStrings() returns null the loop ends after slot 1.
            if (strings == null) {
                return;
            }
        }
    }


    /**
     * Builds the new extension map with collectValues and hands the whole map to
     * setExtensionAttributes of the edited assignment; if collectValues throws UserException 401
     * or 402, the exception passes through and setExtensionAttributes is not called.
     */
    public final void storeValues(ContextManager contextManagerObj, Connection connection,
            Assignment source, Assignment target, Function<Integer, String> sessionFunc) throws UserException {

        Object uarray = null;
        final HashMap<Integer, String> newvals = collectValues(contextManagerObj, connection,
                source, target, sessionFunc);

        source.setExtensionAttributes(newvals);
    }

    /** Create and fill the outer fieldset (containing the individual similar fields). Add the
     * built fields along with the combined fieldset.
     */
    private FieldSet buildFieldSet(PageContext pageContext, final Assignment assignment, final boolean domOnly) {

        // Legend text, slot labels and field names below all come from this bundle through decoded
        // resource keys.
        ResourceBundle rb = pageContext.getBundle();
        ContextManager contextManagerObj = pageContext.getContextManager();
        String[] strings = FormFieldBase.getStrings();

        // With auto-complete on, editable slots get appendInput output with no separate label;
        // with it off, they get a label plus appendSelect output.
        final boolean autoComplete = contextManagerObj.getSettings().getAttributeInputSettings().isAutoCompleteEnabled();
        FieldSet attributesSet = FormElements.createFieldSet(rb.getString(decodeString(7566, 27284)));

        // fs and attributesSet are the same fieldset, so elements added through fs are part of the
        // returned result.
        FieldSet fs = attributesSet;
        PermissionChecker permissionChecker = pageContext.getUserSession().getPermissionChecker();
        // The page context must also be a TransactionContext, since its connection is reached
        // through a cast here and for each helper call below.
        Connection connection = ((TransactionContext) pageContext).getConnection();

        // Each slot gets a fresh html buffer, and both the view and the edit output of a slot are
        // written into it.
        for (int index = 1; index <= 8; ++index) {
            boolean showAtt = contextManagerObj.getSettings().isAttributeEnabled(index); // enabled

            boolean lookupAttribute = contextManagerObj.getSettings().isLookupAttribute(index);

            // The value in this attribute slot of the assignment's user - so we can put it
            // proper input field when updating/viewing.
            String attrValue = assignment.getAttribute(index);
            String permPathAttrJava = decodeString(7560, -6540) + index;
            ObjectType objectType = AttributePermissions.getObjectType(index);

            // Level 1 is checked as the view right and level 2 as the edit right, going by how the
            // two results are used below.
            final boolean canView = permissionChecker.hasPermission(connection,
                    permPathAttrJava,
                    objectType,
                    1);
            final boolean canEdit = permissionChecker.hasPermission(connection,
                    permPathAttrJava,
                    objectType,
                    2);

            StringBuilder html = new StringBuilder();

            if (showAtt) {
                // Read-only output appears in DOM-only mode for anyone who may view or edit, and
                // in normal mode only for users who may view but not edit; for example domOnly
                // false, canView true, canEdit false shows the text, while domOnly false with
                // canEdit true goes to the edit branch instead.
                if ((domOnly && (canView || canEdit)
                        || (!domOnly && !canEdit && canView))) {
                    fs.addElement(new Label().addElement(rb.getString(decodeString(7580, -21404) + index)));
                    // appendText writes into the same buffer, whose content is then added to the
                    // fieldset as markup.
                    appendText(pageContext, html, ((TransactionContext) pageContext).getConnection(), index,
                            lookupAttribute, attrValue);
                    fs.addElement(html.toString());
                    // When getStrings() is non-null the slot is finished here, so the edit branch
                    // below is skipped for it.
                    if (strings != null) {
                        continue;
                    }
                }
                // Edit output is only produced outside DOM-only mode, for users holding the level
                // 2 right on this slot.
                if (!domOnly && canEdit) {
                    if (autoComplete) {
                        appendInput(pageContext, html, ((TransactionContext) pageContext).getConnection(), index,
                                lookupAttribute, attrValue, 1000);
                    }
                    else {
                        // The label is tied by setFor to the field name prefix plus the slot
                        // number, the same name that appendSelect gives its plain text field.
                        fs.addElement(new Label().setFor(decodeString(7575, -26384) + index)
                                .addElement(rb.getString(decodeString(7580, -21404) + index)));
                        // The maxLength of 1000 applies only to the plain text field of non-lookup
                        // slots; the lookup select ignores it.
                        appendSelect(html, ((TransactionContext) pageContext).getConnection(), index,
                                lookupAttribute, attrValue, 1000);
                    }
                    fs.addElement(html.toString());
                }
            }
            // With a null getStrings() result only slot 1 is rendered.
            if (strings == null) {
                break;
            }
        }
        // Extension attributes follow the standard ones in the same fieldset; domOnly is passed on
        // as readOnly, so DOM-only output gets disabled selects.
        addFields(attributesSet, pageContext.getBundle(), pageContext, assignment, domOnly);
        return attributesSet;
    }

    /** Appends the attribute's value as read-only text; lookup attributes are resolved by a query.
     */
    private void appendText(PageContext pageContext, StringBuilder html, Connection connection, int index, boolean filterValues, String attrValue) {
        // Read only by nothing else in this method.
        String[] strings = FormFieldBase.getStrings();

        // For a lookup attribute the display text is fetched by a query built from the slot number
        // and the stored value; SessionTokenProvider is given this builder and the buffer so the
        // query result is written into the same html. Other values are HTML-escaped and wrapped in
        // a span.
        if (filterValues) {
            String query = decodeString(7563, -28968) + index + decodeString(7581, 26984) + index + decodeString(7574, -8588) + attrValue + "";
            QueryRunner.run(decodeString(7572, -38),
                    connection,
                    query,
                    new SessionTokenProvider(this, html));
        }
        else {
            html.append((new Span(StringEscapeUtils.escapeHtml4(attrValue))));
        }
    }

    /** Appends an editable input for the indexed attribute: an auto-complete field for
     * lookup attributes, else a text field.
     */
    private void appendInput(PageContext pageContext, StringBuilder html, Connection connection, int index, boolean filterValues, String attrValue, int maxLength) {
        // Read only by nothing else in this method.
        String[] strings = FormFieldBase.getStrings();

        // Lookup slots get the auto-complete widget from AttributePermissions, which receives the
        // stored value, the slot number and, as a separate argument, index plus 2; the widget
        // writes into html.
        if (filterValues) {
            AttributePermissions.appendAutoComplete(pageContext.getContextManager(), connection, pageContext.getBaseUrl(),
                    pageContext.getUserSession(), pageContext.getBundle(), html, attrValue,
                    index + 2, decodeString(7568, 6606), index, null, false);
        }
        else {
            // Other slots get a text field named prefix plus slot number, showing an empty string
            // for a null value, with the given maxLength, 50 as the next argument and the
            // localized slot label.
            html.append(FormElements.createTextField(decodeString(7575, -26384) + index,
                    (attrValue == null ? "" : attrValue), maxLength,
                    50, pageContext.getResourceString(decodeString(7580, -21404) + index)).render());
        }
    }

    /** Appends a select holding the possible values of a lookup attribute, pulled from the DB,
     * or a plain text field for any other attribute.
     */
    public static final void appendSelect(StringBuilder html, Connection connection, int index, boolean filterValues,
            String attrValue, int maxLength) {
        // Only decides below whether the option loop goes on past its first option.
        String[] strings = FormFieldBase.getStrings();

        // The query text takes the slot number in two places; it is built for every call but only
        // used for lookup attributes.
        String query = decodeString(7561, -15584) + index + decodeString(7579, 16592) + index
                + decodeString(7569, -32321);

        if (filterValues) {
            // Opening markup carries the slot number, the options follow, and the closing markup
            // ends the element, all appended to the caller's buffer.
            html.append(decodeString(7577, -31423) + index + "");
            // Options come from running the query, with the stored value, null as empty, passed as
            // the current value.
            for (Option option : FormElements.queryOptions(connection, query, attrValue == null ? "" : attrValue)) {
                html.append(option);
                if (strings == null) {
                    break;
                }
            }
            html.append(decodeString(7571, 23499));
            if (strings != null) {
                return;
            }
        }
        else {
            // Non-lookup attributes get only the input element of a text field with an empty
            // label, named like the one in appendInput so the same label can point at it.
            html.append(FormElements.createTextField(decodeString(7575, -26384) + index,
                    attrValue == null ? "" : attrValue, maxLength,
                    50, "").getInput());
        }
    }

    /** Adds the extension attribute fields to the fieldset.
     *
     */
    public void addFields(FieldSet inFS, ResourceBundle i18n, PageContext pageContext, Assignment assignment, boolean readOnly) {

        // Fixed mode: combined output without separate fields, so every visible extension
        // attribute gets a select or text cell and the FormBuilder summary at the end of
        // addFieldsDetailed is never produced.
        boolean combinedOnly = true;
        boolean separateFields = false; // Whether we want to separate the fields into individual ones

        addFieldsDetailed(inFS, i18n, pageContext, assignment, readOnly, separateFields, combinedOnly);
    }

    /** Adds the extension attribute fields the user may see to the fieldset, as selects, text
     * inputs or read-only values.
     *
     */
    public void addFieldsDetailed(FieldSet inFS, ResourceBundle i18n, PageContext pageContext, Assignment assignment, boolean readOnly, boolean separateFields, boolean combinedOnly) {

        // Decides below whether the loops go on past their first pass and whether certain branches
        // end with continue.
        String[] strings = FormFieldBase.getStrings();

        // Definitions are keyed by attribute id; the string form of that id is the object key used
        // in every permission check below.
        Map<Integer, AttributeDefinition> attributeDefinitions = pageContext.getContextManager().getMetadata()
                .getUserAttributeDefinitions().getAll();
        IdFormat2 idFormat = pageContext.getTitleAndIdFormat();
        // Visibility and edit rights come from the user of the page context's own assignment, not
        // from the assignment being shown.
        PermittedObjectPool accessManager = pageContext.getContextManager().getPermittedObjectPool(
                pageContext.assignment().get().getUserId(),
                ((TransactionContext) pageContext).getConnection());
        FormBuilder fb = new FormBuilder(i18n);

        // Primary key names come from a resource string split on a separator, only when
        // hasChangedPrimary reports a change; otherwise the list stays empty and no field is
        // locked as a primary key.
        final boolean primaryKeyIsChanged = hasChangedPrimary(pageContext, assignment);
        List<String> primaryKeyFields = new ArrayList<>();

        if (primaryKeyIsChanged) {
            String pk = pageContext.getResourceString(decodeString(7576, 9029));
            if (StringUtils.isNotBlank(pk)) {
                primaryKeyFields = Arrays.asList(pk.split(decodeString(7570, 21222)));
            }
        }

        // Each definition is checked on its own; attributes the user may not see produce no output
        // at all.
        for (Map.Entry<Integer, AttributeDefinition> entry : attributeDefinitions.entrySet()) {
            boolean canShow = accessManager.isVisible(ObjectType.USER_ATTRIBUTE_EXTENSION,
                    entry.getKey().toString());
            boolean canEdit = accessManager.isEditable(ObjectType.USER_ATTRIBUTE_EXTENSION,
                    entry.getKey().toString());
            if (canShow) {
                Map<String, AttributeValue> values = entry.getValue().getValues();
                // initialValue stays the stored key, while value may later be replaced by the
                // display text of the matching option.
                final String initialValue = assignment.getExtensionAttribute(entry.getKey());
                // value slot in the map is display text for the selectfield ...
                Map<String, String> updatedValues = formatValues(accessManager, values, initialValue, idFormat);

                List<Option> option;
                String value = assignment.getExtensionAttribute(entry.getKey());
                // Select
                if (!values.isEmpty()) {
                    // Both arrays are one longer than the value map: slot 0 holds the placeholder
                    // key and its localized text, the rest the sorted entries, so three permitted
                    // values give arrays of length four.
                    final String[] keys = new String[updatedValues.size() + 1];
                    final String[] sorted = new String[updatedValues.size() + 1];
                    // The same placeholder key that collectValues treats as no choice and leaves
                    // out of the collected map.
                    keys[0] = decodeString(7565, -20727);
                    sorted[0] = i18n.getString(decodeString(7564, -25185));
                    int i = 1;
                    // MapUtil.sort with the natural-order comparator fixes the option order,
                    // because the HashMap from formatValues has none.
                    Map<String, String> valuesMap = MapUtil.sort(updatedValues, Comparator.naturalOrder());
                    for (Map.Entry<String, String> avalue : valuesMap.entrySet()) {
                        keys[i] = avalue.getKey();
                        sorted[i] = avalue.getValue();
                        // When an option key equals the stored value, its display text becomes
                        // value, which the summary branch below shows.
                        if (avalue.getKey().equals(assignment.getExtensionAttribute(entry.getKey()))) {
                            value = avalue.getValue();
                        }
                        ++i;
                        if (strings == null) {
                            break;
                        }
                    }

                    // Field name and id are both a prefix plus the attribute id, and the label is
                    // the localized definition name; initialValue is handed to createOptions along
                    // with both arrays.
                    option = FormElements.createOptions(keys, sorted, initialValue);
                    SelectField selectField = new SelectField(
                            decodeString(7582, 29178) + entry.getKey(),
                            pageContext.getResourceString(entry.getValue().getName()),
                            decodeString(7582, 29178) + entry.getKey(),
                            option, pageContext.getLocale()
                    );
                    // readOnly disables the select; for a primary key field in editable mode the
                    // flag is primaryKeyIsChanged, which is always true there because the key list
                    // is only filled when it is.
                    selectField.getSelect().setDisabled(readOnly);
                    if (containsIgnoreCase(primaryKeyFields, entry.getValue().getName())) {
                        if (!readOnly) {
                            selectField.getSelect().setDisabled(primaryKeyIsChanged);
                        }
                    }

                    // Combined mode always renders the select; separate mode renders it only when
                    // the attribute is editable.
                    if (combinedOnly || (separateFields && canEdit)) {
                        inFS.addElement(selectField.render());
                    }
                }
                else if (canEdit && separateFields || combinedOnly) {
                    // The cell shows the stored value, null as empty, and is named with the same
                    // prefix plus attribute id as the select.
                    CellModel cellModel = FormElements.createTextCell(readOnly, initialValue == null ? "" : initialValue,
                            85, 40, decodeString(7582, 29178) + entry.getKey(), pageContext.getResourceString(entry.getValue().getName()));

                    // Text cells lock a primary key field only when the user configuration
                    // protects primary keys, while selects above lock without that check.
                    if (pageContext.getContextManager().getConfiguration().getUserConfiguration().isPrimaryKeyProtected()
                            && primaryKeyIsChanged) {
                        if (containsIgnoreCase(primaryKeyFields, entry.getValue().getName())) { // check if primary keys are being changed here
                            if (!readOnly) {
                                cellModel.getInput().setDisabled(primaryKeyIsChanged);
                            }
                        }
                    }

                    // The name attribute is never editable in this input
                    if (entry.getValue().getName().equals(SpecialAttributeNames.NAME)) {
                        // In editable mode the NAME attribute's cell is always disabled;
                        // collectValues also never accepts a page value for it.
                        if (!readOnly) {
                            cellModel.getInput().setDisabled(true);
                        }
                    }

                    inFS.addElement(cellModel.render());

                }

                // Summary output is only built when combinedOnly is false; canShow is always true
                // inside this block.
                if (!canEdit || !separateFields && canShow) {
                    if (!combinedOnly) {
                        // Title for each separate summary builder.
                        String nameStr = decodeString(7567, 27461);

                        // value slot in the map is display text for the fb ...
                        String valueTxt = value;
                        if (valueTxt == null || valueTxt.trim().equals("")) {
                            // Blank or null display values are replaced by a fixed fallback text
                            // before formatting.
                            valueTxt = decodeString(7578, 12601);
                        }

                        if (separateFields) {
                            // Separate mode gives each attribute its own titled FormBuilder, added
                            // to the fieldset at once.
                            FormBuilder fbf = new FormBuilder(i18n);
                            addTextField(fbf, pageContext, entry.getValue().getName(), valueTxt);
                            fbf.setTitle(nameStr);
                            inFS.addElement(fbf.generate());
                            // The continue keeps the same field from also going into the shared
                            // builder.
                            if (strings != null) {
                                continue;
                            }
                        }

                        // Without separate fields, entries gather in the shared builder, which is
                        // added once after the loop.
                        addTextField(fb, pageContext, entry.getValue().getName(), valueTxt);
                    }
                }
            }
            if (strings == null) {
                break;
            }
        }
        // The shared builder is only output in the mode with neither separate fields nor combined
        // output.
        if (!separateFields && !combinedOnly) {
            inFS.addElement(fb.generate());
        }

    }

    /**
     * Case-insensitive linear search; an empty list gives false, and a null sought name never
     * matches because equalsIgnoreCase(null) is false.
     */
    public boolean containsIgnoreCase(List<String> list, String soughtFor) {
        String[] strings = FormFieldBase.getStrings();

        for (String current : list) {
            if (current.equalsIgnoreCase(soughtFor)) {
                return true;
            }
            if (strings == null) {
                break;
            }
        }
        return false;
    }

    /**
     * Get the key of the first attribute value whose text is the default marker or empty.
     */
    public static String findDefaultKey(Map<String, AttributeValue> values) {
        // Stays null when no entry matches, so callers get null for a value map without such an
        // entry.
        String defaultKey = null;
        // The first match in the map's iteration order wins; a null value text never matches
        // either test.
        for (Map.Entry<String, AttributeValue> attributeValueEntry : values.entrySet()) {
            String val = attributeValueEntry.getValue().getValue();
            if (decodeString(7573, -14528).equalsIgnoreCase(val) || "".equalsIgnoreCase(val)) {
                defaultKey = attributeValueEntry.getKey();
                break;
            }
        }
        return defaultKey;
    }

    /**
     * Maps the keys of the permitted attribute values (and of the current value) to their display
     * text, formatted together with the id when a format is given and the value has an id.
     */
    public static Map<String, String> formatValues(PermittedObjectPool accessManager,
            Map<String, AttributeValue> values,
            final String initialValue, IdFormat2 idFormat) {
        String[] strings = FormFieldBase.getStrings();
        // Sized to the input map because at most every key is copied.
        Map<String, String> updatedValues = new HashMap<>(values.size());
        for (String key : values.keySet()) {
            // A value is kept when the user may see it or when it is the current value, so an
            // existing choice stays in the list even after its visibility is withdrawn.
            if (accessManager.isVisible(ObjectType.USER_ATTRIBUTE_EXTENSION_VALUE, key)
                    || key.equals(initialValue)) {

                final AttributeValue attributeValue = values.get(key);
                // The id-based format is used only when a format is given and the value has a
                // non-blank id; otherwise the plain value text is the display text.
                final boolean formatWithId = (idFormat != null && !Validate.isBlank(attributeValue.getId()));
                if (formatWithId) {
                    final String formatted = idFormat.format(
                            new AttributeValueInfo(
                                    attributeValue.getId(),
                                    attributeValue.getValue()));
                    updatedValues.put(key, formatted);
                    // When getStrings() is non-null the continue keeps the formatted text in the
                    // map.
                    if (strings != null) {
                        continue;
                    }
                    updatedValues.put(key, values.get(key).getValue());
                }
                else {
                    updatedValues.put(key, values.get(key).getValue());
                }
            }
            if (strings == null) {
                break;
            }
        }
        return updatedValues;
    }

    /** Collects the extension attribute values to store.
     * <p>
     * Where the user may see the attribute, the page value is taken when it may be chosen,
     * otherwise the original value is kept. A page value for a hidden attribute fails with
     * error 401, a value the user may not choose with error 402.
     */
    HashMap<Integer, String> collectValues(ContextManager manager, Connection connection,
            Assignment editedAssignment, Assignment sessionAssignment,
            Function<Integer, String> pageValueFunc) throws UserException {

        // Keyed by attribute id; storeValues passes this map to setExtensionAttributes of the
        // edited assignment.
        HashMap<Integer, String> collectedValues;
        collectedValues = new HashMap<Integer, String>();
        String[] strings = FormFieldBase.getStrings();

        Map<Integer, AttributeDefinition> attributeDefinitions = manager.getMetadata().getUserAttributeDefinitions().getAll();

        // Permissions come from the session assignment's user, while original values come from the
        // edited assignment.
        PermittedObjectPool accessManager = manager.getPermittedObjectPool(sessionAssignment.getUserId(), connection);
        for (Map.Entry<Integer, AttributeDefinition> entry : attributeDefinitions.entrySet()) {

            boolean canShow = accessManager.isVisible(ObjectType.USER_ATTRIBUTE_EXTENSION, entry.getKey().toString());

            // Null when the page sent no value for this attribute.
            String pageValue = pageValueFunc.apply(entry.getKey());
            String originalValue = editedAssignment.getExtensionAttribute(entry.getKey());
            try {
                // The NAME attribute takes the hidden-attribute branch, so it never accepts a page
                // value even when visible.
                if (canShow && !SpecialAttributeNames.NAME.equalsIgnoreCase(entry.getValue().getName())) {
                    final Map<String, AttributeValue> values = entry.getValue().getValues();
                    // Computed before the cases below, so it is asked even when pageValue is null.
                    final boolean canShowValue = accessManager.isVisible(ObjectType.USER_ATTRIBUTE_EXTENSION_VALUE,
                            pageValue);

                    // A free-form attribute with nothing submitted keeps its original value.
                    if (pageValue == null && values.isEmpty()) {
                        collectedValues.put(entry.getKey(), originalValue);
                        if (strings != null) {
                            continue;
                        }
                    }
                    // A free-form attribute takes the submitted text without a value check.
                    if (values.isEmpty()) {
                        collectedValues.put(entry.getKey(), pageValue);
                        if (strings != null) {
                            continue;
                        }
                    }
                    // The placeholder option means no choice; with a non-null getStrings() result
                    // the attribute is left out of the map.
                    if (decodeString(7565, -20727).equals(pageValue)) {
                        if (strings != null) {
                            continue;
                        }
                    }

                    // A changed value must be one the user may see, else error 402; for example
                    // original A and page value B not visible fails, while page value A is kept
                    // even if A is no longer visible.
                    if (pageValue != null && !pageValue.equals(originalValue)) {
                        if (!canShowValue) {
                            throw new UserException(402);
                        }
                        collectedValues.put(entry.getKey(), pageValue);
                        if (strings != null) {
                            continue;
                        }
                    }
                    // Unchanged or missing page values keep the original value.
                    collectedValues.put(entry.getKey(), originalValue);

                    if (strings != null) {
                        continue;
                    }
                } else {
                    // For a hidden attribute any page value, even one equal to the original, fails
                    // with error 401.
                    if (pageValue != null) {
                        throw new UserException(401);
                    }
                    collectedValues.put(entry.getKey(), originalValue);
                }
            } catch (UserException ex1) {
                // wrapException returns the same exception, so it is rethrown unchanged.
                throw wrapException(ex1);
            }
            // With a null getStrings() result only the first definition is processed.
            if (strings == null) {
                break;
            }
        }

        return collectedValues;
    }

    /** Add the given name and formatted value to the form builder when the value is not blank
     */
    protected void addTextField(FormBuilder fb, PageContext pageContext, String name, String value) {
        // The name argument is a resource key, looked up in this bundle for the field label.
        ResourceBundle rb = pageContext.getBundle();
        String val;
        if (value == null) {
            val = "";
        }
        else {
            // Non-null values pass through the context's value formatter; a null value becomes an
            // empty string.
            val = pageContext.getContextManager().getValueFormatter().format(value);
        }

        // A blank formatted value adds nothing to the builder.
        if (!StringUtils.isBlank(val)) {
            fb.addField(rb.getString(name), val);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static UserException wrapException(UserException u) {
        return u;
    }

    /**
     * Filled by the static initializer with 23 raw entries; decodeString reads from it by slot.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings; a slot stays null until decodeString first decodes it.
     */
    private static final String[] decodedStrings;

    static {
        // Entries are stored in the order their blocks are read.
        String[] strings = new String[23];
        int curStringNum = 0;
        String stringSection = "";
        int sectionLength = stringSection.length();
        // First section: blocks start with length 15 and the section key 84.
        int stringBlockSize = 15;
        int currentSectionOffset = -1;
        int theKey = 84;
        boolean lastSection = false;
        while (true) {
            // The offset starts at minus one and is raised at the loop top, so the first block
            // starts at position 0 and each later block starts just after the length character
            // before it.
            currentSectionOffset++;
            String currentString = stringSection.substring(currentSectionOffset, currentSectionOffset + stringBlockSize);
            char[] decryptBuffer = currentString.toCharArray();

            int decryptIndex = 0;
            do {
                int keyMaterial;
                // Each position is XORed with the section key XOR one of seven fixed bytes chosen
                // by position mod 7; in the first section position 0 uses 84 XOR 255, which is
                // 171, and position 1 uses 84 XOR 44, which is 120.
                switch (decryptIndex % 7) {
                    case 0:
                        keyMaterial = 255;
                        break;
                    case 1:
                        keyMaterial = 44;
                        break;
                    case 2:
                        keyMaterial = 179;
                        break;
                    case 3:
                        keyMaterial = 191;
                        break;
                    case 4:
                        keyMaterial = 6;
                        break;
                    case 5:
                        keyMaterial = 68;
                        break;
                    default:
                        keyMaterial = 25;
                        break;
                }
                decryptBuffer[decryptIndex] = (char) (decryptBuffer[decryptIndex] ^ (theKey ^ keyMaterial));
                decryptIndex++;
            } while (decryptIndex < decryptBuffer.length);

            // Interned and stored in the next free slot.
            strings[curStringNum++] = new String(decryptBuffer).intern();

            currentSectionOffset += stringBlockSize;
            // If the section has more characters, the one at the new offset is read as the next
            // block's length.
            if (currentSectionOffset < sectionLength) {
                stringBlockSize = stringSection.charAt(currentSectionOffset);
                continue;
            }
            // After the second section the table is complete.
            if (lastSection) {
                break;
            }
            // Second section: blocks start with length 13 and key 153, and it is marked as the
            // last.
            stringSection = "";
            sectionLength = stringSection.length();
            stringBlockSize = 13;
            currentSectionOffset = -1;
            theKey = 153;
            lastSection = true;
        }
        // Tables are assigned before lookupText and INSTANCE, because decodeString needs both of
        // them.
        encodedStrings = strings;
        decodedStrings = new String[23];
        lookupText = decodeString(7583, 27288);
        INSTANCE = new UserAttributesFieldsetBuilder();
    }

    private static String decodeString(int stringNum, int key) {
        // Maps the caller's number to a slot by XOR with 7581; for example 7560 XOR 7581 is 21,
        // 7583 XOR 7581 is 2 and 7581 maps to 0.
        int stringSlot = (stringNum ^ 7581) & 0xFFFF;
        // Decoding happens once per slot; later calls return the cached text, so the key only
        // matters on the first call for a slot.
        if (decodedStrings[stringSlot] == null) {
            char[] c = encodedStrings[stringSlot].toCharArray();
            // The low byte of the first character picks a mask from the table below; the first
            // character is itself decoded in the loop.
            int algorithm = c[0] & 0x000000FF;
            int subkeyA = key & 0x000000FF;
            int mask;
            // Cases cover 0 to 254, and a low byte of 255 falls through to the default mask of 82.
            switch (algorithm) {
                case 0:
                    mask = 162;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 195;
                    break;
                case 4:
                    mask = 179;
                    break;
                case 5:
                    mask = 84;
                    break;
                case 6:
                    mask = 54;
                    break;
                case 7:
                    mask = 75;
                    break;
                case 8:
                    mask = 151;
                    break;
                case 9:
                    mask = 79;
                    break;
                case 10:
                    mask = 99;
                    break;
                case 11:
                    mask = 10;
                    break;
                case 12:
                    mask = 241;
                    break;
                case 13:
                    mask = 235;
                    break;
                case 14:
                    mask = 39;
                    break;
                case 15:
                    mask = 16;
                    break;
                case 16:
                    mask = 153;
                    break;
                case 17:
                    mask = 42;
                    break;
                case 18:
                    mask = 101;
                    break;
                case 19:
                    mask = 245;
                    break;
                case 20:
                    mask = 139;
                    break;
                case 21:
                    mask = 35;
                    break;
                case 22:
                    mask = 68;
                    break;
                case 23:
                    mask = 247;
                    break;
                case 24:
                    mask = 185;
                    break;
                case 25:
                    mask = 170;
                    break;
                case 26:
                    mask = 20;
                    break;
                case 27:
                    mask = 193;
                    break;
                case 28:
                    mask = 166;
                    break;
                case 29:
                    mask = 129;
                    break;
                case 30:
                    mask = 0;
                    break;
                case 31:
                    mask = 201;
                    break;
                case 32:
                    mask = 40;
                    break;
                case 33:
                    mask = 163;
                    break;
                case 34:
                    mask = 196;
                    break;
                case 35:
                    mask = 67;
                    break;
                case 36:
                    mask = 5;
                    break;
                case 37:
                    mask = 217;
                    break;
                case 38:
                    mask = 252;
                    break;
                case 39:
                    mask = 215;
                    break;
                case 40:
                    mask = 29;
                    break;
                case 41:
                    mask = 116;
                    break;
                case 42:
                    mask = 14;
                    break;
                case 43:
                    mask = 24;
                    break;
                case 44:
                    mask = 73;
                    break;
                case 45:
                    mask = 181;
                    break;
                case 46:
                    mask = 249;
                    break;
                case 47:
                    mask = 119;
                    break;
                case 48:
                    mask = 182;
                    break;
                case 49:
                    mask = 186;
                    break;
                case 50:
                    mask = 92;
                    break;
                case 51:
                    mask = 180;
                    break;
                case 52:
                    mask = 76;
                    break;
                case 53:
                    mask = 70;
                    break;
                case 54:
                    mask = 124;
                    break;
                case 55:
                    mask = 140;
                    break;
                case 56:
                    mask = 7;
                    break;
                case 57:
                    mask = 13;
                    break;
                case 58:
                    mask = 212;
                    break;
                case 59:
                    mask = 167;
                    break;
                case 60:
                    mask = 135;
                    break;
                case 61:
                    mask = 146;
                    break;
                case 62:
                    mask = 1;
                    break;
                case 63:
                    mask = 115;
                    break;
                case 64:
                    mask = 148;
                    break;
                case 65:
                    mask = 198;
                    break;
                case 66:
                    mask = 227;
                    break;
                case 67:
                    mask = 15;
                    break;
                case 68:
                    mask = 123;
                    break;
                case 69:
                    mask = 246;
                    break;
                case 70:
                    mask = 2;
                    break;
                case 71:
                    mask = 206;
                    break;
                case 72:
                    mask = 184;
                    break;
                case 73:
                    mask = 230;
                    break;
                case 74:
                    mask = 208;
                    break;
                case 75:
                    mask = 165;
                    break;
                case 76:
                    mask = 57;
                    break;
                case 77:
                    mask = 112;
                    break;
                case 78:
                    mask = 122;
                    break;
                case 79:
                    mask = 218;
                    break;
                case 80:
                    mask = 104;
                    break;
                case 81:
                    mask = 91;
                    break;
                case 82:
                    mask = 44;
                    break;
                case 83:
                    mask = 222;
                    break;
                case 84:
                    mask = 85;
                    break;
                case 85:
                    mask = 23;
                    break;
                case 86:
                    mask = 126;
                    break;
                case 87:
                    mask = 96;
                    break;
                case 88:
                    mask = 81;
                    break;
                case 89:
                    mask = 59;
                    break;
                case 90:
                    mask = 103;
                    break;
                case 91:
                    mask = 56;
                    break;
                case 92:
                    mask = 225;
                    break;
                case 93:
                    mask = 209;
                    break;
                case 94:
                    mask = 127;
                    break;
                case 95:
                    mask = 154;
                    break;
                case 96:
                    mask = 178;
                    break;
                case 97:
                    mask = 205;
                    break;
                case 98:
                    mask = 12;
                    break;
                case 99:
                    mask = 108;
                    break;
                case 100:
                    mask = 155;
                    break;
                case 101:
                    mask = 26;
                    break;
                case 102:
                    mask = 121;
                    break;
                case 103:
                    mask = 113;
                    break;
                case 104:
                    mask = 220;
                    break;
                case 105:
                    mask = 156;
                    break;
                case 106:
                    mask = 150;
                    break;
                case 107:
                    mask = 199;
                    break;
                case 108:
                    mask = 22;
                    break;
                case 109:
                    mask = 34;
                    break;
                case 110:
                    mask = 190;
                    break;
                case 111:
                    mask = 3;
                    break;
                case 112:
                    mask = 64;
                    break;
                case 113:
                    mask = 27;
                    break;
                case 114:
                    mask = 138;
                    break;
                case 115:
                    mask = 51;
                    break;
                case 116:
                    mask = 8;
                    break;
                case 117:
                    mask = 161;
                    break;
                case 118:
                    mask = 41;
                    break;
                case 119:
                    mask = 63;
                    break;
                case 120:
                    mask = 37;
                    break;
                case 121:
                    mask = 9;
                    break;
                case 122:
                    mask = 197;
                    break;
                case 123:
                    mask = 147;
                    break;
                case 124:
                    mask = 89;
                    break;
                case 125:
                    mask = 80;
                    break;
                case 126:
                    mask = 102;
                    break;
                case 127:
                    mask = 110;
                    break;
                case 128:
                    mask = 33;
                    break;
                case 129:
                    mask = 238;
                    break;
                case 130:
                    mask = 202;
                    break;
                case 131:
                    mask = 255;
                    break;
                case 132:
                    mask = 240;
                    break;
                case 133:
                    mask = 31;
                    break;
                case 134:
                    mask = 173;
                    break;
                case 135:
                    mask = 228;
                    break;
                case 136:
                    mask = 78;
                    break;
                case 137:
                    mask = 74;
                    break;
                case 138:
                    mask = 72;
                    break;
                case 139:
                    mask = 47;
                    break;
                case 140:
                    mask = 136;
                    break;
                case 141:
                    mask = 234;
                    break;
                case 142:
                    mask = 143;
                    break;
                case 143:
                    mask = 132;
                    break;
                case 144:
                    mask = 28;
                    break;
                case 145:
                    mask = 62;
                    break;
                case 146:
                    mask = 207;
                    break;
                case 147:
                    mask = 87;
                    break;
                case 148:
                    mask = 157;
                    break;
                case 149:
                    mask = 159;
                    break;
                case 150:
                    mask = 58;
                    break;
                case 151:
                    mask = 137;
                    break;
                case 152:
                    mask = 250;
                    break;
                case 153:
                    mask = 55;
                    break;
                case 154:
                    mask = 224;
                    break;
                case 155:
                    mask = 45;
                    break;
                case 156:
                    mask = 145;
                    break;
                case 157:
                    mask = 168;
                    break;
                case 158:
                    mask = 211;
                    break;
                case 159:
                    mask = 244;
                    break;
                case 160:
                    mask = 60;
                    break;
                case 161:
                    mask = 239;
                    break;
                case 162:
                    mask = 233;
                    break;
                case 163:
                    mask = 187;
                    break;
                case 164:
                    mask = 30;
                    break;
                case 165:
                    mask = 175;
                    break;
                case 166:
                    mask = 19;
                    break;
                case 167:
                    mask = 130;
                    break;
                case 168:
                    mask = 144;
                    break;
                case 169:
                    mask = 242;
                    break;
                case 170:
                    mask = 117;
                    break;
                case 171:
                    mask = 93;
                    break;
                case 172:
                    mask = 188;
                    break;
                case 173:
                    mask = 172;
                    break;
                case 174:
                    mask = 253;
                    break;
                case 175:
                    mask = 43;
                    break;
                case 176:
                    mask = 171;
                    break;
                case 177:
                    mask = 231;
                    break;
                case 178:
                    mask = 50;
                    break;
                case 179:
                    mask = 189;
                    break;
                case 180:
                    mask = 216;
                    break;
                case 181:
                    mask = 18;
                    break;
                case 182:
                    mask = 114;
                    break;
                case 183:
                    mask = 61;
                    break;
                case 184:
                    mask = 109;
                    break;
                case 185:
                    mask = 46;
                    break;
                case 186:
                    mask = 111;
                    break;
                case 187:
                    mask = 177;
                    break;
                case 188:
                    mask = 237;
                    break;
                case 189:
                    mask = 248;
                    break;
                case 190:
                    mask = 97;
                    break;
                case 191:
                    mask = 53;
                    break;
                case 192:
                    mask = 6;
                    break;
                case 193:
                    mask = 120;
                    break;
                case 194:
                    mask = 52;
                    break;
                case 195:
                    mask = 251;
                    break;
                case 196:
                    mask = 226;
                    break;
                case 197:
                    mask = 213;
                    break;
                case 198:
                    mask = 65;
                    break;
                case 199:
                    mask = 95;
                    break;
                case 200:
                    mask = 17;
                    break;
                case 201:
                    mask = 100;
                    break;
                case 202:
                    mask = 49;
                    break;
                case 203:
                    mask = 232;
                    break;
                case 204:
                    mask = 21;
                    break;
                case 205:
                    mask = 164;
                    break;
                case 206:
                    mask = 48;
                    break;
                case 207:
                    mask = 133;
                    break;
                case 208:
                    mask = 221;
                    break;
                case 209:
                    mask = 125;
                    break;
                case 210:
                    mask = 203;
                    break;
                case 211:
                    mask = 229;
                    break;
                case 212:
                    mask = 174;
                    break;
                case 213:
                    mask = 176;
                    break;
                case 214:
                    mask = 118;
                    break;
                case 215:
                    mask = 142;
                    break;
                case 216:
                    mask = 36;
                    break;
                case 217:
                    mask = 38;
                    break;
                case 218:
                    mask = 243;
                    break;
                case 219:
                    mask = 200;
                    break;
                case 220:
                    mask = 160;
                    break;
                case 221:
                    mask = 32;
                    break;
                case 222:
                    mask = 194;
                    break;
                case 223:
                    mask = 192;
                    break;
                case 224:
                    mask = 169;
                    break;
                case 225:
                    mask = 90;
                    break;
                case 226:
                    mask = 106;
                    break;
                case 227:
                    mask = 214;
                    break;
                case 228:
                    mask = 183;
                    break;
                case 229:
                    mask = 94;
                    break;
                case 230:
                    mask = 69;
                    break;
                case 231:
                    mask = 128;
                    break;
                case 232:
                    mask = 71;
                    break;
                case 233:
                    mask = 149;
                    break;
                case 234:
                    mask = 86;
                    break;
                case 235:
                    mask = 191;
                    break;
                case 236:
                    mask = 66;
                    break;
                case 237:
                    mask = 204;
                    break;
                case 238:
                    mask = 152;
                    break;
                case 239:
                    mask = 141;
                    break;
                case 240:
                    mask = 219;
                    break;
                case 241:
                    mask = 11;
                    break;
                case 242:
                    mask = 134;
                    break;
                case 243:
                    mask = 98;
                    break;
                case 244:
                    mask = 236;
                    break;
                case 245:
                    mask = 158;
                    break;
                case 246:
                    mask = 105;
                    break;
                case 247:
                    mask = 25;
                    break;
                case 248:
                    mask = 254;
                    break;
                case 249:
                    mask = 131;
                    break;
                case 250:
                    mask = 83;
                    break;
                case 251:
                    mask = 223;
                    break;
                case 252:
                    mask = 4;
                    break;
                case 253:
                    mask = 88;
                    break;
                case 254:
                    mask = 210;
                    break;
                default:
                    mask = 82;
                    break;
            }
            // Start mask for even positions: the key's low byte minus the table mask, wrapped into
            // 0 to 255.
            int mask2 = subkeyA - mask;
            // Example: key -6540 has low byte 116, so a table mask of 200 gives 116 minus 200,
            // which is -84, wrapped to 172.
            if (mask2 < 0) mask2 += 256;
            // Start mask for odd positions from bits 8 to 15 of the key; for -6540 those bits are
            // 230, so a table mask of 200 gives 30.
            int mask3 = ((key & 0x0000FFFF) >>> 8) - mask;
            if (mask3 < 0) mask3 += 256;

            // Even and odd positions each run their own rolling mask.
            for (int i = 0; i < c.length; i++) {
                if (i % 2 == 0) {
                    c[i] ^= mask2;
                    // After each character the mask is rotated right by three within a byte and
                    // XORed with the decoded character, so each result feeds the next position of
                    // the same parity.
                    mask2 = ((mask2 >>> 3 | mask2 << 5) ^ c[i]) & 0x000000FF;
                }
                else {
                    c[i] ^= mask3;
                    mask3 = ((mask3 >>> 3 | mask3 << 5) ^ c[i]) & 0x000000FF;
                }
            }
            // Interned and cached so every later call for this slot returns the same string.
            decodedStrings[stringSlot] = new String(c).intern();
        }
        return decodedStrings[stringSlot];
    }

}
