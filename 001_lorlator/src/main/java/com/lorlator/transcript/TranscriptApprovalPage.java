/*
 * Renders the page for one transcript entry as a single HTML string: writePage wraps the context
 * in a PageRequest, and buildForm emits a header script from appendScripts, the entry form with
 * its field table, e-signature fields, a print form and the script from createPageScript. The
 * constructor flags decide the layout. readOnly disables controls and adds hidden copies of their
 * values, while isApprover and the current ApprovalStatus key choose which hidden inputs and
 * signature fields appear; a null entry leaves only a notice. Fixed markup, names and keys come
 * from decodeString, which decodes entries of a static table built once and caches each result.
 */
package com.lorlator.transcript;

import com.lorlator.util.Validate;
import com.google.common.collect.Lists;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.currency.CurrencyAmount;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.ESignatureField;
import com.lorlator.appl.transcript.TranscriptChoices;
import com.lorlator.appl.transcript.TranscriptEntry;
import com.lorlator.appl.transcript.TranscriptKind;
import com.lorlator.core.ContextManager;
import com.lorlator.events.EventArgs;
import com.lorlator.runtime.state.AppState;
import com.lorlator.config.system.Config;
import com.lorlator.render.HelpLinks;
import com.lorlator.render.HtmlFactory;
import com.lorlator.util.DateInputBuilder;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.LocaleSelector;
import com.lorlator.util.TextUtils;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;
import com.lorlator.view.access.PageAccessChecker;
import com.lorlator.view.content.provider.ContentProvider;
import com.lorlator.view.content.provider.PageRequest;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.fields.LabeledControl;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.form.TextAreaField;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.I;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

/**
 * This page is used to add, edit or view transcript entries.
 *
 */
@SuppressWarnings( {"PMD.ExcessiveClassLength"} )
public final class TranscriptApprovalPage extends BasePage implements ContentProvider {

    // Permission the request's access must allow before buildForm emits any e-signature field.
    private final Permission     accessRole;
    // Action URL handed to pageRequest.createForm for the main entry form.
    private final String         formTarget;
    // Sent as a hidden boolean input, and makes canEditForm true even when editable is false.
    private final boolean        reviewMode;
    private final String         recordKey;
    // Controls two things: it is sent as a hidden input, and when false isNavigationAllowed
    // returns false for the page frame.
    private final boolean        showNavigation;
    private final boolean        showHistory;
    // When true, text fields become read-only and selects become disabled. Because browsers do not
    // submit disabled controls, buildForm then adds hidden inputs or value rows that carry the
    // same names and values.
    private final boolean        readOnly;
    // Drives canEditForm, the hidden edit flag, whether the status select is editable, the access
    // path in checkAccess, and the navigation rule in isNavigationAllowed.
    final boolean                editable;
    final PageAccessChecker      pageChecker;
    // Passed only to HtmlFactory.localizedOptions when the score options are built.
    private final Set<String>    approverIds;
    // Chooses the hidden-input pair and the signature layout: approvers get the first signature
    // field, and the others go straight to the second and third.
    final boolean                isApprover;
    // The record being shown. When it is null, buildForm skips the whole form, only the trailing
    // notice is written, and getPageTitle returns null.
    final TranscriptEntry        entry;
    // One id shared by the main form and every ESignatureField through setFormId, so each
    // signature is tied to the same form element.
    private final String         formId = decodeString(32015, -3780);
    // Assigned at the end of the static initializer, only after both decode arrays exist, because
    // decodeString reads them.
    public static final String sentinel;

    /**
     * Constructor
     *
     * @param pageChecker The page check object
     * @param edit        Flag indicating the record is editable
     * @param approver    Flag indicating the current user is an approver for the training record
     * @param entry       The training record displayed
     * @param rev         The review flag
     * @param access      The access role permitted
     * @param action      URL for form action
     * @param recKey      Key of the record
     * @param navigation  Flag indicating if navigation is to be shown
     * @param history     Flag indicating if history is to be shown
     * @param readOnly    Show fields read only
     * @param approvers   Set of approver ids
     */
    public TranscriptApprovalPage(final PageAccessChecker pageChecker, final boolean edit, final boolean approver,
                                  final TranscriptEntry entry, final boolean rev,
                                  final Permission access, final String action, final String recKey,
                                  final boolean navigation, final boolean history,
                                  final boolean readOnly, final Set<String> approvers) {

        // Only stores the arguments. Nothing is checked or copied, so the approvers set is held by
        // reference and entry may be null.
        this.editable = edit;
        this.pageChecker = pageChecker;
        this.isApprover = approver;
        this.entry = entry;
        this.reviewMode = rev;
        this.accessRole = access;
        this.formTarget = action;
        this.recordKey = recKey;
        this.showNavigation = navigation;
        this.showHistory = history;
        this.readOnly = readOnly;
        this.approverIds = approvers;
    }

    /**
     * No styles required.
     *
	 * @param cssFileNames the list of file names
     */
    @Override
    public void appendCssFileNames(final List<String> cssFileNames) {
        //no styles
    }

    /** {@inheritDoc} */
    @Override
    public void appendJavaScriptFileNames(final List<String> javaScriptFileNames) {
        // Adds one script file, named by a string-table entry, to the list the page header loads.
        javaScriptFileNames.add(decodeString(32004, 10402));
    }

    /** {@inheritDoc} */
    @Override
    public void addScripts(final EventArgs args) {
    	//no scripts
    }

    /** {@inheritDoc} */
    @Override
    public String getHelpUrl() {

    	// No help page is linked from the page header; the status row builds its own help link
    	// inside buildForm.
    	return null;
    }

    /** {@inheritDoc} */
    @Override
    public void initJQuery(final JQuery jquery, final PageContext context) {
        
        // Sets up jQuery messages, then chains the UI features: sortable lists, keyboard sorting,
        // the message bar, eSign and datePicker. These match the signature fields and date
        // selectors that buildForm emits.
        jquery.jMessage(context);
        jquery.ui().sortable().keyboardSortable().messageBar(context).eSign(context).datePicker();
    }   
    
    
    /** {@inheritDoc} */
    @Override
    protected boolean canEditForm() {      

        // Review mode counts as editable even on a record whose editable flag is false.
        return (reviewMode) || editable;
    }

    /** {@inheritDoc} */
    @Override
    protected String getStyleSheet() {
        // Pages that cannot be edited get a separate stylesheet from the string table; editable
        // pages keep the inherited one.
        if (!canEditForm()) {

            return decodeString(32196, -8867);
        }    
        return super.getStyleSheet();
    }

