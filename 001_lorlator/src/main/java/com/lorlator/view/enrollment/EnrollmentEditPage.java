/*
 * Renders an HTML editing page for one competency record as a form built from Apache ECS elements
 * and appended to the page buffer. The constructor stores the record, modules, learning records,
 * assignments and flags. formatHTMLHeader and configureScripts add resources and jQuery plugins.
 * formatHTMLContent then either shows a notice text or builds the form section by section, each
 * section a legend-titled fieldset from buildSection. setUserTable and setOptions must be called
 * before rendering for the user search table and the role info section to appear. Every literal
 * key, id and CSS class comes from decode, which reads a string table unpacked once in the static
 * initializer.
 */
package com.lorlator.view.enrollment;

import com.google.common.collect.Lists;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.UserField;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.core.Feature;
import com.lorlator.dao.competency.CompetencyRef;
import com.lorlator.render.HtmlFactory;
import com.lorlator.service.model.Assignment;
import com.lorlator.service.model.CompetencyRecord;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.service.model.CourseItem;
import com.lorlator.service.model.DateField;
import com.lorlator.service.model.FormField;
import com.lorlator.tx.comp.AccessRights;
import com.lorlator.tx.comp.ComponentFactory;
import com.lorlator.util.ComponentWriter;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.util.ListFormat;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.PageOptions;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.util.Restriction;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.view.BasePage;
import com.lorlator.view.DivFactory;
import com.lorlator.view.PageContext;
import com.lorlator.view.SpacerFactory;
import com.lorlator.view.admin.FieldGroup;
import com.lorlator.view.component.button.ActionButton;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.component.event.ActionListener;
import com.lorlator.view.component.event.EventType;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.RadioField;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.form.TextAreaField;
import com.lorlator.view.language.SelectFactory;
import com.lorlator.view.user.UserTableBuilder;
import com.lorlator.view.util.ListContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Legend;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Page class whose protected hooks (allowsEditing, addHeaderContent, addFooter,
 * addAssignmentTable, addBackButton, createHeaderCells) let subclasses change content. Here
 * allowsEditing returns false, so this class by itself renders in non-editing mode.
 */