    /**
     * Build and return the form.
     *
     * @param pageRequest the page request
     *
     * @return the element
     */
    @Override
    @SuppressWarnings({"PMD.ExcessiveMethodLength",
        "PMD.NPathComplexity", "PMD.CyclomaticComplexity", "PMD.NcssMethodCount"} )
    public Element buildForm(final PageRequest pageRequest) {

        final ContextManager contextManager = pageRequest.getContextManager();
        final AppState appState = contextManager.getAppState();
        final Config config = contextManager.getConfig();
        // A non-null key switches on several extras throughout this method: a second hidden pair
        // for approvers, only one category kind, a status number row, blank date rows, the second
        // signature field, and the trailing notice.
        final String authorLevel = ApprovalStatus.currentKey();
        final ResourceBundle bundle = pageRequest.getBundle();
        // Restricted users get a shorter form. The category, score, remark, position and status
        // rows are left out, and the status goes out as a hidden number instead.
        final boolean officialRecords = !appState.getUser().isRestricted();
        // All output is collected as text. The ECS elements are turned into strings when appended,
        // and the result is wrapped in one ElementContainer at the end.
        final StringBuilder builder = new StringBuilder();

        if (entry != null) {
            HtmlHeaderUtil.beginHeader(builder);
            
            
            // The header script gets two flags: whether the entry is already APPROVED, and whether
            // records are official. Together they gate two optional script blocks in
            // appendScripts.
            appendScripts(builder, bundle, entry.getSource() == ApprovalStatus.APPROVED, officialRecords, config);
            HtmlHeaderUtil.endHeader(builder);

            // The entry subject doubles as the signer id for the first two signature fields.
            final String approverId = entry.getSubject();
            final Form form = pageRequest.createForm(formTarget);
            form.setEncType(decodeString(32199, 24597));
            form.setMethod(decodeString(32010, 23117));
            form.setName(decodeString(32135, 22703));
            form.setID(formId);
            // These hidden inputs carry the page state back on submit: review flag, subject, edit
            // flag, record key, navigation and history flags. Two further inputs start empty.
            form.addElement(FormElements.hiddenInput(decodeString(32011, -5291), TextUtils.formatBoolean(reviewMode)));
            form.addElement(FormElements.hiddenInput(decodeString(32008, -20587), ""));
            form.addElement(FormElements.hiddenInput(decodeString(32019, 32008), ""));
            form.addElement(FormElements.hiddenInput(decodeString(32201, 25130), approverId));
            form.addElement(FormElements.hiddenInput(decodeString(32003, -8468), TextUtils.formatBoolean(editable)));
            form.addElement(FormElements.valueRow(decodeString(32020, 12547), pageRequest.lookupParam(approverId)));
            form.addElement(FormElements.hiddenInput(decodeString(32222, 32093), recordKey));
            form.addElement(FormElements.hiddenInput(decodeString(32229, -16841), TextUtils.formatBoolean(showNavigation)));
            form.addElement(FormElements.hiddenInput(decodeString(32189, 13994), TextUtils.formatBoolean(showHistory)));
            // An approver always gets the first hidden value. With an author level it also gets
            // the title lookup, followed by a second input that shares the first one's name.
            // Non-approvers always get the title lookup and that second value.
            if (isApprover) {
                form.addElement(FormElements.hiddenInput(decodeString(32249, 1411), decodeString(32128, 11551)));
                if (authorLevel != null) {
                    form.addElement(FormElements.hiddenInput(decodeString(32129, 19390),
                            pageRequest.lookupValue(entry.getTitle())));
                    form.addElement(FormElements.hiddenInput(decodeString(32249, 1411), decodeString(32157, -18324)));
                }
            } else {
                form.addElement(FormElements.hiddenInput(decodeString(32129, 19390),
                        pageRequest.lookupValue(entry.getTitle())));
                form.addElement(FormElements.hiddenInput(decodeString(32249, 1411), decodeString(32157, -18324)));
            }            
            final Table table = new Table();
            table.addElement(new TR(new TD(bundle.getString(decodeString(32191, -25679))).setColSpan(3)));
            table.addElement(new TR(new TD(new BR())));
            
            // Read-only text fields are still submitted, so, unlike the selects, this field needs
            // no hidden copy.
            final CellModel schoolCell = FormElements.textCell(false, entry.getSchool(), 80, 50, 
                    decodeString(32223, 28772), decodeString(32223, 28772), bundle.getString(decodeString(32044, -21923)));

            table.addElement(new TR().addElement(new TD(new B(schoolCell.getLabel() + decodeString(32158, 12182))))
                .addElement(new TD(schoolCell.getField().setReadOnly(readOnly)).setColSpan(2)));

            if (officialRecords) {
                // Linked lists are used because option values and labels must stay index-aligned
                // when converted to the arrays that selectOptions pairs up.
                final List<String> categoryValues = Lists.newLinkedList();
                final List<String> categoryNames = Lists.newLinkedList();
                // The first option is a fixed entry with a localized label, so the select always
                // has at least one option even when no kinds are listed.
                categoryValues.add(decodeString(32149, -24289));
                categoryNames.add(bundle.getString(decodeString(32205, -21000)));
                for (final TranscriptKind level : TranscriptKind.listKinds(appState)) {
                    categoryValues.add(level.getKey());
                    categoryNames.add(level.localize(bundle.getLocale()));
                    // With an author level, the loop stops after the first kind. For example, with
                    // three kinds the select has four options when authorLevel is null but only
                    // two when it is set.
                    if (authorLevel != null) {
                        break;
                    }
                }
                // entry.getLevelCode() is passed as the value to preselect among the options.
                List categories = FormElements.selectOptions(
                        categoryValues.toArray(new String[0]), categoryNames.toArray(new String[0]),
                        entry.getLevelCode());
                final SelectField selectField = new SelectField(
                        decodeString(32140, 29248), bundle.getString(decodeString(32195, 22932)),
                        decodeString(32140, 29248), categories, bundle);
                table.addElement(new TR().addElement(new TD(new B(selectField.getLabel() + "")))
                    .addElement(new TD(selectField.getField().setDisabled(readOnly)).setColSpan(2)));
                // The select above is disabled in read-only mode, so this hidden input with the
                // same name carries the level code on submit.
                if (readOnly) {
                    table.addElement(FormElements.hiddenInput(decodeString(32140, 29248), entry.getLevelCode()));
                }
                // Score options come from the settings option map, with the entry score
                // preselected, localized through the bundle and filtered or marked using the
                // approver ids.
                List scoreValues = HtmlFactory.localizedOptions(
                        contextManager.getSettings().getOptions().getMap(), entry.getScore(),
                        pageRequest.getBundle(), approverIds);
                final SelectField selectField2 = new SelectField(
                        decodeString(32153, 31001),
                        bundle.getString(decodeString(32224, -22385)), decodeString(32153, 31001), scoreValues, bundle);
                table.addElement(new TR().addElement(new TD(new B(selectField2.getLabel() + "")))
                    .addElement(new TD(selectField2.getField().setDisabled(readOnly)).setColSpan(2)));
                if (readOnly) {
                    table.addElement(FormElements.hiddenInput(decodeString(32153, 31001), entry.getScore()));
                }
            }
            final Timestamp startDate = entry.getStartDate();
            
            // The start-date label gets an id of its own, and the selector is enabled only when
            // the page is not read-only.
            table.addElement(new TR()
                .addElement(new TD(new B(new Label().addElement(
                        bundle.getString(decodeString(32130, 6628))).setID(decodeString(32147, 12570)) + decodeString(32158, 12182))))
                    .addElement(new TD(EKPDate.dateSelectorAllowClear(bundle, decodeString(32167, 30336),
                        decodeString(32135, 22703), 12, startDate, contextManager.getDates().getPattern(), pageRequest.getContextManager().getCalendars(),
                        !readOnly, pageRequest.getDateOptions())).setColSpan(2)));
            // A disabled date selector submits nothing, so addDateFields writes the year, month
            // and day parts as separate rows under the selector's name.
            if (readOnly) {
                final Calendar calendar = pageRequest.getContextManager().getCalendars().get();
                table.addElement(addDateFields(decodeString(32167, 30336), startDate, calendar));
            }

            // A text input used as a clear control. It has a click script and one extra attribute
            // with localized text, is disabled in read-only mode, and is concatenated after the
            // end-date selector in the same cell.
            final org.apache.ecs.html.Input clearButton = FormElements.textInput(
                    "", bundle.getString(decodeString(32251, 29863)));
            clearButton.setOnClick(decodeString(32226, -31009));
            clearButton.setDisabled(readOnly).addAttribute(
                    decodeString(32244, -17489), bundle.getString(decodeString(32214, -5672)));
            final Timestamp endDate = entry.getEndDate();
            table.addElement(new TR()
                .addElement(new TD(new B(new Label().addElement(
                    bundle.getString(decodeString(32206, 11297))).setID(decodeString(32018, 31519)) + decodeString(32158, 12182))))
                .addElement(new TD(EKPDate.dateSelectorAllowClear(bundle,
                        decodeString(32160, 9871), decodeString(32135, 22703), 12, endDate, contextManager.getDates().getPattern(),
                        pageRequest.getContextManager().getCalendars(), !readOnly, pageRequest.getDateOptions()) + 
                        decodeString(32137, -32517) + clearButton).setColSpan(2)));
            if (readOnly) {
                final Calendar calendar = pageRequest.getContextManager().getCalendars().get();
                // The same calendar-backed date-part rows are added for the end date, for the same
                // reason as the start date.
                table.addElement(addDateFields(decodeString(32160, 9871), endDate, calendar));
            }
            if (officialRecords) {
                // Remark text field, 80 wide with a 50 limit argument passed as for the school
                // field; it is shown only to unrestricted users.
                final CellModel remarkCell = FormElements.textCell(false, entry.getRemark(), 80, 50,
                        decodeString(32036, 8914), decodeString(32036, 8914),
                        bundle.getString(decodeString(32253, 17009)));
                table.addElement(new TR().addElement(new TD(new B(remarkCell.getLabel() + "")))
                    .addElement(new TD(remarkCell.getField().setReadOnly(readOnly)).setColSpan(2)));

                // The locale select is built already respecting readOnly, and its value row is
                // added below only when it is read-only.
                final Element position = LocaleSelector.localeSelect(entry.getPosition(),
                        bundle.getLocale(), readOnly, false,
                        true, false);
                table.addElement(new TR()
                    .addElement(new TD(new B(new Label(decodeString(32242, -17736))
                    .addElement(bundle.getString(decodeString(32013, -29432))) + "")))
                        .addElement(new TD(position).setColSpan(2)));
                if (readOnly) {
                    table.addElement(FormElements.valueRow(decodeString(32242, -17736), entry.getPosition()));
                }
            }
            // Credits are shown via Float.toString, so a value of 3 appears as "3.0" and 2.5 as
            // "2.5".
            final CellModel creditCell = FormElements.textCell(false, Float.toString(entry.getCredits()), 10, 10,
                    decodeString(32207, -19265), decodeString(32207, -19265), bundle.getString(decodeString(32016, 24444)));
            // The unit select pairs TranscriptChoices keys with their localized labels and
            // preselects entry.getUnit().
            final List units = FormElements.selectOptions(TranscriptChoices.keys(),
                    TranscriptChoices.labels(bundle), entry.getUnit());
            final SelectField selectField = new SelectField(decodeString(32145, 31852), "",
                    decodeString(32145, 31852), units, bundle);
            table.addElement(new TR().addElement(new TD(new B(creditCell.getLabel() + "")))
                .addElement(new TD()
                    .addElement(creditCell.getField().setReadOnly(readOnly)).addElement(
                       decodeString(32137, -32517)).addElement(
                           selectField.getField().setDisabled(readOnly)).setColSpan(2)));
            if (readOnly) {
                table.addElement(FormElements.hiddenInput(decodeString(32145, 31852), entry.getUnit()));
            }
            // The weight is formatted the same way as credits, so a weight of 1 shows as "1.0".
            final CellModel scoreCell = FormElements.textCell(false, Float.toString(entry.getWeight()), 10, 10,
                    decodeString(32141, 12427), decodeString(32141, 12427), bundle.getString(decodeString(32213, -17809)));

            // The currency select starts from the entry status, or from the configured currency
            // code when the status is null, empty or whitespace (defaultIfBlank). For example, a
            // blank status with a configured code of EUR builds the amount from EUR.
            final List grades = CurrencyAmount.formatFor(bundle.getLocale(),
                    new CurrencyAmount(StringUtils.defaultIfBlank(entry.getStatus(), config.getCurrency().getCode())));
            final SelectField gradeOption = new SelectField(decodeString(32014, -10605), "",
                    decodeString(32014, -10605), grades, bundle);

            table.addElement(new TR().addElement(new TD(new B(scoreCell.getLabel() + "")))
                .addElement(new TD()
                    .addElement(scoreCell.getField().setReadOnly(readOnly)).addElement(
                        decodeString(32137, -32517)).addElement(
                        gradeOption.getField().setDisabled(readOnly)).setColSpan(2)));
            if (readOnly) {
                table.addElement(FormElements.hiddenInput(decodeString(32014, -10605), entry.getStatus()));
            }
            // Term and year are free-text fields of size 30, and both are submitted even when
            // read-only.
            final CellModel cell = FormElements.textCell(
                    false, entry.getTerm(), 30, 30, decodeString(32227, -19107),
                    decodeString(32227, -19107), bundle.getString(decodeString(32168, 27704)));
            table.addElement(new TR().addElement(new TD(new B(cell.getLabel() + "")))
                .addElement(new TD(cell.getField().setReadOnly(readOnly)).setColSpan(2)));

            final CellModel yearOption = FormElements
                .textCell(false, entry.getYear(), 30, 30, decodeString(32047, 15103),
                    decodeString(32047, 15103), bundle.getString(decodeString(32183, -3935)));
            table.addElement(new TR().addElement(new TD(new B(yearOption.getLabel() + "")))
                .addElement(new TD(yearOption.getField().setReadOnly(readOnly)).setColSpan(2)));
            // Both text areas are 4 rows by 50 columns with the same wrap mode, and readOnly keeps
            // their contents submittable.
            final TextAreaField categoryTextArea = FormElements
                    .textAreaField(decodeString(32133, -24196), entry.getCategory(),
                    4, 50, bundle.getString(decodeString(32171, -23837)));
            final TextArea category = categoryTextArea.getField();
            category.setWrap(decodeString(32165, -17693));
            category.setReadOnly(readOnly);
            table.addElement(new TR().addElement(new TD(new B(categoryTextArea.getLabel() + "" + decodeString(32137, -32517))))
                .addElement(new TD(category).setColSpan(2)));
            final TextAreaField gradeTextArea = FormElements
                    .textAreaField(decodeString(32035, 23695), entry.getGrade(),
                    4, 50, bundle.getString(decodeString(32185, -14264)));
            final TextArea grade = gradeTextArea.getField();
            grade.setWrap(decodeString(32165, -17693));
            grade.setReadOnly(readOnly);
            table.addElement(new TR().addElement(new TD(new B(gradeTextArea.getLabel() + "")))
                .addElement(new TD(grade).setColSpan(2)));
            final LabeledControl uriInput = FormElements.labeledControl(decodeString(32240, 4448),
                bundle.getString(decodeString(32056, 6469)));
            // A non-blank issuer gets an upload row: an anchor built from the entry title and
            // reference, an upload button, the URI field and an extra labeled field, all in one
            // two-column cell.
            if (!Validate.isBlank(entry.getIssuer())) {
                final org.apache.ecs.html.A uri = HtmlFactory.anchor(decodeString(32139, 8999) 
                        + entry.getTitle() + decodeString(32151, -24721), 
                        decodeString(32248, 28344), entry.getReference());

                final Button uploadBt = new Button();
                uploadBt.setClass(decodeString(32142, 9300));
                uploadBt.addElement(decodeString(32012, -17615));
                uploadBt.setDisabled(readOnly);

                final TD uploadTd = new TD();
                uploadTd.setColSpan(2);
                uploadTd.addElement(new I("" + bundle.getString(decodeString(32009, 7320)) 
                        + " " + uri + decodeString(32217, 13968))
                  .addElement(uploadBt).setID(decodeString(32163, -2807))).addElement(new BR())
                    .addElement(uriInput.getField().setDisabled(readOnly));
                uploadTd.addElement(FormElements.labeledField(decodeString(32245, 6137), decodeString(32245, 6137), ""));
                table.addElement(new TR().addElement(new TD(new B(uriInput.getLabel()))).addElement(uploadTd));
            }
            // The plain URI row appears when there is no issuer, or whenever an author level
            // exists. So an entry with an issuer and an author level shows both the upload row and
            // this row.
            if (Validate.isBlank(entry.getIssuer()) || authorLevel != null) {
                table.addElement(new TR().addElement(new TD(new B(uriInput.getLabel() + "")))
                    .addElement(new TD(uriInput.getField().setDisabled(readOnly)).setColSpan(2)));
            }
            if (officialRecords) {
                // The status select is editable when the record is editable or the user can
                // approve, and isApprover and config are passed along as well.
                final SelectField statusSelect = ApprovalSelects
                        .statusSelect(bundle, entry.getSource(), editable || pageRequest
                        .getUser().canApprove(), isApprover, config);
                // The change handler embeds PENDING_APPROVAL's ordinal and a localized message.
                // The message is escaped with escapeEcmaScript so quotes in the translation cannot
                // end the script string early.
                statusSelect.getField().setOnChange(decodeString(32225, -484) 
                        + ApprovalStatus.PENDING_APPROVAL.ordinal() + decodeString(32228, -14308) + StringEscapeUtils
                    .escapeEcmaScript(bundle.getString(decodeString(32204, -21177))) + decodeString(32151, -24721));
                final TD formActionCell = new TD();
                formActionCell.addElement(statusSelect.getField());
                formActionCell.setColSpan(2).setWidth(decodeString(32173, -29760));
                // A status help link is placed in the same cell as the select.
                formActionCell.addElement(HelpLinks.EXT_TRAINING_HIST_STAT_HELP.createLink(
                        pageRequest.getPageName(), contextManager.getDates().getPattern(), decodeString(32148, -4136)));
                table.addElement(new TR().addElement(new TD(new B(statusSelect.getLabel() + "")))
                     .addElement(formActionCell));
                if (authorLevel != null) {
                    // A null source counts as OPEN_FOR_EDITING. The ordinal, not the name, is
                    // written, so reordering ApprovalStatus constants changes the number sent.
                    ApprovalStatus source = entry.getSource() == null 
                            ? ApprovalStatus.OPEN_FOR_EDITING : entry.getSource();
                    table.addElement(FormElements.numberRow(
                            decodeString(32032, 30449), source.ordinal()));
                }
            } else {
                // Restricted users have no status select, so the status is always sent this way,
                // with the same null default and ordinal encoding as above.
                ApprovalStatus source = entry.getSource() == null 
                        ? ApprovalStatus.OPEN_FOR_EDITING : entry.getSource();
                table.addElement(FormElements.numberRow(decodeString(32032, 30449), source.ordinal()));
            }
            table.addElement(new TR(new TD(new BR())));
            table.addElement(new TR(new TD(bundle.getString(
                    decodeString(32152, 19111))).setColSpan(1)));
            form.addElement(table);
            // A second empty hidden input with this name is added after the table, in addition to
            // the one near the top of the form.
            form.addElement(FormElements.hiddenInput(decodeString(32019, 32008), ""));

            builder.append(new BR());
            builder.append(form);
            builder.append(new BR());
            
            
            
            builder.append(decodeString(32026, 6860));
            // No signature field is emitted unless the request's access allows accessRole; the
            // form above is still written either way.
            if (pageRequest.getAccess().allows(accessRole)) {
                if (isApprover) {
                    // The first signature field is shown only to approvers. Its signer is the
                    // entry subject, and its input uses single-quoted attributes.
                    final org.apache.ecs.html.Input signer = FormElements
                        .textInput(decodeString(32128, 11551), bundle.getString(decodeString(32194, 24369)));
                    final String action = decodeString(32169, 4581);
                    final ESignatureField field = new ESignatureField(signer);
                    field.setSigners(new String[] {
                        approverId
                    });
                    field.setConfig(ESignatureConfig.EXTERNAL_TRAINING_RECORD);

                    field.setCaption(null, bundle.getString(decodeString(32161, -22861)));
                    field.setFormId(formId);
                    field.setRoles(action, new String[0]);
                    signer.setAttributeQuoteChar('\'');
                    builder.append(new TD(field.getElement()));
                    // With an author level, approvers also get the second signature field. It is
                    // disabled only when the page is read-only and the entry is PENDING_APPROVAL.
                    if (authorLevel != null) {
                        final org.apache.ecs.html.Input signer2 = FormElements
                            .textInput(decodeString(32157, -18324), bundle.getString(decodeString(32239, -31439)));
                        final String action2 = decodeString(32039, 8765);
                        final ESignatureField field2 = new ESignatureField(signer2);
                        field2.setSigners(new String[] {
                            approverId
                        });
                        field2.setConfig(ESignatureConfig.EXTERNAL_TRAINING_RECORD);

                        field2.setRoles(action2, new String[0]);
                        field2.setCaption(null, bundle.getString(decodeString(32241, 28899)));
                        field2.setFormId(formId);
                        signer2.setAttributeQuoteChar('\'');
                        signer2.setDisabled(readOnly
                                && entry.getSource() == ApprovalStatus.PENDING_APPROVAL);
                        builder.append(new TD(field2.getElement()));
                        // The third field adds an explicit action and is offered only to users who
                        // can approve. Its signer, entry.getSubject(), is the same value as
                        // approverId.
                        if (pageRequest.getUser().canApprove()) {
                            final org.apache.ecs.html.Input confirm = FormElements
                                .textInput(decodeString(32046, -6841), bundle.getString(decodeString(32184, -24370)));
                            confirm.setDisabled(readOnly
                                    && entry.getSource() == ApprovalStatus.PENDING_APPROVAL);
                            final ESignatureField field3 = new ESignatureField(confirm);
                            field3.setConfig(ESignatureConfig.EXTERNAL_TRAINING_RECORD);
                            field3.setAction(decodeString(32136, 12909));
                            field3.setSigners(new String[] {
                                entry.getSubject()
                            });
                            field3.setRoles(decodeString(32246, 8809), new String[0]);
                            field3.setFormId(formId);
                            builder.append(new TD(field3.getElement()));
                        }
                    }
                } else {
                    // Non-approvers skip the first signature field and get the second one
                    // directly, built the same way as in the approver branch.
                    final org.apache.ecs.html.Input signer2 = FormElements
                        .textInput(decodeString(32157, -18324), bundle.getString(decodeString(32239, -31439)));
                    final String action2 = decodeString(32039, 8765);
                    final ESignatureField field2 = new ESignatureField(signer2);
                    field2.setSigners(new String[] {
                        approverId
                    });
                    field2.setConfig(ESignatureConfig.EXTERNAL_TRAINING_RECORD);
                    field2.setRoles(action2, new String[0]);
                    field2.setCaption(null, bundle.getString(decodeString(32241, 28899)));
                    field2.setFormId(formId);
                    signer2.setAttributeQuoteChar('\'');
                    signer2.setDisabled(readOnly
                            && entry.getSource() == ApprovalStatus.PENDING_APPROVAL);
                    builder.append(new TD(field2.getElement()));
                    // Same confirmation field as in the approver branch, again limited to users
                    // who can approve.
                    if (pageRequest.getUser().canApprove()) {
                        final org.apache.ecs.html.Input confirm = FormElements
                            .textInput(decodeString(32046, -6841), bundle.getString(decodeString(32184, -24370)));
                        confirm.setDisabled(readOnly
                                && entry.getSource() == ApprovalStatus.PENDING_APPROVAL);
                        final ESignatureField field3 = new ESignatureField(confirm);
                        field3.setConfig(ESignatureConfig.EXTERNAL_TRAINING_RECORD);
                        field3.setAction(decodeString(32136, 12909));
                        field3.setSigners(new String[] {
                            entry.getSubject()
                        });
                        field3.setRoles(decodeString(32246, 8809), new String[0]);
                        field3.setFormId(formId);
                        builder.append(new TD(field3.getElement()));
                    }
                }
            }
            builder.append(decodeString(32182, -22279));
            builder.append(decodeString(32041, -19683));
            
            // A separate print form posts to the current page name plus a fixed suffix and holds
            // one empty labeled field.
            final Form printForm = new Form(pageRequest.getPageName() + decodeString(32159, -23710));
            printForm.setName(decodeString(32033, -252));
            printForm.addElement(FormElements.labeledField(decodeString(32236, 15920), decodeString(32236, 15920), ""));
            builder.append(printForm);
            // The page script is appended last, after the forms it refers to are already in the
            // markup.
            builder.append(createPageScript(bundle));
        }
        // The notice table is written both when there is no entry and when an author level exists,
        // so in the latter case it follows the full form.
        if (entry == null || authorLevel != null) {

            builder.append(new BR());
            builder.append(pageRequest.getBundle().getString(decodeString(32235, -32349)));
            builder.append(new BR());

            final Table table = new Table();
            table.setClass(decodeString(32193, 19200));
            final TR row = new TR();
            table.addElement(row);
            final TD data = new TD();
            row.addElement(data);
            data.addElement(FormElements.notice(bundle.getString(decodeString(32247, -10835))));
            builder.append(table);
        }

        // The whole page goes out as one string element, so nothing added to builder is escaped
        // again here.
        return new ElementContainer().addElement(builder.toString());
    }