public class EnrollmentEditPage
extends BasePage
{
    /**
     * The form is built only when this list is non-null and non-empty. Its last entry supplies the
     * name and id used by the path selector and by the id span in the details section.
     */
    protected List<FormField> modules = null;

    /**
     * The record being edited. A null id marks a new record, and the page refuses to show a new
     * record unless allowsEditing returns true.
     */
    protected CompetencyRecord enrollment = null;

    /**
     * Items listed in the job profiles table. The constructor replaces null with an empty list, so
     * that loop never sees null.
     */
    protected List<CourseItem> items = null;

    /**
     * Read by getNoticeText: 1 or 2 show a notice instead of the form, while the default -1 and
     * any other value build the form.
     */
    protected int displayMode = -1;

    /**
     * Learning records. Each becomes one table row in the completion section, and the list is also
     * passed to the role selector.
     */
    protected List<CompetencyRef> learningRecords;

    protected List<Assignment> assignments = null;

    /**
     * Built from the modules in the constructor. It contributes scripts in configureScripts and is
     * handed to the path selector, so both use the same instance.
     */
    protected final ListContext toolbar;

    protected final String contextKey;

    /**
     * Sent as a form input beside contextKey, but only when contextKey is not blank.
     */
    protected final int contextId;

    /**
     * Per-item rights that narrow the page-wide job profile access level, row by row.
     */
    private final AccessRights accessRights;

    private static final String labelKey;

    private static final String classKey;

    private static final String idKey;

    /**
     * When greater than zero, the expiration-date option is disabled with a hint showing this
     * number, and the completion-date option is forced to be checked.
     */
    protected final int dateLimit;

    /**
     * Written into the role information section. That section appears only when setOptions
     * received a non-null value before rendering.
     */
    private PageOptions options = null;

    /**
     * When set, formatHTMLHeader loads two extra resources, and the selected-user option shows the
     * search results table built by this builder.
     */
    private UserTableBuilder userTableBuilder;

    /**
     * Languages offered by the language select in the details section; languageCode is passed
     * along to SelectFactory as the current choice.
     */
    private final Collection<SystemLanguage> languages;

    private final String languageCode;

    /**
     * Passed unchanged to RoleSelector when the role section is built.
     */
    private final String roleKey;

    /**
     * When true, the enrollment-editable checkbox in the completion section is rendered checked
     * whatever the completion window says.
     */
    private final boolean readOnly;

    public EnrollmentEditPage(List<FormField> modules, CompetencyRecord enrollment, List<CourseItem> items, List<CompetencyRef> learningRecords,
                              List<Assignment> assignments, int displayMode, String contextKey, int contextId,
                              AccessRights accessRights, int dateLimit, Collection<SystemLanguage> languages,
                              String languageCode, String roleKey, boolean readOnly)
    {
        // The base page is constructed with true before any field of this class is assigned.
        super(true);
        this.modules = modules;
        this.enrollment = enrollment;
        this.items = items;
        this.displayMode = displayMode;
        this.learningRecords = learningRecords;
        this.assignments = assignments;
        this.dateLimit = dateLimit;
        // Null items become an empty list so that addJobProfilesTable can iterate without a null
        // check.
        if(this.items == null)
        {
            this.items = new ArrayList<CourseItem>();
        }
        // Created once here from the same modules list, so configureScripts and
        // addCompletionStatus share this one toolbar.
        toolbar = ComponentFactory.createListContext(modules, decode(30409, -28770));
        this.contextKey = contextKey;
        this.contextId = contextId;
        this.accessRights = accessRights;
        this.languageCode = languageCode;
        this.languages = languages;
        this.roleKey = roleKey;
        this.readOnly = readOnly;
    }

    /**
     * Must be called before rendering to take effect, because formatHTMLHeader and
     * buildUserFieldsTable both read userTableBuilder at render time.
     */
    public final void setUserTable(UserTableBuilder userTableBuilder)
    {
        this.userTableBuilder = userTableBuilder;
    }

    @Override
    protected final boolean renderDetails(PageContext context, String viewMode)
    {
        // Appends the details field group for the record and modules. The group is editable only
        // when allowsEditing returns true, and the method returns false.
        com.lorlator.util.render.PageRenderer.appendFieldSection(context, FieldGroup.DETAILS, enrollment, modules, allowsEditing());
        return false;
    }

    @Override
    protected final String getPageTitle(PageContext context)
    {
        // The title is looked up in the page's message bundle under a fixed key.
        return context.getBundle().getString(decode(30270, 11494));
    }

    /**
     * Hook for subclasses. Returning false here has three effects: the path selector and popup
     * header are read-only, the completion edit cell is left out of each row, and a record without
     * an id shows only a message.
     */
    protected boolean allowsEditing()
    {
        return false;
    }

    /**
     * Hook called after the hidden form fields and before the details section, so subclasses can
     * add elements at the top of the form. It does nothing here.
     */
    protected void addHeaderContent(PageContext context, Element element)
    {
    }

    @Override
    protected void formatHTMLHeader(PageContext context)
    {
        // The base header comes first, so the includes below follow it in the page.
        super.formatHTMLHeader(context);
        includeResource(context, decode(30324, -6033));
        includeResource(context, decode(30249, 31699));
        includeResource(context, decode(30211, -23130));
        // Selector resources are needed only when the user selector setting is on.
        // configureScripts and formatHTMLContent check the same setting, so resources, scripts and
        // section stay in step.
        if (context.getContextManager().getSystemSettings().getUserSettings().isUserSelectorEnabled())
        {
            // These two extra resources serve the user search table, which exists only after
            // setUserTable was given a builder.
            if (userTableBuilder != null)
            {
                includeResource(context, decode(30328, 27275));
                includeResource(context, decode(30219, -13652));
            }
            includeResource(context, decode(30331, 22264));
            includeResource(context, decode(30227, 21869));
        }
        StringBuilder buf = context.getPageBuffer();
        // On a popup page the header is rendered straight into the page buffer, marked read-only
        // when editing is not allowed.
        if (popupContext != null)
        {
            buf.append(PageRenderer.renderHeader(context.getDocumentRoot(), context.getLayout(), context.getLocale(), !allowsEditing(), false, true,
                                                 null));
        }
    }

    @Override
    protected void configureScripts(JQuery jQuery, PageContext context)
    {
        // Toolbar scripts are registered before the rest of the plugin chain.
        toolbar.addScripts(jQuery);
        jQuery.ui().keyboardSortable().datatablesWithSortPlugin().flexbox().messageBar(context).alternateRows().jMessage(context);
        // The dialog, validation and user selector plugins are used only by the user fields
        // section, which is built under the same setting.
        if (context.getContextManager().getSystemSettings().getUserSettings().isUserSelectorEnabled())
        {
            jQuery.dialog().validation(context).userSelector(context);
        }
    }

    @Override
    protected final void formatHTMLContent(PageContext context)
    {
        StringBuilder buf = context.getPageBuffer();
        MessageBundle bundle = context.getBundle();
        AccessControl ac = context.getAccessControl();
        // A non-blank notice replaces the whole form. This also ensures modules is non-empty
        // whenever the form below is built.
        String noticeText = getNoticeText(context);
        if (!Validate.isBlank(noticeText))
        {
            buf.append(noticeText);
        }
        else
        {
            String formKey = "";
            // A record without an id is new. Unless the subclass allows editing, only a message is
            // shown and the method returns without building the form.
            if (enrollment.getId() == null)
            {
                if (!allowsEditing())
                {
                    buf.append(context.getBundle().getString(decode(30424, -30128)));
                    return;
                }
                formKey += decode(30332, -21452);
            }
            Div pageHeader = DivFactory.create(16);
            pageHeader.setID(decode(30309, 6328));
            pageHeader.addElement(DivFactory.clear());
            // The form carries a CSRF token supplied by the context. Its id and name are set to
            // the same decoded value.
            Form pageForm = context.newFormWithCsrfToken(decode(30245, 18187));
            pageForm.setID(decode(30243, -7891));
            pageForm.setName(decode(30243, -7891));
            pageForm.setMethod(decode(30290, -14039));
            pageForm.setClass(decode(30425, -859));
            pageHeader.addElement(pageForm);
            // The order of these appends fixes the order of sections on the page: hidden fields,
            // header hook, details, assignments, roles, optional user fields, completion,
            // completion count, optional job profiles, optional role info.
            addFormFields(pageForm);
            addHeaderContent(context, pageForm);
            pageForm.addElement(buildDetailsSection(context));
            pageForm.addElement(DivFactory.clear());
            pageForm.addElement(buildAssignmentsSection(context));
            pageForm.addElement(buildRoleSection(bundle, context.getContextManager().getModules().getEnabledFeatures()));
            // Same setting that controls the header resources and scripts, so this section never
            // appears without its scripts.
            if (context.getContextManager().getSystemSettings().getUserSettings().isUserSelectorEnabled())
            {
                pageForm.addElement(buildUserFieldsSection(context, bundle));
            }
            pageForm.addElement(buildCompletionSection(context));
            pageForm.addElement(buildCompletionCountSection(context));
            // The job profiles section is added only when that permission module is enabled in the
            // context.
            if (context.getContextManager().getModules().isEnabled(Permissions.Permission.JOB_PROFILES))
            {
                pageForm.addElement(buildJobProfilesSection(ac, bundle));
            }
            // Role info is added only after setOptions supplied options.
            if (options != null)
            {
                pageForm.addElement(buildRoleInfoSection(context));
            }
            pageForm.addElement(DivFactory.clear());
            buf.append(pageHeader);
            // The footer is a separate full-width row appended after the form. It holds the help
            // section with the back button.
            Div footerDiv = DivFactory.create(16);
            Div buttonRow = DivFactory.createColumn(16);
            addHelpSection(bundle, buttonRow);
            footerDiv.setID(decode(30325, 2706));
            footerDiv.addElement(buttonRow);
            footerDiv.addElement(DivFactory.clear());
            buf.append(footerDiv);
        }
    }

    private Element buildDetailsSection(PageContext context)
    {
        // The detail fields go into a styled div, which is wrapped in a container and titled
        // through buildSection.
        Div detailsDiv = createDiv(decode(30216, -18654));
        addDetailFields(context, detailsDiv);
        ElementContainer container = new ElementContainer(detailsDiv);
        return buildSection(context.getBundle(), decode(30226, 30161), decode(30299, 10450), 16, container);
    }

    private Element buildCompletionSection(PageContext context)
    {
        // A plain div receives the learning records table, the course and enrollment settings and
        // the date fields before being wrapped as a section.
        Div completionDiv = new Div();
        buildCompletionDetails(context, completionDiv);
        ElementContainer container = new ElementContainer(completionDiv);
        return buildSection(context.getBundle(), decode(30280, -14514), decode(30265, -6651), 16, container);
    }

    private Element buildRoleSection(ResourceBundle bundle, Set<Feature> enabledFeatures)
    {
        // The role selector gets the enabled features, the record, the learning records and
        // roleKey. Its built content becomes the fieldset body.
        RoleSelector roleSelector = new RoleSelector(enabledFeatures, bundle, enrollment, learningRecords, roleKey);
        return buildSection(bundle, decode(30295, -17358), decode(30428, -2901), 16, roleSelector.build());
    }

    private Element buildUserFieldsSection(PageContext context, ResourceBundle bundle)
    {
        // The user field radios and the optional search table go into a styled div, which becomes
        // the section body.
        Div userFieldsDiv = createDiv(decode(30218, 6010));
        buildUserFieldsTable(context, bundle, userFieldsDiv);
        ElementContainer container = new ElementContainer(userFieldsDiv);
        return buildSection(bundle, decode(30236, -12171), decode(30421, -19061), 16, container);
    }

    private Element buildCompletionCountSection(PageContext context)
    {
        // The container receives the capacity input and the completion-counted checkbox, followed
        // by a clearing div.
        ElementContainer container = new ElementContainer();
        addCompletionCount(context, container);
        return buildSection(context.getBundle(), decode(30408, 2807), decode(30292, 11198), 16, container);
    }

    private Element buildAssignmentsSection(PageContext context)
    {
        // The assignments content comes from the overridable addAssignmentTable hook.
        ElementContainer container = new ElementContainer();
        addAssignmentTable(context, container);
        return buildSection(context.getBundle(), decode(30321, 28629), decode(30284, -22925), 16, container);
    }

    private Element buildJobProfilesSection(AccessControl accessControl, ResourceBundle bundle)
    {
        // The job profiles table is added to the container before its header and rows are filled
        // in.
        ElementContainer container = new ElementContainer();
        addJobProfilesTable(accessControl, bundle, container);
        return buildSection(bundle, decode(30302, 3202), decode(30266, -17956), 16, container);
    }

    private Element buildRoleInfoSection(PageContext context)
    {
        // The role info markup is added to the container as text.
        ElementContainer container = new ElementContainer();
        addRoleInfo(context, container);
        return buildSection(context.getBundle(), decode(30208, 29810), decode(30426, -12383), 16, container);
    }

    private Div buildSection(ResourceBundle bundle, String headingKey, String id, int width, ElementContainer content)
    {
        // Each section is a column div of the given width and id holding one fieldset. The legend
        // is the bundle string for headingKey, and a missing key makes ResourceBundle.getString
        // throw MissingResourceException. Every caller here passes width 16.
        Div section = DivFactory.createColumn(width);
        section.setID(id);
        FieldSet fs = new FieldSet();
        Legend legend = new Legend();
        legend.addElement(bundle.getString(headingKey));
        fs.addElement(legend);
        fs.addElement(content);
        return section.addElement(fs);
    }

    private void addFormFields(Form enrollmentForm)
    {
        // Two hidden fields are always present. The record id input is added only for saved
        // records, and the context id and key only when contextKey is not blank.
        enrollmentForm.addElement(FormElements.hiddenField(decode(30229, 11848)));
        enrollmentForm.addElement(FormElements.hiddenField(decode(30335, -16351)));
        if (enrollment.getId() != null)
        {
            enrollmentForm.addElement(FormElements.input(decode(30247, -16736), enrollment.getId()));
        }
        if (!Validate.isBlank(contextKey))
        {
            enrollmentForm.addElement(FormElements.input("", "" + contextId));
            enrollmentForm.addElement(FormElements.input("", contextKey));
        }
    }

    private void addDetailFields(PageContext context, Div fieldsDiv)
    {
        ResourceBundle bundle = context.getBundle();
        // This marker only decides whether the fallback text is also appended after a last-updated
        // value.
        String trace = Trace.marker();
        com.lorlator.view.form.FormField nameField = FormElements.textField(decode(30415, -8402), decode(30257, 22228), enrollment.getTitle(),
                                                                  bundle.getString(decode(30275, -30007))).localize(bundle);
        // Both text inputs are limited to 85 characters, left enabled and given the right-align
        // class.
        styleInput(nameField.getInput(), 85, false, true);
        fieldsDiv.addElement(nameField.render());
        com.lorlator.view.form.FormField idField = FormElements.textField(decode(30263, 15304), decode(30288, -988), enrollment.getCode(),
                                                                bundle.getString(decode(30414, -26645))).localize(bundle);
        styleInput(idField.getInput(), 85, false, true);
        fieldsDiv.addElement(idField.render());
        // Reads the last module. getNoticeText ensures modules is non-empty before this runs, so
        // modules.size() - 1 is a valid index.
        FormField lastModule = modules.get(modules.size() - 1);
        String moduleName = lastModule.getName();
        Span lmsSpan = new Span();
        lmsSpan.setID(decode(30327, -865));
        lmsSpan.setClass(decode(30311, -747));
        lmsSpan.addElement("" + lastModule.getId());
        fieldsDiv.addElement(lmsSpan);
        addCompletionStatus(context, fieldsDiv, moduleName);
        fieldsDiv.addElement(new Label().setTagText(bundle.getString(decode(30297, -15906))));
        // A record with a last-updated value shows that value, followed by the fallback text only
        // when the marker is null. Otherwise the fallback text is shown alone.
        if (enrollment != null && enrollment.getLastUpdated() != null)
        {
            fieldsDiv.addElement(enrollment.getLastUpdated());
            if(trace == null)
            {
                fieldsDiv.addElement(bundle.getString(decode(30289, 21027)));
            }
        }
        else
        {
            fieldsDiv.addElement(bundle.getString(decode(30289, 21027)));
        }
        // The label joins a localized text and a message formatted with the number 6000, separated
        // by a space.
        String label = LocaleBundles.getString(decode(30431, 24135), bundle.getLocale())
                + " " + LocaleBundles.format(decode(30323, 4673), bundle.getLocale(), 6000);
        TextAreaField noteField = FormElements.textArea(decode(30286, 780), decode(30422, -13282), enrollment.getDescription(), 10, 50, label);
        StringBuilder cssClass = new StringBuilder();
        // Popup pages get an extra class placed before the common note class.
        if (popupContext != null)
        {
            cssClass.append(decode(30418, 13044));
        }
        cssClass.append(decode(30278, -15008));
        noteField.getTextArea().setClass(cssClass.toString());
        fieldsDiv.addElement(noteField.render());
        Select languageOptions = SelectFactory.createLanguageSelect(bundle, languages, languageCode);
        SelectField languageSelect = new SelectField(decode(30330, 25772), bundle.getString(decode(30307, 19400)), decode(30330, 25772),
                                                     languageOptions, bundle);
        fieldsDiv.addElement(languageSelect.render());
        // The checkbox is checked according to enrollment.isVisible().
        CheckboxElement readOnlyField = FormElements.checkbox(decode(30246, -16244), "", enrollment.isVisible(),
                                                              bundle.getString(decode(30303, -21441)));
        fieldsDiv.addElement(readOnlyField.render());
    }

    private void styleInput(Input input, int maxLength, boolean disabled, boolean rightAlign)
    {
        // Applies the maximum length and disabled flag. The class string is an optional
        // right-align prefix followed by a common class.
        input.setMaxlength(maxLength);
        input.setDisabled(disabled);
        input.setClass(((rightAlign ? decode(30279, 10055) : "") + decode(30308, -31273)));
    }

    private void addCompletionStatus(PageContext context, Div fieldsDiv, String moduleName)
    {
        // Uses the last module, as the id span in addDetailFields does. It passes !allowsEditing()
        // so the selector is read-only when editing is not allowed.
        fieldsDiv.addElement(ComponentFactory.createPathSelector(context, moduleName, String.valueOf(modules.get(modules.size() - 1).getId()),
                                                                 toolbar, !allowsEditing(), false));
    }

    protected void addAssignmentTable(PageContext context, ElementContainer container)
    {
        // Hook for subclasses. By default it renders an AssignmentTable over the assignments with
        // the page bundle.
        container.addElement(new AssignmentTable(assignments, context.getBundle()).build());
    }

    private void addJobProfilesTable(AccessControl accessControl, ResourceBundle bundle, ElementContainer container)
    {
        Table profilesTable = new Table();
        String trace = Trace.marker();
        profilesTable.setID(decode(30271, -12731));
        profilesTable.setClass(decode(30423, -23591));
        container.addElement(profilesTable);
        THead head = new THead();
        profilesTable.addElement(head);
        TR headerRow = new TR();
        TH accessHeader = new TH();
        accessHeader.setClass(decode(30300, -15776));
        accessHeader.addElement(bundle.getString(decode(30212, -3398)));
        headerRow.addElement(accessHeader);
        TH nameHeader = new TH();
        nameHeader.setClass(decode(30314, -4663));
        nameHeader.addElement(bundle.getString(decode(30282, -31931)));
        headerRow.addElement(nameHeader);
        head.addElement(headerRow);
        TBody body = new TBody();
        profilesTable.addElement(body);
        // The page-wide level is write if the user can write job profiles, else view if they can
        // read them, else none. With none, the body stays empty but the header row is still
        // rendered.
        AccessLevel level = accessControl.canWrite(Permissions.Permission.JOB_PROFILES) ? AccessLevel.WRITE
                : accessControl.canRead(Permissions.Permission.JOB_PROFILES) ? AccessLevel.VIEW : AccessLevel.NONE;
        if (level != AccessLevel.NONE)
        {
            for (CourseItem item : items)
            {
                TR itemRow = new TR();
                body.addElement(itemRow);
                TD accessCell = new TD();
                AccessLevel itemLevel = level;
                // Narrows the page-wide access level to what the rights allow for this item
                checkAccess:
                {
                    // With a non-null marker, write level stays write for editable items, drops to
                    // view for items that are only viewable, and drops to none otherwise. View
                    // level drops to none for items that are not viewable.
                    if (level == AccessLevel.WRITE)
                    {
                        if (accessRights.canEdit(item.id))
                        {
                            break checkAccess;
                        }
                        if (accessRights.canView(item.id))
                        {
                            itemLevel = AccessLevel.VIEW;
                            if (trace != null)
                            {
                                break checkAccess;
                            }
                        }
                        itemLevel = AccessLevel.NONE;
                        if (trace != null)
                        {
                            break checkAccess;
                        }
                    }
                    if (level == AccessLevel.VIEW && !accessRights.canView(item.id))
                    {
                        itemLevel = AccessLevel.NONE;
                    }
                }
                // The access cell content comes from the narrowed level's render for the item; the
                // name cell follows it.
                accessCell.addElement(itemLevel.render(item));
                itemRow.addElement(accessCell);
                TD nameCell = new TD();
                itemRow.addElement(nameCell);
                nameCell.addElement(item.getName());
                // The loop goes past the first item only when the marker is non-null.
                if (trace == null)
                {
                    break;
                }
            }
        }
    }

    private void addRoleInfo(PageContext context, ElementContainer container)
    {
        StringBuilder builder = new StringBuilder();
        // Writes the options into a builder, passing null as the third argument, and adds the
        // resulting markup as text. This is reached only when options is non-null.
        ComponentWriter.write(builder, options, null, context.getBundle());
        container.addElement(builder.toString());
    }

    /**
     * Hook for adding elements above the learning records table; buildCompletionDetails calls it
     * with the left column. It does nothing here.
     */
    protected void addFooter(PageContext context, Div buttonsDiv)
    {
    }

    protected List<TH> createHeaderCells(PageContext context)
    {
        ResourceBundle bundle = context.getBundle();
        List<TH> headers = new ArrayList<TH>();
        // Six header cells in total. buildLearningRecordsTable counts them to size the empty-row
        // colspan, so adding a header here also widens that row.
        TH statusHeader = new TH(bundle.getString(decode(30301, 16989)));
        statusHeader.setClass(decode(30268, 21664));
        headers.add(statusHeader);
        headers.add(new TH(bundle.getString(decode(30298, 10316))));
        headers.add(new TH(bundle.getString(decode(30287, 12308))));
        TH statusSelectHeader = new TH(bundle.getString(decode(30313, 24641)));
        statusSelectHeader.setClass(decode(30429, 9858));
        headers.add(statusSelectHeader);
        TH modulesHeader = new TH(bundle.getString(decode(30419, -2038)));
        modulesHeader.setClass(decode(30225, -26034));
        headers.add(modulesHeader);
        TH completionsHeader = new TH(bundle.getString(decode(30258, -8599)));
        completionsHeader.setClass(decode(30224, -13516));
        headers.add(completionsHeader);
        return headers;
    }

    private final TR buildRow(PageContext context, int rowIndex, CompetencyRef learningRecord)
    {
        TR row = createRow(context.getBundle(), learningRecord.isSelected(), learningRecord.getCode(),
                           learningRecord.getLearningId(), learningRecord.getTitle(), learningRecord.getStatus(),
                           learningRecord.getRestriction(), learningRecord.getCompletionCount(), allowsEditing());
        // Alternates the row class by index parity, so indexes 0, 1 and 2 get the even, odd and
        // even classes. The increment only changes this method's local copy of rowIndex.
        row.setClass((rowIndex++ % 2 == 0) ? decode(30253, 134) : decode(30221, -23002));
        return row;
    }

    public static TR createRow(ResourceBundle bundle, boolean selected, String code, String learningId, String title, CompletionStatus completionStatus,
                               Restriction moduleRestriction, String completionCount, boolean completionEditable)
    {
        // Static so rows can be built without a page instance. learningId suffixes the names of
        // the status, restriction and count inputs, so each row submits distinct fields.
        String trace = Trace.marker();
        TR row = new TR();
        // The checkbox submits the learningId as its value and is checked when selected is true.
        CheckboxElement checkbox = FormElements.checkbox(decode(30291, 7050), learningId, selected, null);
        row.addElement(new TD(checkbox.getInput()));
        row.addElement(new TD(title));
        row.addElement(new TD(code).setClass(decode(30306, 23614)));
        // The hidden learningId input is added to the row directly, not inside a cell.
        row.addElement(HtmlFactory.hiddenInput(decode(30296, -4988), learningId).setClass(decode(30306, 23614)));
        row.addElement(new TD(createStatusSelect(bundle, learningId, completionStatus)).setClass(decode(30429, 9858)));
        row.addElement(new TD(createRestrictionCell(bundle, learningId, moduleRestriction)).setAlign(decode(30294, -26689))
                                 .setClass(decode(30225, -26034)));
        row.addElement(new TD(FormElements.input(decode(30261, 16550) + learningId, completionCount)).setClass(decode(30224, -13516)));
        // The edit cell appears only for editable completions, so those rows have one more cell
        // than the header.
        if (completionEditable)
        {
            TD editSpan = new TD();
            editSpan.setClass(decode(30430, 3696));
            Span buttonSpan = new Span();
            buttonSpan.addElement(bundle.getString(decode(30310, 2098)));
            buttonSpan.setClass(decode(30215, -14537));
            editSpan.addElement(buttonSpan);
            row.addElement(editSpan);
        }
        // When there is no current PageContext, a trace record is written before the row is
        // returned.
        if(PageContext.current() == null)
        {
            Trace.record(decode(30315, -18085));
        }
        return row;
    }

    private static Element createRestrictionCell(ResourceBundle bundle, String learningId, Restriction moduleRestriction)
    {
        // Both restriction input names get the learningId suffix, so each row's restriction fields
        // stay distinct.
        return ComponentFactory.renderRestriction(moduleRestriction, bundle, decode(30417, 29772) + learningId, decode(30272, 28009) + learningId);
    }

    private static Select createStatusSelect(ResourceBundle bundle, String learningId, CompletionStatus completionStatus)
    {
        String trace = Trace.marker();
        Select select = new Select();
        select.setName(decode(30250, 21498) + learningId);
        // One option per CompletionStatus value, in declaration order, selected where it equals
        // completionStatus; a null status leaves none selected. The loop goes past the first value
        // only with a non-null marker.
        for(CompletionStatus currentStatus : CompletionStatus.values())
        {
            Option option = new Option();
            option.setValue(currentStatus.getValue());
            option.setSelected(currentStatus == completionStatus);
            option.addElement(bundle.getString(currentStatus.getLabelKey()));
            select.addElement(option);
            if (trace == null)
            {
                break;
            }
        }
        return select;
    }

    private void buildCompletionDetails(PageContext context, Div completionDiv)
    {
        // Builds three blocks in order: a left column with the footer hook and records table,
        // course settings with the editable checkbox and two availability radios, then the
        // enrollment settings checkbox and the date fields.
        Div leftColumn = new Div();
        addFooter(context, leftColumn);
        leftColumn.addElement(buildLearningRecordsTable(context));
        completionDiv.addElement(leftColumn);
        Div courseSettingsDiv = createDiv(decode(30218, 6010));
        Div courseKeysDiv = createDiv(decode(30320, -7251));
        courseSettingsDiv.addElement(courseKeysDiv);
        CheckboxElement editableCourseField = FormElements.checkbox(decode(30269, -9868), "",
                                                                    enrollment.isEditable(),
                                                                    context.getBundle().getString(decode(30304, 3519)));
        courseKeysDiv.addElement(editableCourseField.render());
        Div availabilityDiv = new Div();
        availabilityDiv.setClass(decode(30312, 7229));
        Table availabilityTable = new Table();
        availabilityTable.setClass(decode(30312, 7229));
        // Both radios share one group name, so exactly one is checked: the first when the validity
        // restriction is disabled, the second when it is enabled.
        RadioField enableModuleField = FormElements.radio(decode(30241, -2162), decode(30214, -17903), "", !enrollment.getValidity().isEnabled(),
                                                          context.getBundle().getString(decode(30210, -19794)) +
                                                                  decode(30235, 9580) +
                                                                          context.getBundle().getString(decode(30317, -3919)));
        availabilityTable.addElement(new TR().addElement(new TD(enableModuleField.getInput())).addElement(new TD(enableModuleField.getLabel())));
        // The second label appends the restriction input markup returned by formatRestriction.
        RadioField enableSettingsField = FormElements.radio(decode(30264, 9398), decode(30214, -17903), "", enrollment.getValidity().isEnabled(),
                                                            context.getBundle().getString(decode(30420, -23394)) +
                                                                    decode(30235, 9580) + formatRestriction(context.getBundle()));
        availabilityTable.addElement(new TR().addElement(new TD(enableSettingsField.getInput())).addElement(new TD(enableSettingsField.getLabel())));
        availabilityDiv.addElement(availabilityTable);
        courseKeysDiv.addElement(availabilityDiv);
        completionDiv.addElement(courseSettingsDiv);
        Div completionFormDiv = createDiv(decode(30218, 6010));
        Div enrollmentSettingsDiv = createDiv(decode(30320, -7251));
        completionFormDiv.addElement(enrollmentSettingsDiv);
        // Checked when readOnly is true or the completion window is enabled. The label embeds the
        // markup from formatCompletion.
        CheckboxElement enrollmentEditableField = FormElements.checkbox(decode(30239, 15662), "", readOnly || enrollment.getCompletionWindow().isEnabled(),
                                                                        context.getBundle().getString(decode(30416, -3360)) +
                                                                                formatCompletion(context.getBundle()));
        enrollmentSettingsDiv.addElement(enrollmentEditableField.render());
        completionDiv.addElement(completionFormDiv);
        completionDiv.addElement(buildDateFields(context));
        completionDiv.addElement(DivFactory.clear());
    }

    private Div buildDateFields(PageContext context)
    {
        // A header label followed by two radios of one group. When dateLimit is positive, the
        // expiration option also carries a hint formatted with dateLimit.
        Div dateFieldsDiv = createDiv(decode(30216, -18654));
        Label headerLabel = new Label().addElement(context.getResourceString(decode(30240, -27449)));
        headerLabel.setClass(decode(30233, -9812));
        dateFieldsDiv.addElement(headerLabel);
        RadioField completionDateField = createDateField(context, DateField.FROM_MODULE_COMPLETION_DATE,
                                                         context.getResourceString(decode(30274, -10950)));
        dateFieldsDiv.addElement(completionDateField.render());
        RadioField expirationField = createDateField(context, DateField.FROM_PREVIOUS_EXPIRATION_DATE,
                                                     context.getResourceString(decode(30228, 24260))
                                                             + (dateLimit > 0 ? FormElements.hint(LocaleBundles.format(decode(30255, 6686), context.getLocale(), dateLimit)) : ""));
        // With dateLimit 30, the expiration radio is disabled and createDateField checks the
        // completion-date radio, leaving that as the only usable choice. With dateLimit 0, the
        // checked radio follows the record's date basis.
        if(dateLimit > 0)
        {
            expirationField.getInput().setDisabled(true);
        }
        dateFieldsDiv.addElement(expirationField.render());
        return dateFieldsDiv;
    }

    private RadioField createDateField(PageContext context, DateField dateField, String label)
    {
        // The id joins a prefix with the field value. All date radios share one group name and
        // submit the field value.
        return FormElements.radio(decode(30220, 5795) + dateField.getValue(), decode(30318, 1660),
                                  dateField.getValue(), dateLimit > 0 ? DateField.FROM_MODULE_COMPLETION_DATE.equals(dateField)
                                          : enrollment.getDateBasis().equals(dateField), label);
    }

    private String formatCompletion(ResourceBundle bundle)
    {
        // Non-positive completion window values become 0: 12 stays 12, while -5 or 0 gives 0.
        int maxCompletions = enrollment.getCompletionWindow().getValue().intValue() > 0
                ? enrollment.getCompletionWindow().getValue().intValue() : 0;
        // Renders a restriction input from the window unit and that count, then appends a
        // separator and a bundle text.
        Element formatted = ComponentFactory.renderRestrictionInput(ComponentFactory.createRestriction(enrollment.getCompletionWindow().getUnit(), maxCompletions, true),
                                                                    bundle, decode(30334, 310), decode(30412, 14162), decode(30222, -28132), null);
        return formatted.toString() + decode(30235, 9580) + bundle.getString(decode(30251, 6165));
    }

    private void addCompletionCount(PageContext context, ElementContainer container)
    {
        // The wrapper holds the capacity input markup and then the completion-counted checkbox
        // with its hint.
        Div wrapper = createDiv(decode(30216, -18654));
        wrapper.addElement(buildSizeInput(context));
        com.lorlator.view.form.FormField completionCountField = FormElements.checkbox(decode(30285, -24544), "", enrollment.isCompletionCounted(),
                                                                                      context.getResourceString(decode(30273, -18084)) + FormElements.hint(context.getResourceString(decode(30230, 21118))));
        Div countDiv = createDiv(decode(30218, 6010));
        countDiv.addElement(completionCountField.render());
        wrapper.addElement(countDiv);
        container.addElement(wrapper);
        container.addElement(DivFactory.clear());
    }

    private void buildUserFieldsTable(PageContext context, ResourceBundle bundle, Div userFieldsDiv)
    {
        // The checkbox submits the formatted boolean true and is checked when the record is
        // user-restricted. The same flag decides below whether the radios are enabled.
        CheckboxElement systemUserField = FormElements.checkboxWithValue(decode(30326, -4309), decode(30326, -4309),
                                                                         TextUtils.formatBoolean(true),
                                                                         enrollment.isUserRestricted(), bundle.getString(decode(30254, 27514)));
        String trace = Trace.marker();
        userFieldsDiv.addElement(systemUserField.render());
        Table userFieldsTable = new Table();
        userFieldsTable.setClass(decode(30312, 7229));
        int rowNum = 0;
        // One radio per UserField value, with ids numbered from 1 in declaration order, so the
        // third value gets suffix 3. The checked radio is the one equal to the record's user
        // field.
        for (UserField field : UserField.values())
        {
            rowNum++;
            RadioField row = FormElements.radio(decode(30234, 17755) + rowNum, decode(30234, 17755), field.getValue(),
                                                field.equals(enrollment.getUserField()), bundle.getString(field.getLabelKey()));
            // The radios are disabled unless the record is user-restricted.
            row.getInput().setDisabled(!enrollment.isUserRestricted());
            // When the selected-user option is the chosen one and a builder is set, the results
            // table goes inside its label cell. The continue then skips the plain row, so the
            // option appears only once.
            if (field.equals(UserField.SELECTED_USER) && field.equals(enrollment.getUserField()) && userTableBuilder != null)
            {
                Table searchResultsTable = userTableBuilder.buildTable(context, bundle, enrollment.getId(), null, false);
                searchResultsTable.setClass(decode(30216, -18654));
                Div resultsContainer = new Div();
                resultsContainer.setID(decode(30293, 6208));
                resultsContainer.addElement(searchResultsTable);
                userFieldsTable.addElement(new TR().addElement(new TD(row.getInput())).addElement(new TD(row.getLabel()).addElement(resultsContainer)));
                if (trace != null)
                {
                    continue;
                }
            }
            userFieldsTable.addElement(new TR().addElement(new TD(row.getInput())).addElement(new TD(row.getLabel())));
            if (trace == null)
            {
                break;
            }
        }
        userFieldsDiv.addElement(userFieldsTable);
    }

    private Div buildLearningRecordsTable(PageContext context)
    {
        String trace = Trace.marker();
        ResourceBundle bundle = context.getBundle();
        Table table = new Table();
        table.setID(decode(30244, 27792));
        table.setClass(decode(30322, 19108));
        THead head = new THead();
        TR headerRow = new TR();
        int cellCount = 0;
        // Header cells are counted as they are added; the count sizes the empty-row colspan below.
        for (TH cell : createHeaderCells(context))
        {
            headerRow.addElement(cell);
            cellCount++;
            if (trace == null)
            {
                break;
            }
        }
        head.addElement(headerRow);
        table.addElement(head);
        TBody body = new TBody();
        table.addElement(body);
        // Learning ids are collected in row order and joined into a hidden input, so a submission
        // carries which records were listed.
        List<String> learningIds = new ArrayList<String>();
        int rowIndex = 0;
        for (CompetencyRef ref : learningRecords)
        {
            TR dataRow = buildRow(context, rowIndex++, ref);
            body.addElement(dataRow);
            learningIds.add(ref.getLearningId());
            if (trace == null)
            {
                break;
            }
        }
        // An empty list gets a single placeholder row spanning every counted header cell, which is
        // six with the default createHeaderCells.
        if (learningRecords.isEmpty())
        {
            TR emptyRow = new TR();
            emptyRow.setID(decode(30276, -30828));
            TD emptyCell = new TD();
            emptyCell.setClass(decode(30232, -26206));
            emptyCell.setColSpan(cellCount);
            emptyCell.addElement(bundle.getString(decode(30252, 2504)));
            emptyRow.addElement(emptyCell);
            body.addElement(emptyRow);
        }
        Div wrapper = new Div();
        wrapper.addElement(table);
        wrapper.addElement(HtmlFactory.hiddenInput(decode(30283, 13215), ListFormat.join(learningIds)));
        return wrapper;
    }

    public static Element buildModuleList(PageContext context, CompetencyRecord record, List<FormField> modules,
                                          boolean hasAccessToModules, boolean hasNotes)
    {
        // Static list of module names, shown as links to each module when hasAccessToModules is
        // true, optionally followed by a notes span holding the record code.
        String trace = Trace.marker();
        Div moduleDiv = FormElements.styledDiv(decode(30427, 30174));
        Span listSpan = new Span();
        listSpan.setClass(decode(30413, -18372));
        // A null list is treated as empty: moduleCount is 0 and only the notes part can appear.
        if (modules == null)
        {
            modules = Lists.newArrayList();
        }
        int moduleCount = modules.size();
        int moduleIndex = 1;
        for (FormField module : modules)
        {
            Span itemSpan = new Span();
            itemSpan.setClass(decode(30277, 6293));
            if (hasAccessToModules)
            {
                org.apache.ecs.html.A link = new org.apache.ecs.html.A();
                // The link URL is the base URL, then two decoded path parts, then the module id.
                String url = context.getBaseUrl() + "" + decode(30223, 5174) +
                             "" + decode(30260, -3102) + "" + module.getId();
                link.setHref(url);
                link.addElement(module.getName());
                itemSpan.addElement(link);
                if (trace == null)
                {
                    itemSpan.addElement(module.getName());
                }
            }
            else
            {
                itemSpan.addElement(module.getName());
            }
            listSpan.addElement(itemSpan);
            // Spacers go only between items: with three modules there is a spacer after the first
            // and second but not after the third.
            if (moduleIndex < moduleCount)
            {
                listSpan.addElement(SpacerFactory.create());
            }
            moduleIndex++;
            if(trace == null)
            {
                break;
            }
        }
        if (hasNotes)
        {
            Span notesSpan = new Span();
            String classValue = decode(30238, 29071);
            // An extra class is appended when the record's code or id is blank.
            if (Validate.isBlank(record.getCode()) || Validate.isBlank(record.getId()))
            {
                classValue += decode(30329, 2002);
            }
            notesSpan.setClass(classValue);
            notesSpan.addElement(record.getCode());
            listSpan.addElement(notesSpan);
        }
        moduleDiv.addElement(listSpan);
        return moduleDiv;
    }

    protected void addBackButton(ResourceBundle bundle, Div buttonDiv)
    {
        // A click on the button fires a listener carrying a decoded action. Subclasses can
        // override this method to change the button.
        ActionButton backButton = ActionButton.create(decode(30281, -31955),
                                                      bundle.getString(decode(30319, 23333)), IconType.ARROW_RETURN);
        backButton.addListener(new ActionListener(EventType.CLICK, decode(30316, -26094)));
        buttonDiv.addElement(backButton.generate());
    }

    private void addHelpSection(ResourceBundle bundle, Div pageLayout)
    {
        Div helpDiv = new Div();
        // The help div holds the back button and is placed in the footer's button row.
        helpDiv.setID(decode(30259, 19044));
        helpDiv.setClass(decode(30267, -4993));
        addBackButton(bundle, helpDiv);
        pageLayout.addElement(helpDiv);
    }

    private String getNoticeText(PageContext context)
    {
        // Modes 1 and 2, and missing or empty modules, all return the same bundle text. Otherwise
        // the result is null and the form is built.
        if (displayMode == 1)
        {
            return context.getBundle().getString(decode(30262, 9247));
        }
        if (displayMode == 2 || modules == null || modules.size() == 0)
        {
            return context.getBundle().getString(decode(30262, 9247));
        }
        return null;
    }

    private String formatRestriction(ResourceBundle bundle)
    {
        Restriction enrollmentRestriction = enrollment.getValidity();
        // A disabled validity shows 1 instead of the stored value, while an enabled one shows the
        // stored value; for example, enabled with 6 shows 6.
        int fallback = enrollmentRestriction.isEnabled() ? enrollmentRestriction.getValue().intValue() : 1;
        Element formatted = ComponentFactory.renderRestriction(ComponentFactory.createRestriction(enrollmentRestriction.getUnit(), fallback, true),
                                                               bundle, decode(30231, -2290), decode(30213, 15381));
        // The markup is followed by a separator, ready to be embedded in the radio label.
        return formatted.toString() + decode(30235, 9580);
    }

    private String buildSizeInput(PageContext context)
    {
        Div wrapper = createDiv(decode(30218, 6010));
        // A null capacity gives an empty input.
        Integer sizeValue = enrollment.getCapacity().getValue();
        Input sizeInput = new Input();
        // Size and maximum length 3 allow at most three characters, for example 999.
        sizeInput.setSize(3).setMaxlength(3);
        sizeInput.setClass(decode(30209, -7957));
        sizeInput.setName(decode(30248, -23460));
        sizeInput.setValue(sizeValue != null ? sizeValue.toString() : "");
        sizeInput.setID(decode(30248, -23460));
        sizeInput.setType(decode(30256, -20822));
        Label sizeLabel = new Label();
        // MessageFormat places the input's HTML at the pattern's first placeholder. Single quotes
        // in the pattern act as quoting under MessageFormat rules.
        sizeLabel.addElement(MessageFormat.format(context.getResourceString(decode(30217, 30187)), sizeInput));
        // The wrapper div is returned as a string so callers can add it as text.
        return wrapper.addElement(sizeLabel).toString();
    }

    private Div createDiv(String cssClass)
    {
        Div div = new Div();
        div.setClass(cssClass);
        return div;
    }

    /**
     * Must be called before formatHTMLContent for the role info section to appear.
     */
    public final void setOptions(PageOptions options)
    {
        this.options = options;
    }

    protected static final String pageKey;

    /**
     * Filled once by the static initializer. decodedStrings has the same length and is filled
     * entry by entry by decode.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the encoded string table: two packed blocks of length-prefixed entries, each with its own key
    static
    {
        // The table holds 0x96 = 150 entries, the same size as the decode cache.
        String[] output = new String[0x96];
        int count = 0;
        String packed = "";
        int len = packed.length();
        // The length of the first entry is set here. Each later length is read from the packed
        // character that follows the previous entry.
        char chunk = '\u0012';
        int idx = -1;
        int key = 78;
        boolean secondBlock = false;
        while (true)
        {
            idx++;
            // Takes the chunk characters that follow the length character.
            char[] chars = packed.substring(idx, idx + chunk).toCharArray();
            int charIdx = 0;
            do
            {
                int mask;
                // Each character is XORed with the key XOR one of seven masks chosen by position
                // mod 7, so position 7 reuses the mask of position 0.
                switch (charIdx % 7)
                {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 156;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 162;
                        break;
                    case 4:
                        mask = 247;
                        break;
                    case 5:
                        mask = 199;
                        break;
                    default:
                        mask = 182;
                        break;
                }
                chars[charIdx] = (char) (chars[charIdx] ^ (key ^ mask));
                charIdx++;
            }
            while (charIdx < chars.length);
            // Entries are interned and stored in order, with count advancing once per entry.
            output[count++] = new String(chars).intern();
            idx += chunk;
            // If more data remains, the next character is the length of the next entry.
            if (idx < len)
            {
                chunk = packed.charAt(idx);
                continue;
            }
            // When the first block ends, the loop switches to the second block with its own
            // initial length and key 157. When the second block ends, the loop stops.
            if (secondBlock)
            {
                break;
            }
            packed = "";
            len = packed.length();
            chunk = ':';
            idx = -1;
            key = 157;
            secondBlock = true;
        }
        // Both arrays are assigned before the four constants below, because decode reads both
        // arrays to produce them.
        encodedStrings = output;
        decodedStrings = new String[0x96];
        labelKey = decode(30305, -31156);
        idKey = decode(30333, 7419);
        classKey = decode(30218, 6010);
        pageKey = decode(30242, 11306);
    }

    // Decodes an entry of the string table on first use and caches it
    private static String decode(int index, int mask)
    {
        // The index XORed with 0x765C and limited to 16 bits gives the slot: 30409 = 0x76C9 gives
        // 0x95 = 149, the last of the 150 slots.
        int n = (index ^ 0x765C) & 0xFFFF;
        String value = decodedStrings[n];
        // Only the first call for a slot decodes; later calls return the cached interned string.
        if (value == null)
        {
            char[] chars = encodedStrings[n].toCharArray();
            int k;
            // The low byte of the first encoded character selects the key k from a 256-entry
            // table.
            switch (chars[0] & 0xFF)
            {
                case  0: k = 161; break;
                case  1: k = 184; break;
                case  2: k = 31; break;
                case  3: k = 19; break;
                case  4: k = 25; break;
                case  5: k = 96; break;
                case  6: k = 152; break;
                case  7: k = 110; break;
                case  8: k = 14; break;
                case  9: k = 246; break;
                case  10: k = 91; break;
                case  11: k = 27; break;
                case  12: k = 79; break;
                case  13: k = 178; break;
                case  14: k = 227; break;
                case  15: k = 47; break;
                case  16: k = 26; break;
                case  17: k = 197; break;
                case  18: k = 244; break;
                case  19: k = 207; break;
                case  20: k = 56; break;
                case  21: k = 167; break;
                case  22: k = 236; break;
                case  23: k = 50; break;
                case  24: k = 211; break;
                case  25: k = 24; break;
                case  26: k = 173; break;
                case  27: k = 229; break;
                case  28: k = 162; break;
                case  29: k = 13; break;
                case  30: k = 65; break;
                case  31: k = 77; break;
                case  32: k = 201; break;
                case  33: k = 242; break;
                case  34: k = 93; break;
                case  35: k = 84; break;
                case  36: k = 206; break;
                case  37: k = 22; break;
                case  38: k = 252; break;
                case  39: k = 153; break;
                case  40: k = 52; break;
                case  41: k = 237; break;
                case  42: k = 189; break;
                case  43: k = 243; break;
                case  44: k = 33; break;
                case  45: k = 150; break;
                case  46: k = 221; break;
                case  47: k = 177; break;
                case  48: k = 98; break;
                case  49: k = 190; break;
                case  50: k = 145; break;
                case  51: k = 185; break;
                case  52: k = 4; break;
                case  53: k = 42; break;
                case  54: k = 176; break;
                case  55: k = 234; break;
                case  56: k = 255; break;
                case  57: k = 166; break;
                case  58: k = 6; break;
                case  59: k = 1; break;
                case  60: k = 169; break;
                case  61: k = 51; break;
                case  62: k = 87; break;
                case  63: k = 39; break;
                case  64: k = 250; break;
                case  65: k = 140; break;
                case  66: k = 121; break;
                case  67: k = 149; break;
                case  68: k = 182; break;
                case  69: k = 181; break;
                case  70: k = 12; break;
                case  71: k = 210; break;
                case  72: k = 117; break;
                case  73: k = 10; break;
                case  74: k = 113; break;
                case  75: k = 196; break;
                case  76: k = 101; break;
                case  77: k = 68; break;
                case  78: k = 138; break;
                case  79: k = 165; break;
                case  80: k = 157; break;
                case  81: k = 89; break;
                case  82: k = 230; break;
                case  83: k = 59; break;
                case  84: k = 248; break;
                case  85: k = 104; break;
                case  86: k = 92; break;
                case  87: k = 103; break;
                case  88: k = 72; break;
                case  89: k = 151; break;
                case  90: k = 107; break;
                case  91: k = 131; break;
                case  92: k = 155; break;
                case  93: k = 171; break;
                case  94: k = 159; break;
                case  95: k = 17; break;
                case  96: k = 38; break;
                case  97: k = 222; break;
                case  98: k = 233; break;
                case  99: k = 195; break;
                case  100: k = 193; break;
                case  101: k = 82; break;
                case  102: k = 146; break;
                case  103: k = 180; break;
                case  104: k = 48; break;
                case  105: k = 232; break;
                case  106: k = 214; break;
                case  107: k = 75; break;
                case  108: k = 116; break;
                case  109: k = 32; break;
                case  110: k = 102; break;
                case  111: k = 66; break;
                case  112: k = 63; break;
                case  113: k = 183; break;
                case  114: k = 205; break;
                case  115: k = 254; break;
                case  116: k = 148; break;
                case  117: k = 218; break;
                case  118: k = 78; break;
                case  119: k = 128; break;
                case  120: k = 15; break;
                case  121: k = 213; break;
                case  122: k = 134; break;
                case  123: k = 186; break;
                case  124: k = 137; break;
                case  125: k = 76; break;
                case  126: k = 219; break;
                case  127: k = 95; break;
                case  128: k = 139; break;
                case  129: k = 168; break;
                case  130: k = 53; break;
                case  131: k = 106; break;
                case  132: k = 172; break;
                case  133: k = 40; break;
                case  134: k = 130; break;
                case  135: k = 88; break;
                case  136: k = 188; break;
                case  137: k = 253; break;
                case  138: k = 249; break;
                case  139: k = 132; break;
                case  140: k = 11; break;
                case  141: k = 147; break;
                case  142: k = 37; break;
                case  143: k = 105; break;
                case  144: k = 109; break;
                case  145: k = 57; break;
                case  146: k = 163; break;
                case  147: k = 71; break;
                case  148: k = 16; break;
                case  149: k = 112; break;
                case  150: k = 80; break;
                case  151: k = 46; break;
                case  152: k = 99; break;
                case  153: k = 141; break;
                case  154: k = 198; break;
                case  155: k = 20; break;
                case  156: k = 81; break;
                case  157: k = 5; break;
                case  158: k = 174; break;
                case  159: k = 44; break;
                case  160: k = 115; break;
                case  161: k = 223; break;
                case  162: k = 58; break;
                case  163: k = 114; break;
                case  164: k = 118; break;
                case  165: k = 94; break;
                case  166: k = 18; break;
                case  167: k = 55; break;
                case  168: k = 9; break;
                case  169: k = 154; break;
                case  170: k = 216; break;
                case  171: k = 85; break;
                case  172: k = 202; break;
                case  173: k = 251; break;
                case  174: k = 224; break;
                case  175: k = 111; break;
                case  176: k = 209; break;
                case  177: k = 49; break;
                case  178: k = 2; break;
                case  179: k = 199; break;
                case  180: k = 240; break;
                case  181: k = 226; break;
                case  182: k = 143; break;
                case  183: k = 135; break;
                case  184: k = 235; break;
                case  185: k = 217; break;
                case  186: k = 175; break;
                case  187: k = 97; break;
                case  188: k = 61; break;
                case  189: k = 133; break;
                case  190: k = 220; break;
                case  191: k = 73; break;
                case  192: k = 239; break;
                case  193: k = 36; break;
                case  194: k = 74; break;
                case  195: k = 127; break;
                case  196: k = 100; break;
                case  197: k = 142; break;
                case  198: k = 136; break;
                case  199: k = 28; break;
                case  200: k = 123; break;
                case  201: k = 160; break;
                case  202: k = 119; break;
                case  203: k = 164; break;
                case  204: k = 215; break;
                case  205: k = 0; break;
                case  206: k = 238; break;
                case  207: k = 64; break;
                case  208: k = 62; break;
                case  209: k = 203; break;
                case  210: k = 34; break;
                case  211: k = 125; break;
                case  212: k = 70; break;
                case  213: k = 124; break;
                case  214: k = 179; break;
                case  215: k = 225; break;
                case  216: k = 90; break;
                case  217: k = 156; break;
                case  218: k = 126; break;
                case  219: k = 247; break;
                case  220: k = 200; break;
                case  221: k = 192; break;
                case  222: k = 144; break;
                case  223: k = 120; break;
                case  224: k = 187; break;
                case  225: k = 45; break;
                case  226: k = 228; break;
                case  227: k = 43; break;
                case  228: k = 7; break;
                case  229: k = 41; break;
                case  230: k = 86; break;
                case  231: k = 30; break;
                case  232: k = 35; break;
                case  233: k = 245; break;
                case  234: k = 29; break;
                case  235: k = 67; break;
                case  236: k = 241; break;
                case  237: k = 108; break;
                case  238: k = 129; break;
                case  239: k = 23; break;
                case  240: k = 69; break;
                case  241: k = 191; break;
                case  242: k = 208; break;
                case  243: k = 83; break;
                case  244: k = 54; break;
                case  245: k = 231; break;
                case  246: k = 21; break;
                case  247: k = 212; break;
                case  248: k = 170; break;
                case  249: k = 60; break;
                case  250: k = 194; break;
                case  251: k = 158; break;
                case  252: k = 8; break;
                case  253: k = 204; break;
                case  254: k = 122; break;
                default: k = 3; break;
            }
            // Two starting keys come from the low and high bytes of mask, each minus k and wrapped
            // into 0..255. For example, mask -28770 has bytes 0x9E (158) and 0x8F (143), which
            // with k = 161 become 253 and 238.
            int m = (mask & 0xFF) - k;
            if (m < 0)
            {
                m += 256;
            }
            int n1 = ((mask & 0xFFFF) >>> 8) - k;
            if (n1 < 0)
            {
                n1 += 256;
            }
            // Even positions use the first key and odd positions the second. After each XOR that
            // key is rotated right by three within a byte and mixed with the decoded character, so
            // each character depends on the earlier ones at the same parity.
            for (int i = 0; i < chars.length; ++i)
            {
                switch (i % 2)
                {
                    case 0:
                        chars[i] ^= m;
                        m = (((m >>> 3) | (m << 5)) ^ chars[i]) & 0xFF;
                        break;
                    default:
                        chars[i] ^= n1;
                        n1 = (((n1 >>> 3) | (n1 << 5)) ^ chars[i]) & 0xFF;
                        break;
                }
            }
            // Stored in the cache so that repeated calls for one slot return the same instance.
            value = new String(chars).intern();
            decodedStrings[n] = value;
        }
        return value;
    }
}