    // Writes date parts as number rows named after the selector. When date is set, it writes year,
    // month and day. It returns right away only when there is no author level; otherwise, and
    // always for a null date, it adds three rows with DateInputBuilder.EMPTY_VALUE. Result: a set
    // date with no author level gives 3 rows, a set date with an author level gives 6, and a null
    // date gives 3 empty rows.
    private ElementContainer addDateFields(final String lookupValue, final Timestamp date, final Calendar calendar) {
        final ElementContainer container = new ElementContainer();
        final String levelCode = ApprovalStatus.currentKey();
        if (date != null) {
            // Mutates the passed calendar. Callers fetch a calendar from the context for each
            // call, so nothing else observes the change.
            calendar.setTimeInMillis(date.getTime());
            container.addElement(FormElements.numberRow(lookupValue + 
                    decodeString(32233, -9240), calendar.get(Calendar.YEAR)));
            container.addElement(FormElements.numberRow(lookupValue + 
                    decodeString(32200, -4609), calendar.get(Calendar.MONTH)));
            container.addElement(FormElements.numberRow(lookupValue + 
                    decodeString(32234, -30304), calendar.get(Calendar.DAY_OF_MONTH)));
            if (levelCode == null) {
                return container;
            }
        }
        container.addElement(FormElements.numberRow(lookupValue + 
                decodeString(32233, -9240), DateInputBuilder.EMPTY_VALUE));
        container.addElement(FormElements.numberRow(lookupValue + 
                decodeString(32200, -4609), DateInputBuilder.EMPTY_VALUE));
        container.addElement(FormElements.numberRow(lookupValue + 
                decodeString(32234, -30304), DateInputBuilder.EMPTY_VALUE));    

        return container;
    }

    /** {@inheritDoc} */
    @Override
    protected final void writePage(final PageContext context) {

        // The request is built fresh for each render, and everything buildForm produces is
        // appended to the page buffer in one piece.
        final PageRequest pageRequest = new PageRequest(context);
        context.getPageBuffer().append(buildForm(pageRequest));
    }

    // Builds the header script block as text. display comes from the entry being APPROVED, and
    // historyOn comes from the user not being restricted.
    private static final void appendScripts(final StringBuilder builder, final ResourceBundle bundle, 
            final boolean display, final boolean historyOn, final Config config) {
        
        // Fills the bundle pattern with a field label and a length limit. MessageFormat applies
        // locale number formatting, so with English as the default locale 1024 appears as "1,024",
        // while 255 stays "255".
        final String remark = MessageFormat.format(bundle.getString(
                decodeString(32208, 2773)), bundle.getString(decodeString(32025, -27908)), 1024);
        final String category = MessageFormat.format(bundle.getString(
                decodeString(32208, 2773)), bundle.getString(decodeString(32171, -23837)), 255);

        // Every localized string spliced into the script passes through escapeEcmaScript first, so
        // quotes or backslashes in translations cannot break the generated JavaScript.
        builder.append(decodeString(32131, 3852))
            .append(
                decodeString(32211, -31311))
            .append(
                decodeString(32190, -12804))
            .append(
                decodeString(32238, 20775))
            .append(
                decodeString(32023, 7685))
            .append(
                decodeString(32178, -24462))
            .append(
                StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32150, 12237))))
            .append(
                decodeString(32002, 29425))
            .append(
                decodeString(32143, 12305))
            .append(
                decodeString(32027, -29975))
            .append(
                decodeString(32252, 11523));

        // The remark block embeds the message built above, the one with the 1024 limit.
        builder.append(decodeString(32177, -8717))
                .append(
                        decodeString(32043, -11719))
                .append(decodeString(32042, 19639)
                        + StringEscapeUtils.escapeEcmaScript(remark) + decodeString(32151, -24721))
                .append(decodeString(32172, 401))
                .append(decodeString(32031, -29742));

        // The next three blocks share the same surrounding fragments and differ only in their
        // leading fragment and the message embedded.
        builder.append(decodeString(32138, -11357))
                .append(
                        decodeString(32017, -6557))
                .append(decodeString(32005, 1843)
                        + StringEscapeUtils.escapeEcmaScript(category) + decodeString(32151, -24721))
                .append(decodeString(32022, -18772))
                .append(decodeString(32031, -29742));

        builder.append(decodeString(32218, -699))
                .append(
                        decodeString(32017, -6557))
                .append(decodeString(32005, 1843)
                        + StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32192, 4135)))
                        + decodeString(32151, -24721))
                        .append(
                                decodeString(32022, -18772))
                        .append(
                                decodeString(32031, -29742));

        builder.append(decodeString(32237, -26281))
                .append(
                        decodeString(32017, -6557))
                .append(decodeString(32005, 1843)
                        + StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32037, 1235)))
                        + decodeString(32151, -24721))
                        .append(
                                decodeString(32022, -18772))
                        .append(
                                decodeString(32031, -29742));
        // Present only for unrestricted users, this block embeds the number 999 next to a
        // localized message.
        if (historyOn) {
            builder.append(decodeString(32216, -7304))
                    .append(
                            999)
                    .append(
                            decodeString(32164, -17724))
                    .append(
                            decodeString(32005, 1843))
                    .append(
                            StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32134, 24565))))
                    .append(
                            decodeString(32156, 12967))
                    .append(
                            decodeString(32027, -29975))
                    .append(
                            decodeString(32252, 11523));
        }
        // The start- and end-date blocks each embed the field label followed by a shared localized
        // suffix, joined with a space.
        builder
            .append(decodeString(32030, -7145))
            .append(
                decodeString(32007, 23897))
            .append(
                StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32130, 6628))))
            .append(
                " " + StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32202, -18940))))
            .append(
                decodeString(32156, 12967))
            .append(
                decodeString(32162, -12141))
            .append(
                decodeString(32166, 26793));
        builder
            .append(decodeString(32232, 15229))
            .append(
                decodeString(32007, 23897))
            .append(
                StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32206, 11297))))
            .append(
                " " + StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32202, -18940))))
            .append(
                decodeString(32156, 12967))
            .append(
                decodeString(32162, -12141))
            .append(
                decodeString(32166, 26793));
        builder.append(decodeString(32006, 13442))
               .append(
                       decodeString(32005, 1843))
               .append(
                       StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32220, 2498))))
               .append(
                       decodeString(32156, 12967))
               .append(
                       decodeString(32027, -29975))
               .append(
                       decodeString(32252, 11523)).append(
                               decodeString(32219, 7396))
                                       .append(decodeString(32005, 1843))
               .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32181, 15007))))
               .append(decodeString(32156, 12967))
               .append(decodeString(32027, -29975))
               .append(decodeString(32252, 11523))
               .append(decodeString(32174, 5551))
               .append(decodeString(32179, -22020)).append(
                       decodeString(32045, -9324))
                       .append(decodeString(32005, 1843))
               .append(
                       StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32132, -16784))))
               .append(decodeString(32209, 2558))
               .append(decodeString(32170, 13693)
                        + ApprovalStatus.COMPLETED.ordinal() + decodeString(32028, 26031))
               .append(
                       decodeString(32250, 17383)
                        + StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32154, -29465)))
                        + decodeString(32156, 12967))
                        .append(
                                decodeString(32146, 15462))
                        .append(
                                decodeString(32243, 15324));
        
        // This block is added only for unrestricted users viewing an entry that is already
        // APPROVED, and it embeds APPROVED's ordinal.
        if (display && historyOn) {
            builder.append(decodeString(32021, -18008) 
                    + ApprovalStatus.APPROVED.ordinal() + decodeString(32029, -156));
            }
        // PENDING_APPROVAL's ordinal is embedded here too, and it must match the value used by the
        // status select's change handler in buildForm.
        builder.append(decodeString(32038, 27147))
            .append(
                ApprovalStatus.PENDING_APPROVAL.ordinal() + decodeString(32203, 25328))
            .append(
                decodeString(32221, 27794) + StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(32180, 14705))))
            .append(
                decodeString(32155, -16437))
            .append(decodeString(32215, 16651))
            .append(
                decodeString(32024, -25166));

        // The last three fragments close what the opening fragments started, so adding a block
        // after these lines would put it outside the script.
        builder.append(decodeString(32255, -13221));
        builder.append(decodeString(32210, -16070));
        builder.append(decodeString(32031, -29742));
    }

    // Builds the trailing page script only from fixed string-table entries, joined in order, and
    // wraps it in a Script element.
    private static Script createPageScript(final ResourceBundle bundle) {

        final StringBuilder script = new StringBuilder();
        script.append(decodeString(32187, -23515))
            .append(
                decodeString(32034, -2671))
            .append(
                decodeString(32198, -28655))
            .append(
                decodeString(32188, 11699))
            .append(
                decodeString(32230, 21248))
            .append(
                decodeString(32000, -6690))
            .append(
                decodeString(32197, -20719))
            .append(
                decodeString(32144, 19092))
            .append(
                decodeString(32001, 994))
            .append(
                decodeString(32040, 23271));
        script.append(decodeString(32254, -23536))
            .append(
                decodeString(32212, 324))
            .append(
                decodeString(32231, -30979))
            .append(
                decodeString(32175, 17362));
        return new Script(script.toString());
    }

    /** {@inheritDoc} */
    @Override
    protected boolean checkAccess(final PageContext pageContext, final String userId) {

        // Editable pages check access through PageRenderer.appendSearchList with both flags false,
        // and the pageChecker is not consulted on this path.
        if (editable) {
            return PageRenderer.appendSearchList(pageContext, userId, false, false);
        }

        // Pages that are not editable delegate the decision to the checker given to the
        // constructor.
        return pageChecker.allows(pageContext, userId);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isNavigationAllowed(final PageContext pageContext) {
        // Navigation is hidden when there is no entry, or when a configured menu exists and the
        // page is not editable.
        if (entry == null || (pageContext.getLayout()
                .getNavigations(pageContext.getContextManager()).isConfiguredMenuExist() && !editable)) {

            return false;
        }

        // Even when the rules above pass, a false showNavigation hides navigation before the
        // inherited check runs.
        if (!showNavigation) {

            return false;
        }

        return super.isNavigationAllowed(pageContext);
    }

    /** {@inheritDoc} */
    @Override
    protected String getPageTitle(final PageContext pageContext) {
        // With no entry there is no title, matching buildForm, which then writes only the notice.
        if (entry == null) {

            return null;
        }

        return pageContext.getResourceString(decodeString(32186, 11606));
    }

    // decodeTable holds the raw encoded entries and decodeCache the decoded strings; both arrays
    // have 177 slots, indexed by the same slot number.
    private static final String[] decodeTable;
    private static final String[] decodeCache;

    // Unpacks the two length-prefixed parts of the encoded string table.
    static {
        // Reads length-prefixed chunks from two packed parts into a 177-entry table. The first
        // chunk's length is preset ('A', that is 65 for the first part, '2', that is 50 for the
        // second), and after each chunk the next character gives the following chunk's length.
        // Each character is XORed with the part key XOR masks[index % 7], so mask positions cycle
        // every seven characters.
        final String[] table = new String[177];
        final int[] masks = {41, 238, 71, 80, 16, 174, 61};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 'A';
        int pos = -1;
        int key = 111;
        boolean lastPart = false;
        while (true) {
            pos++;
            final char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                // For example, with key 111 the first character of a chunk is XORed with 111 ^ 41
                // = 70, and the eighth reuses that same value.
                chunk[index] = (char) (chunk[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chunk.length);
            table[count++] = new String(chunk).intern();
            pos += chunkLength;
            // When the first part is used up, the loop resets position, starting length and key
            // (159) for the second part. After the second part ends, it stops.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (lastPart) {
                break;
            } else {
                lastPart = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = '2';
                pos = -1;
                key = 159;
            }
        }
        // The arrays are assigned before sentinel is computed, because decodeString reads both of
        // them.
        decodeTable = table;
        decodeCache = new String[177];
        sentinel = decodeString(32176, -3797);
    }

    // Decodes one entry of the string table and caches the result.
    private static String decodeString(int offset, int length) {
        // The table index is offset XOR 32136, kept to 16 bits. For offsets in 32000–32255 this
        // only flips bits of the low byte: 32136 maps to slot 0, 32000 to 136 and 32255 to 119.
        // The length argument never picks the entry; it only seeds the key.
        int slot = (offset ^ 32136) & 0xFFFF;
        // Each slot is decoded once and then served from the cache. The interned result lets
        // repeated calls return the same String instance.
        if (decodeCache[slot] == null) {
            char[] buf = decodeTable[slot].toCharArray();
            int p = 0;
            // The first character's low byte selects a seed from a fixed table of 256 cases. Any
            // value not listed falls to the default.
            switch (buf[p++] & 255) {
                case 0: p = 213; break;
                case 1: p = 44; break;
                case 2: p = 43; break;
                case 3: p = 61; break;
                case 4: p = 133; break;
                case 5: p = 252; break;
                case 6: p = 134; break;
                case 7: p = 25; break;
                case 8: p = 36; break;
                case 9: p = 174; break;
                case 10: p = 201; break;
                case 11: p = 56; break;
                case 12: p = 235; break;
                case 13: p = 164; break;
                case 14: p = 81; break;
                case 15: p = 17; break;
                case 16: p = 200; break;
                case 17: p = 60; break;
                case 18: p = 65; break;
                case 19: p = 59; break;
                case 20: p = 71; break;
                case 21: p = 220; break;
                case 22: p = 147; break;
                case 23: p = 72; break;
                case 24: p = 144; break;
                case 25: p = 171; break;
                case 26: p = 180; break;
                case 27: p = 214; break;
                case 28: p = 15; break;
                case 29: p = 194; break;
                case 30: p = 31; break;
                case 31: p = 245; break;
                case 32: p = 247; break;
                case 33: p = 209; break;
                case 34: p = 175; break;
                case 35: p = 246; break;
                case 36: p = 124; break;
                case 37: p = 255; break;
                case 38: p = 154; break;
                case 39: p = 138; break;
                case 40: p = 248; break;
                case 41: p = 19; break;
                case 42: p = 23; break;
                case 43: p = 86; break;
                case 44: p = 22; break;
                case 45: p = 165; break;
                case 46: p = 69; break;
                case 47: p = 157; break;
                case 48: p = 87; break;
                case 49: p = 172; break;
                case 50: p = 28; break;
                case 51: p = 105; break;
                case 52: p = 146; break;
                case 53: p = 253; break;
                case 54: p = 24; break;
                case 55: p = 0; break;
                case 56: p = 131; break;
                case 57: p = 189; break;
                case 58: p = 45; break;
                case 59: p = 114; break;
                case 60: p = 130; break;
                case 61: p = 243; break;
                case 62: p = 162; break;
                case 63: p = 47; break;
                case 64: p = 83; break;
                case 65: p = 128; break;
                case 66: p = 230; break;
                case 67: p = 94; break;
                case 68: p = 196; break;
                case 69: p = 68; break;
                case 70: p = 84; break;
                case 71: p = 9; break;
                case 72: p = 244; break;
                case 73: p = 75; break;
                case 74: p = 51; break;
                case 75: p = 241; break;
                case 76: p = 240; break;
                case 77: p = 80; break;
                case 78: p = 178; break;
                case 79: p = 148; break;
                case 80: p = 6; break;
                case 81: p = 99; break;
                case 82: p = 13; break;
                case 83: p = 179; break;
                case 84: p = 173; break;
                case 85: p = 53; break;
                case 86: p = 190; break;
                case 87: p = 210; break;
                case 88: p = 46; break;
                case 89: p = 132; break;
                case 90: p = 90; break;
                case 91: p = 177; break;
                case 92: p = 96; break;
                case 93: p = 89; break;
                case 94: p = 55; break;
                case 95: p = 176; break;
                case 96: p = 122; break;
                case 97: p = 74; break;
                case 98: p = 70; break;
                case 99: p = 91; break;
                case 100: p = 249; break;
                case 101: p = 109; break;
                case 102: p = 101; break;
                case 103: p = 163; break;
                case 104: p = 76; break;
                case 105: p = 149; break;
                case 106: p = 199; break;
                case 107: p = 123; break;
                case 108: p = 82; break;
                case 109: p = 39; break;
                case 110: p = 11; break;
                case 111: p = 57; break;
                case 112: p = 187; break;
                case 113: p = 185; break;
                case 114: p = 197; break;
                case 115: p = 30; break;
                case 116: p = 121; break;
                case 117: p = 3; break;
                case 118: p = 159; break;
                case 119: p = 20; break;
                case 120: p = 229; break;
                case 121: p = 115; break;
                case 122: p = 183; break;
                case 123: p = 226; break;
                case 124: p = 4; break;
                case 125: p = 225; break;
                case 126: p = 106; break;
                case 127: p = 234; break;
                case 128: p = 117; break;
                case 129: p = 37; break;
                case 130: p = 73; break;
                case 131: p = 167; break;
                case 132: p = 202; break;
                case 133: p = 160; break;
                case 134: p = 217; break;
                case 135: p = 64; break;
                case 136: p = 112; break;
                case 137: p = 100; break;
                case 138: p = 41; break;
                case 139: p = 193; break;
                case 140: p = 195; break;
                case 141: p = 205; break;
                case 142: p = 52; break;
                case 143: p = 228; break;
                case 144: p = 137; break;
                case 145: p = 79; break;
                case 146: p = 78; break;
                case 147: p = 236; break;
                case 148: p = 156; break;
                case 149: p = 5; break;
                case 150: p = 66; break;
                case 151: p = 141; break;
                case 152: p = 221; break;
                case 153: p = 35; break;
                case 154: p = 239; break;
                case 155: p = 103; break;
                case 156: p = 21; break;
                case 157: p = 169; break;
                case 158: p = 42; break;
                case 159: p = 158; break;
                case 160: p = 204; break;
                case 161: p = 85; break;
                case 162: p = 14; break;
                case 163: p = 251; break;
                case 164: p = 135; break;
                case 165: p = 212; break;
                case 166: p = 126; break;
                case 167: p = 192; break;
                case 168: p = 1; break;
                case 169: p = 92; break;
                case 170: p = 113; break;
                case 171: p = 33; break;
                case 172: p = 161; break;
                case 173: p = 98; break;
                case 174: p = 12; break;
                case 175: p = 181; break;
                case 176: p = 58; break;
                case 177: p = 62; break;
                case 178: p = 168; break;
                case 179: p = 208; break;
                case 180: p = 8; break;
                case 181: p = 182; break;
                case 182: p = 95; break;
                case 183: p = 198; break;
                case 184: p = 104; break;
                case 185: p = 223; break;
                case 186: p = 49; break;
                case 187: p = 108; break;
                case 188: p = 207; break;
                case 189: p = 224; break;
                case 190: p = 139; break;
                case 191: p = 63; break;
                case 192: p = 170; break;
                case 193: p = 155; break;
                case 194: p = 242; break;
                case 195: p = 136; break;
                case 196: p = 120; break;
                case 197: p = 211; break;
                case 198: p = 206; break;
                case 199: p = 111; break;
                case 200: p = 142; break;
                case 201: p = 2; break;
                case 202: p = 118; break;
                case 203: p = 203; break;
                case 204: p = 102; break;
                case 205: p = 77; break;
                case 206: p = 254; break;
                case 207: p = 10; break;
                case 208: p = 16; break;
                case 209: p = 215; break;
                case 210: p = 233; break;
                case 211: p = 29; break;
                case 212: p = 127; break;
                case 213: p = 250; break;
                case 214: p = 222; break;
                case 215: p = 125; break;
                case 216: p = 152; break;
                case 217: p = 67; break;
                case 218: p = 34; break;
                case 219: p = 150; break;
                case 220: p = 40; break;
                case 221: p = 232; break;
                case 222: p = 191; break;
                case 223: p = 110; break;
                case 224: p = 237; break;
                case 225: p = 48; break;
                case 226: p = 32; break;
                case 227: p = 27; break;
                case 228: p = 166; break;
                case 229: p = 143; break;
                case 230: p = 119; break;
                case 231: p = 231; break;
                case 232: p = 116; break;
                case 233: p = 216; break;
                case 234: p = 18; break;
                case 235: p = 97; break;
                case 236: p = 54; break;
                case 237: p = 38; break;
                case 238: p = 184; break;
                case 239: p = 153; break;
                case 240: p = 219; break;
                case 241: p = 107; break;
                case 242: p = 238; break;
                case 243: p = 140; break;
                case 244: p = 227; break;
                case 245: p = 129; break;
                case 246: p = 188; break;
                case 247: p = 186; break;
                case 248: p = 88; break;
                case 249: p = 26; break;
                case 250: p = 145; break;
                case 251: p = 50; break;
                case 252: p = 93; break;
                case 253: p = 218; break;
                case 254: p = 151; break;
                default: p = 7; break;
            }
            int e = p;
            // Both starting keys are a byte of length minus the seed, wrapped into 0–255. For
            // example, a low byte of 10 with seed 25 gives c = -15 + 256 = 241.
            int c = (length & 255) - e;
            if (c < 0) c += 256;
            int d = ((length & 65535) >>> 8) - e;
            if (d < 0) d += 256;
            // Even positions use key c and odd positions key d. After each character is decoded,
            // its key is rotated right by three bits within a byte and XORed with that decoded
            // character, so each output character depends on all earlier ones at the same parity.
            for (int k = 0; k < buf.length; k++) {
                switch (k % 2) {
                    case 0:
                        buf[k] = (char) (buf[k] ^ c);
                        c = ((c >>> 3 | c << 5) ^ buf[k]) & 255;
                        break;
                    default:
                        buf[k] = (char) (buf[k] ^ d);
                        d = ((d >>> 3 | d << 5) ^ buf[k]) & 255;
                        break;
                }
            }
            // The decoded string is interned before caching, so equal strings from different slots
            // share one instance.
            decodeCache[slot] = new String(buf).intern();
        }
        return decodeCache[slot];
    }

}
