/*
 * Builds the HTML page for creating or editing a certification as Apache ECS elements written to
 * the page buffer. formatBody puts one CSRF-protected form together from four field sets (general,
 * secondary, access and actions). Helper builders fill each set from the certification record, the
 * label maps, resolvers and URLs given to the constructor, and text looked up in the page
 * context's resource bundle. Several builders also store picker requests or an upload field in the
 * user session, so later requests can look them up. Field names, CSS classes, script fragments and
 * resource keys come from decrypt, which decodes entries of a table that the static initializer
 * unpacks.
 */
package com.lorlator.view.certification;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.html.HtmlEscapers;
import com.lorlator.request.SignatureRequest;
import com.lorlator.appl.PermissionLinks;
import com.lorlator.appl.certification.CertificationContext;
import com.lorlator.appl.certification.model.CertificationRecord;
import com.lorlator.appl.certification.CertificationStatus;
import com.lorlator.appl.certification.ESignatureMarker;
import com.lorlator.appl.certification.ExpiryMode;
import com.lorlator.appl.certification.HistoryRenderer;
import com.lorlator.appl.certification.OptionValue;
import com.lorlator.appl.certification.ValidityOption;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.ESignatureField;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.ExamType;
import com.lorlator.appl.keyformat.RuleField;
import com.lorlator.appl.keyformat.RuleResolver;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.clock.Clock;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.question.PrimaryBundlePredicate;
import com.lorlator.objects.ObjectType;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.DateUtil;
import com.lorlator.util.EKPDate;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.util.Restriction;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.upload.FileUploadField;
import com.lorlator.view.BasePage2;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.TooltipHelper;
import com.lorlator.view.component.HelpContent;
import com.lorlator.view.component.dialog.HelpDialog;
import com.lorlator.view.component.picker.SignatureRequestWidget;
import com.lorlator.view.component.picker.SignatureWidget;
import com.lorlator.view.component.picker.SignerInput;
import com.lorlator.view.component.toggle.BooleanWidget;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.form.TextAreaField;
import com.lorlator.view.language.LanguageSelector;
import com.lorlator.view.language.SelectFactory;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H4;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.UL;

/**
 * Page that renders the form for creating or editing a certification.
 */
public class CertificationForm
    extends
        BasePage2
{
  /** Masks applied while unpacking the encoded string table. */
  private static final int[] CHUNK_MASKS = {170, 146, 140, 148, 66, 188, 24};

  /** Key offsets selected by the first character of an encoded string. */
  private static final int[] KEY_TABLE = {
      13, 23, 9, 29, 197, 65, 30, 123, 147, 37,
      53, 27, 94, 73, 132, 108, 63, 163, 165, 250,
      99, 247, 2, 194, 24, 235, 146, 47, 242, 220,
      105, 19, 10, 168, 1, 59, 84, 75, 44, 133,
      118, 107, 100, 228, 71, 81, 240, 237, 111, 153,
      95, 28, 83, 72, 48, 209, 85, 175, 3, 244,
      191, 223, 130, 145, 4, 54, 5, 248, 21, 77,
      12, 148, 161, 50, 185, 204, 90, 89, 124, 80,
      40, 127, 88, 232, 206, 143, 22, 78, 186, 38,
      25, 167, 91, 98, 225, 113, 92, 110, 221, 69,
      17, 114, 187, 51, 234, 212, 236, 11, 176, 6,
      106, 144, 141, 219, 158, 33, 16, 70, 76, 151,
      241, 79, 155, 125, 193, 173, 217, 20, 222, 214,
      202, 139, 46, 164, 157, 115, 162, 43, 45, 52,
      253, 154, 129, 196, 224, 66, 159, 178, 211, 249,
      184, 198, 230, 199, 233, 172, 181, 252, 142, 238,
      188, 137, 58, 126, 131, 86, 245, 239, 166, 195,
      136, 152, 109, 60, 215, 189, 101, 226, 14, 149,
      180, 0, 150, 67, 119, 104, 122, 203, 57, 205,
      42, 218, 74, 64, 200, 116, 135, 201, 103, 117,
      169, 82, 254, 35, 128, 93, 210, 87, 15, 39,
      32, 97, 41, 156, 140, 190, 96, 18, 182, 243,
      170, 179, 231, 55, 160, 255, 31, 134, 246, 36,
      229, 8, 192, 7, 49, 56, 138, 61, 112, 251,
      26, 208, 174, 227, 102, 207, 213, 68, 62, 120,
      183, 177, 34, 216, 121, 171
  };

  /**
   * Set from the same id and key pair that formatBody passes to form.setName and that the widgets
   * use as their form name.
   */
  private static final String FORM_NAME;
  private static final String RESERVED_STRING;
  /**
   * Filled in order by the static initializer. decrypt reads it by index, so a slot's position is
   * what ties it to the ids used in the calls.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Lazily filled cache with the same length as ENCODED_STRINGS. A slot stays null until decrypt
   * first decodes that index.
   */
  private static final String[] DECRYPTED_STRINGS;

  // Unpacks the encoded string table: two packed blocks of length-prefixed chunks.
  static {
    // The 159 slots must match the number of chunks in the two blocks, because count is only ever
    // incremented and is never checked against the array length.
    String[] strings = new String[159];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first chunk's length comes from this char constant. Each later length is read from the
    // char that follows the previous chunk.
    int chunkLength = '\u0011';
    // Starts at -1 because the loop increments offset before every substring. For later chunks,
    // that increment steps over the length char read at the end of the previous pass.
    int offset = -1;
    // The first block is unmasked with salt 100 and the second with 103, so the same bytes would
    // decode differently in each block.
    int salt = 100;
    boolean secondBlock = false;

    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

      for (int index = 0; index < chars.length; index++) {
        // Each char is XORed with the block salt combined with a mask picked by position modulo 7,
        // so the masks repeat every seven chars within a chunk.
        chars[index] = (char) (chars[index] ^ (salt ^ CHUNK_MASKS[index % 7]));
      }

      // Interning lets equal decoded fragments share one instance. The order of this store fixes
      // each string's index in ENCODED_STRINGS.
      strings[count++] = new String(chars).intern();
      offset += chunkLength;

      // More data remains in the current block, so the char at offset holds the next chunk's
      // length and the loop continues.
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }

      // The loop only stops after the second block has been used up. Running out of the first
      // block switches to the second instead.
      if (secondBlock) {
        break;
      }

      // Resets the cursor state for the second block, with its own first chunk length of 10 and
      // salt 103.
      secondBlock = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\n';
      offset = -1;
      salt = 103;
    }

    ENCODED_STRINGS = strings;
    // Must be allocated before the two decrypt calls below, because decrypt reads and writes this
    // cache.
    DECRYPTED_STRINGS = new String[159];
    FORM_NAME = decrypt(8971, 724);
    RESERVED_STRING = decrypt(9039, -28515);
  }

  /**
   * Resolver whose display name is shown beside the owner picker in buildOwnerSection. It may be
   * null, in which case a blank name is shown.
   */
  private final RuleResolver pendingSigner;
  /**
   * Map from type code to label. buildOptions turns it into the type dropdown, and the entry
   * matching certification.getType() is the one passed as checked.
   */
  private final ImmutableMap<Integer, String> typeLabels;
  /**
   * Map from validity code to label, rendered by buildValiditySelect in the same way as the type
   * map.
   */
  private final ImmutableMap<Integer, String> validityLabels;
  /**
   * Resolver for the certification's signer. It supplies the signer's display name and decides
   * which RuleField checkboxes buildSignerList offers. It may be null.
   */
  private final RuleResolver signerRecord;
  /**
   * A non-blank value switches the contact section's state: the first boolean widget becomes
   * disabled and the attachment checkbox becomes enabled.
   */
  private final String signatureUrl;
  private final CertificationRecord certification;
  private final Exam exam;
  /**
   * Map of value to title that buildSignerOptions turns into options. A null title falls back to a
   * resource string.
   */
  private final ImmutableMap<String, String> languageLabels;
  private final Collection<SystemLanguage> systemLanguages;
  private final PageContext pageContext;
  /**
   * Chooses between create and edit layouts. Any other value renders only the date row in the
   * general section and no action buttons.
   */
  private final FormMode mode;
  /**
   * Shown, read-only, in the storage section's text field.
   */
  private String assignmentId;
  private final ESignatureMarker eSignatureMarker;
  /**
   * Created only when an e-signature marker is given. initPageScripts, appendJavaScriptFileNames
   * and buildAttachmentSection call it without a null check, so full page rendering needs a
   * marker.
   */
  private TooltipHelper tooltipHelper;

  public CertificationForm(PageContext pageContext,
      CertificationRecord certification, FormMode mode,
      ImmutableMap<String, String> languageLabels,
      ImmutableMap<Integer, String> validityLabels,
      ImmutableMap<Integer, String> typeLabels,
      RuleResolver signerRecord, RuleResolver pendingSigner, String assignmentId, String signatureUrl, Exam exam,
      Collection<SystemLanguage> systemLanguages,
      ESignatureMarker eSignatureMarker)
  {
    this.pageContext = pageContext;
    this.languageLabels = languageLabels;
    this.certification = certification;
    this.mode = mode;
    this.validityLabels = validityLabels;
    this.typeLabels = typeLabels;
    this.signerRecord = signerRecord;
    this.pendingSigner = pendingSigner;
    this.signatureUrl = signatureUrl;
    this.assignmentId = assignmentId;
    this.exam = exam;
    this.systemLanguages = systemLanguages;
    this.eSignatureMarker = eSignatureMarker;

    // Only buildDateOptionsFor passes a null marker, and that path never touches tooltipHelper.
    if (this.eSignatureMarker != null) {
      tooltipHelper = new TooltipHelper(eSignatureMarker.getObjectId(),
                                        eSignatureMarker.getObjectType(),
                                        eSignatureMarker.getOwnerId(), eSignatureMarker.getFolderId(),
                                        eSignatureMarker.getBaseUrl(), eSignatureMarker.getLabel(),
                                        null, null);
    }
  }

  @Override
  protected void initPageScripts(JQuery jquery, PageContext pageContext)
  {
    // Chains the jQuery UI, tooltip, message bar, validation and e-sign plugins, each configured
    // from the page context, before the tooltip helper adds its own setup.
    jquery.ui().justAnotherTooltip().messageBar(pageContext).validation(
        pageContext).eSign(pageContext);

    tooltipHelper.initScripts(jquery, pageContext);
  }

  /**
   * Appends the script files that this page needs to the list that has
   * already been created.
   *
   * @param list List of javascript filenames to append to.
   */
  @Override
  protected void appendJavaScriptFileNames(List<String> list)
  {
    // The tooltip helper's scripts are listed ahead of this page's two script files.
    tooltipHelper.appendScriptNames(list);
    list.add(decrypt(9203, 21839));
    list.add(decrypt(9062, -6234));
  }

  /**
   * Headings are displayed on this page.
   *
   * @return true - Indicating that we do want to display headings for this page.
   */
  @Override
  protected boolean isHeadingVisible()
  {
    return true;
  }

  /**
   * Appends the certification title on the heading line of the page.
   *
   * @param pageContext The page to which content will be appended.
   */
  @Override
  protected void formatHeading(PageContext pageContext)
  {
    pageContext.getPageBuffer().append(getTitle(pageContext));
  }

  /** Obtain the appropriate certification title for this page. */
  @Override
  protected String getTitle(PageContext pageContext)
  {
    // Create mode has no stored title yet, so it uses a fixed resource string instead of a
    // formatted message.
    if (mode == FormMode.CREATE) {
      return pageContext.getResourceString(decrypt(9084, 2566));
    }

    String sourceCertificationTitle = certification.getTitle();
    // The stored title is HTML-escaped before it goes into the message, because the heading is
    // appended raw to the page buffer.
    String certificationTitle = HtmlEscapers.htmlEscaper().escape(sourceCertificationTitle);
    return pageContext.getResourceString(new ErrorMessage(decrypt(9028, 15607), certificationTitle));
  }

  /**
   * Formats the body of the certification form.
   *
   * @param pageContext The page to which content will be appended.
   */
  @Override
  protected void formatBody(PageContext pageContext)
  {
    pageContext.getContextManager();
    StringBuilder pageBuffer = pageContext.getPageBuffer();
    // The form posts to a transaction URL and carries a CSRF token supplied by the page context.
    Form form = pageContext.newFormWithCsrfToken(pageContext.
        getTransactionUrl(decrypt(9023, 26146)));

    // This name must match the form name handed to SignatureWidget, SignerInput,
    // SignatureRequestWidget and FileUploadField, because they all pass the same decrypt
    // arguments.
    form.setName(decrypt(8971, 724));
    form.setClass(decrypt(8960, 31886));
    // Field sets appear in the page in this order: general, secondary, access, then the action
    // buttons.
    form.addElement(buildGeneralSection());
    form.addElement(buildSecondarySection());
    form.addElement(buildAccessSection());
    form.addElement(buildActionSection());

    pageBuffer.append(form);
  }

  Element buildGeneralSection()
  {
    FieldSet block = FormElements.createFieldSet(
        pageContext.getResourceString(decrypt(9040, -23664)));

    // Hidden field with an empty value, presumably filled client-side. It is added in every mode.
    block.addElement(FormElements.createHidden(decrypt(8988, 12741), ""));

    if (mode == FormMode.CREATE) {
      // The hidden field's value comes from the same decrypt call as the Create button's name in
      // buildActionSection, so the submitted action matches the button.
      block.addElement(FormElements.createHidden(decrypt(9052, 20378), decrypt(9191, 4152)));
    }
    else if (mode == FormMode.EDIT) {
      // Edit mode sends the record id. Here certification.getId() must not be null, or intValue
      // throws.
      block.addElement(FormElements.createHidden(decrypt(8962, -13742),
          Integer.
          toString(certification.getId().intValue())));
      // In edit mode the hidden action value matches the Save button's name.
      block.addElement(FormElements.createHidden(decrypt(9052, 20378), decrypt(8966, 20134)));

      // The permission link is shown only when editing, because it needs the existing record's id.
      block.addElement(buildPermissionSection());

      block.addElement(buildDateSection());
    }
    else {
      // Any mode other than create or edit still shows the record's date, but without the id,
      // action value or permission row.
      block.addElement(buildDateSection());
    }

    // The fields below appear in the same order in every mode.
    block.addElement(buildNameField());
    block.addElement(buildTitleField());
    block.addElement(buildValiditySelect());
    block.addElement(buildTypeSelect());
    block.addElement(buildLanguageSelect());
    block.addElement(buildActiveCheckbox());
    block.addElement(buildCommentField());
    block.addElement(buildDescriptionField());
    block.addElement(buildNoteSection());
    block.addElement(buildPasswordSection());
    block.addElement(buildSigningSection());

    return block;
  }

  private Element buildSecondarySection()
  {
    FieldSet secondary = FormElements.createFieldSet(pageContext.getResourceString(
        decrypt(9018, -21931)));

    secondary.addElement(buildStorageSection());
    secondary.addElement(buildCheckboxField());
    secondary.addElement(buildSignerList());

    return secondary;
  }

  private Element buildAccessSection()
  {
    FieldSet secondary = FormElements.createFieldSet(pageContext.getResourceString(
        decrypt(9186, 30611)));

    secondary.addElement(buildRadioSection());
    secondary.addElement(buildCountField());
    secondary.addElement(buildOwnerSection());
    secondary.addElement(buildContactSection());
    secondary.addElement(buildAdvancedSection());

    return secondary;
  }

  private Element buildActionSection()
  {
    // Empty outside create and edit modes, so the button row is rendered with no buttons.
    List<Element> list = new ArrayList<Element>();

    // Create button - shown when creating
    if (mode == FormMode.CREATE) {
      list.add(buildActionButton(false, decrypt(9191, 4152), decrypt(9066, -15039), ""));
    }

    // Save & Delete button - Shown if editing
    if (mode == FormMode.EDIT) {
      list.add(buildActionButton(true, decrypt(8966, 20134), decrypt(9085, 5434), ""));

      // The delete button also goes through the e-signature wrapper, with its own name and label
      // key.
      list.add(buildActionButton(true, decrypt(8980, -29368), decrypt(9207, 13874),
          ""));
    }

    return FormElements.createButtonRow(list);
  }

  private Element buildActionButton(boolean eSign, String name, String labelKey, String param)
  {
      // The label key is resolved once here and again for the e-signature labels below.
      Input button = FormElements.createButton(name, pageContext.getResourceString(
          labelKey));

      // E-signature buttons are wrapped in an ESignatureField configured for certification update
      // or delete. The wrapper's rendered output is returned instead of the bare button.
      if (eSign) {
          ESignatureField eSignatureField = new ESignatureField(button);
          eSignatureField.setConfig(ESignatureConfig.CERTIFICATION_UPDATE_DELETE);
          // Uses the page context's assignment id, or null when absent, rather than this form's
          // assignmentId field.
          eSignatureField.setAssignmentIds(new String[] {pageContext.assignmentId().orNull()});
          eSignatureField.setLabels("", pageContext.getResourceString(labelKey));
          // The submit script is a decoded prefix followed by param. Every shown call passes an
          // empty param.
          eSignatureField.setOnSubmit(decrypt(9013, -31205) + param);
          eSignatureField.setCallback(decrypt(9016, 11371), new String[0]);

          ElementContainer container = new ElementContainer();
          container.addElement(eSignatureField.render());

          return container;
      } else {
          // Plain buttons get an inline click handler built as prefix, param and suffix.
          button.setOnClick(decrypt(9082, 23745) + param + decrypt(9187, -3153));
      }

      return button;
  }

  private Element buildSigningSection()
  {
    ElementContainer container = new ElementContainer();
    ContextManager contextManager = pageContext.getContextManager();

    // When signing is disabled, the returned container is empty and no request is stored in the
    // session.
    if (contextManager.getSigningConfig().isDisabled() == true) {
      return container;
    }

    String examTitle = "";
    String examId = "";

    // Without an exam, the widget gets blank title and id strings rather than nulls.
    if (exam != null) {
      examTitle = exam.getTitle();
      examId = exam.getLegacyCode();
    }

    SignatureWidget signatureWidget = new SignatureWidget(decrypt(8971, 724), decrypt(9046, 22675),
        examTitle, examId,
        pageContext.getResourceString(decrypt(9087, -23188)),
        pageContext.getBaseUrl(), decrypt(9211, -25122));
    // The widget's request is set to the certification object type and made non-selectable before
    // it is saved in the session under its own key.
    SignatureRequest request = signatureWidget.getRequest();
    request.setObjectType(ExamType.CERTIFICATION);
    request.setSelectable(false);

    pageContext.getUserSession().storeRequest(request, request.getSessionKey());

    // Stays empty. It is passed to processTemplate below as the template's resources.
    Map<String, Object> resources = new HashMap<String, Object>();

    Div row = FormElements.createRow();

    row.addElement(FormElements.createHidden(decrypt(9022, 19888), ""));

    row.addElement(new Label().addElement(
                      pageContext.getResourceString(decrypt(9050, -20327))));

    row.addElement(signatureWidget.generate());

    // The signer dropdown appears only when the configuration enables signer selection. It
    // receives the exam title as its match value.
    if (contextManager.getConfiguration().getSigningOptions().isSignerSelectionEnabled()) {
        row.addElement(buildSignerOptions(examTitle));
    }

    // One note line made of two resource strings joined by a decoded separator.
    row.addElement(FormElements.createNote(
        pageContext.getResourceString(decrypt(9041, 4654)) +
        decrypt(8972, -2458) +
        pageContext.getResourceString(decrypt(9189, 27475))));

    // Null when there is no exam. Otherwise holds the exam's language bundles as mapped by
    // PrimaryBundlePredicate.
    Map<String, String> languageBundles = exam == null
        ? null : PrimaryBundlePredicate.mapBundles(exam.getLanguageBundles());

    Div languageSelect = FormElements.createRow();

    languageSelect.setID(decrypt(8983, 2583));
    languageSelect.addElement(new Label().addElement(pageContext.
        getResourceString(decrypt(9007, 11870))).addElement(pageContext.
        processTemplate(decrypt(8975, -6100), resources)));

    // With at least one bundle a language selector is rendered. With none, the row gets a class
    // and an empty span that keeps the selector's element id, so the id is on the page in both
    // cases.
    if (languageBundles != null && languageBundles.size() >= 1) {
        languageSelect.addElement(new LanguageSelector(pageContext,
            languageBundles, certification.getLanguageBundleId(), decrypt(9076, -19418),
            decrypt(9076, -19418)).render());
    } else {
        languageSelect.setClass(decrypt(9188, -17275));
        languageSelect.addElement(new Span().setID(decrypt(9076, -19418)));
    }

    container.addElement(row);
    container.addElement(languageSelect);

    return container;
  }

  private Element buildPasswordSection()
  {
    // The signer picker shows the stored signer value and, when signerRecord exists, its display
    // name. Otherwise the name is blank.
    SignerInput signerInput = new SignerInput(decrypt(8971, 724), decrypt(9049, -21919),
        certification.getSigner(),
        signerRecord != null ? signerRecord.getDisplayName() : "",
        pageContext.getResourceString(decrypt(9087, -23188)),
        pageContext.getBaseUrl());

    Div row = FormElements.createRow();

    // The label and the generated picker are concatenated into one string before being added to
    // the row.
    row.addElement(new Label().addElement(pageContext.
        getResourceString(decrypt(9024, 8260))) + signerInput.generate());

    return row;
  }

  private Element buildDescriptionField()
  {
    // Four rows by twenty columns, pre-filled with the stored description.
    TextAreaField dataField = FormElements.createTextArea(decrypt(9079, 14508),
        certification.getDescription(), 4, 20,
        pageContext.getResourceString(decrypt(9057, -30608)));

    dataField.getTextArea().setClass(decrypt(9054, 19299));

    return dataField.render();
  }

  private Element buildNoteSection()
  {
    Div note = new Div();
    Div history = new Div();

    // The history block is rendered from the record using the page's bundle and locale.
    history.addElement(HistoryRenderer.renderHistory(pageContext.
        getBundle(), pageContext.getLocale(), certification));

    note.addElement(new Label().addElement(pageContext.getResourceString(
        decrypt(8967, 21486))));

    note.addElement(history);

    return note;
  }

  private Element buildCommentField()
  {
    // Text field for the comment, with 50 as both of its numeric size arguments.
    CellModel field = FormElements.createTextField(decrypt(9058, -19258), certification.getComment(), 50, 50,
        pageContext.getResourceString(decrypt(9072, -20896)));

    field.getInput().setClass(decrypt(9054, 19299));

    return field.render();
  }

  private Element buildActiveCheckbox()
  {
    // Checked only when the record's status is ACTIVE. The submitted value is formatBoolean(true),
    // so the field is present only when the box is ticked.
    return new CheckboxElement(decrypt(8964, 882), decrypt(8964, 882),
        TextUtils.formatBoolean(true),
        CertificationStatus.ACTIVE
        == certification.getStatus(), pageContext.getResourceString(decrypt(9077, 4346)),
                                       pageContext.getResourceString(decrypt(8996, 4994))).render();
  }

  private Element buildLanguageSelect()
  {
    String language = certification.getLanguage();
    // The factory builds the dropdown from the system languages and preselects the record's
    // language.
    Select selectList = SelectFactory.createLanguageSelect(pageContext.getBundle(), systemLanguages, language);

    return new SelectField(decrypt(9051, -11126), pageContext.getResourceString(decrypt(9198, -30173)),
                           decrypt(9051, -11126), selectList, pageContext.getBundle()).
        render();
  }

  private Element buildTypeSelect()
  {
    // The record's type code is boxed to Integer so it can be compared with the map's keys when
    // options are built.
    return new SelectField(decrypt(9184, 2448),
                           pageContext.getResourceString(decrypt(8998, 30943)),
                           decrypt(9184, 2448), buildOptions(Integer.valueOf(certification.getType()),
        typeLabels)).render();
  }

  private Element buildValiditySelect()
  {
    // Same pattern as the type select, using the validity code and validityLabels.
    return new SelectField(decrypt(9048, -6836),
                           pageContext.getResourceString(decrypt(9069, -26341)),
                           decrypt(9048, -6836), buildOptions(Integer.valueOf(certification.getValidity()),
        validityLabels)).render();
  }

  private Option[] buildOptions(Integer checked,
                                ImmutableMap<Integer, String> init)
  {
    // Produces one Option per map entry, in the immutable map's insertion order. EntryToOption
    // receives the checked value for each entry.
    return FluentIterable.from(init.entrySet()).transform(new EntryToOption(this, checked)).toArray(Option.class);
  }

  private Element buildTitleField()
  {
    // The title allows up to 1000 characters, against 85 for the name field below.
    CellModel field = FormElements.createTextField(decrypt(9065, -15579), certification.getTitle(),
        1000, 50,
        pageContext.getResourceString(decrypt(9008, -9540)));

    // Setting the bundle lets the field resolve its own localized text.
    field.setBundle(pageContext.getBundle());
    field.getInput().setClass(decrypt(9054, 19299));

    return field.render();
  }

  private Element buildNameField()
  {
    CellModel field = FormElements.createTextField(decrypt(9035, -29760), certification.getName(),
        85, 50,
        pageContext.getResourceString(decrypt(8994, 10106)));

    field.setBundle(pageContext.getBundle());
    field.getInput().setClass(decrypt(9054, 19299));

    return field.render();
  }

  private Element buildPermissionSection()
  {
    Div row = FormElements.createRow();
    // A null id maps to permission key 0. On the edit path that calls this, getId() has already
    // been dereferenced.
    String permissionKey = PermissionChecker.getPermissionKey(ObjectType.CERTIFICATION,
        (certification.getId() == null) ? 0 : certification.getId().intValue());

    row.addElement(new Label().addElement(pageContext.
        getResourceString(decrypt(9047, -28721))));

    // The link carries the record title and a resource label for the permission page of this
    // certification.
    row.addElement(PermissionLinks.createLink(pageContext.getBaseUrl(),
        pageContext.getUserSession(),
        ObjectType.CERTIFICATION,
        permissionKey, certification.getTitle(),
        pageContext.getResourceString(
        decrypt(9064, -643))));

    return row;
  }

  private Element buildDateSection()
  {
    Div row = FormElements.createRow();

    row.addElement(new Label().addElement(pageContext.getResourceString(
        decrypt(9014, -16156))));

    // The boolean and calendar factory are passed through to EKPDate.showDate together with the
    // page locale.
    row.addElement(EKPDate.showDate(certification.getDate(), true,
                               pageContext.getLocale(),
                               pageContext.calendarFactory()));

    return row;
  }

  private String buildSignerOptions(String currentSigner)
  {
    List<Option> list = new ArrayList<Option>();

    // A fixed first option with a decoded value always heads the list, ahead of the map's entries.
    list.add(new Option().setValue(decrypt(9204, 20275)).addElement(pageContext.
        getResourceString(decrypt(9030, 7038))));

    // Script used below as the select's change handler.
    String additionalSigner = decrypt(8974, 28699);

    for (Map.Entry<String, String> entry : languageLabels.entrySet()) {
      String value = entry.getKey();
      String title = entry.getValue();
      Option option = new Option().setValue(value);

      // An option is selected when its key, trimmed, equals the argument, trimmed. With a null
      // argument, no map option is marked selected.
      if (currentSigner != null) {
        option.setSelected(
            (currentSigner.trim()).equals(value.trim()));
      }

      if (title != null) {
        // Titled entries are shown through the page's title-and-id format, which combines title
        // and key.
        option.addElement(pageContext.getTitleAndIdFormat().format(new AttributeValueInfo(title, value)));
      }
      else {
        option.addElement(pageContext.getResourceString(decrypt(9059, 11148)));
      }

      list.add(option);
    }

    SelectField selected = new SelectField(decrypt(9061, 20589),
        pageContext.getResourceString(decrypt(8990, 5374)),
        decrypt(9061, 20589), list,
        pageContext.getLocale());

    selected.getSelect().setOnChange(additionalSigner);

    // Returns HTML text rather than an Element, because the caller adds it straight into a row.
    return selected.render().toString();
  }

  public final String buildCertificateLink()
  {
    // Image base path. The same value is reused inside the click script below.
    String base = pageContext.getContextManager().getResourcePaths().getImagePath("");
    String tooltip = pageContext.getBundle().getString(decrypt(9206, -28838));
    A certifyLink = new A();
    // Icon image whose alt text is the bundle tooltip. getString throws MissingResourceException
    // if the key is absent.
    certifyLink.addElement(new IMG(base + decrypt(8986, 20747), tooltip).setClass(decrypt(8989, 11777)));
    // The click handler embeds the image base path between two decoded script fragments.
    certifyLink.setOnClick(decrypt(9083, -4329) + base + decrypt(9214, 20974));
    certifyLink.setHref(decrypt(9185, 2377));
    return certifyLink.toString();
  }

  /** Render a select box of the option values. */
  private final SelectField buildOptionSelect(ResourceBundle bundle, OptionValue
                                              current)
  {
    // A linked list keeps the options in the order of OptionValue.values().
    List<Option> list = Lists.newLinkedList();

    for (OptionValue option : OptionValue.values()) {
      // Options with an empty label key show their own value as the label. The rest use a
      // localized label.
      if (option.getLabelKey().equals("")) {
        // With a null current value, the selection check compares against an empty string.
        list.add(buildOption((current == null) ? "" : current.getValue(), option.getValue()));
      }
      else {
        list.add(buildOption((current == null) ? "" : current.getValue(), option.getValue(),
            pageContext.getResourceString(option.getLabelKey())));
      }
    }

    // The select takes its locale from the supplied bundle rather than from the page context.
    return new SelectField(decrypt(9067, 10412),
                           pageContext.getResourceString(decrypt(8999, 7035)), decrypt(9067, 10412),
                           list, bundle.getLocale());
  }

  /** Build an option element from the string value. */
  private final Option buildOption(String selected, String option, String label)
  {
    // Selected exactly when the option value equals the given selection. The equals call is on
    // option, so a null selection marks nothing selected.
    return new Option(option).addElement(label).setSelected(option.equals(selected));
  }

  /** Build an option element from the string value. */
  private final Option buildOption(String selected, String option)
  {
    return new Option(option).addElement(option).setSelected(option.equals(selected));
  }

  Element buildAdvancedSection()
  {
    // The whole advanced block appears only when sharing options are enabled. Otherwise an empty
    // container is returned.
    if (pageContext.getContextManager().getSettings().getSharingOptions().isEnabled() == true) {
      Div sectionList = FormElements.createRow();
      
      sectionList.addElement(
          new H4().addElement(pageContext.getResourceString(decrypt(9200, -32126))));
          
      P desc = new P();
      
      desc.setClass(decrypt(8993, -6225));
      // Forces an explicit closing tag on the paragraph element.
      desc.setNeedClosingTag(true);
      sectionList.addElement(
          desc.addElement(
              pageContext.getResourceString(decrypt(9190, -13770))));
              
      Div optionBlock = FormElements.createRow();
      
      // The share-option select and the certificate icon link sit together in one row.
      optionBlock.addElement(buildOptionSelect(pageContext.getBundle(), 
                      certification.getShareOption()).render());
      optionBlock.addElement(buildCertificateLink());
      sectionList.addElement(optionBlock);
      Div timeSpan = FormElements.createRow();
      
      // Time limit and attempt limit are shown as short text fields holding the stored integers
      // converted to strings.
      CellModel field = FormElements.createShortTextField(decrypt(9074, -24369), 
                      Integer.toString(certification.getTimeLimit()), 
                      pageContext.getResourceString(decrypt(9031, 18609)));
                      
      // Both limit fields, and the count field later on, get the same decoded CSS class.
      field.getInput().setClass(decrypt(9012, 3239));
      timeSpan.addElement(field.render());
      sectionList.addElement(timeSpan);
      
      Div attempts = FormElements.createRow();
      field = FormElements.createShortTextField(decrypt(8995, 7014), 
                      Integer.toString(certification.getAttemptLimit()), 
                      pageContext.getResourceString(decrypt(9006, -11911)));
                      
      field.getInput().setClass(decrypt(9012, 3239));
      attempts.addElement(field.render());
      sectionList.addElement(attempts);
      
      return sectionList;
    } else {
      return new ElementContainer();
    }
  }

  Element buildContactSection()
  {
    Div row = FormElements.createRow();
    Div block = new Div();

    block.setClass(decrypt(9034, 7018));

    // True when signatureUrl has non-whitespace content. It drives both the widget below and the
    // attachment checkbox, in opposite directions.
    boolean signedToSignMail = !Validate.isBlank(signatureUrl);

    // The four parts are stacked in one block: boolean widget, request picker, help paragraph,
    // attachment options.
    block.addElement(buildCheckboxHtml(signedToSignMail));
    block.addElement(buildAddressSection());
    block.addElement(buildHelpParagraph());
    block.addElement(buildStatusSection(signedToSignMail));

    row.addElement(block);

    return row;
  }

  private String buildCheckboxHtml(boolean disabled)
  {
    // The flag is passed into the widget's fourth argument, named disabled here.
    return new BooleanWidget(decrypt(8961, 6562), decrypt(8961, 6562), "", disabled,
        pageContext.getBundle()
        .getString(decrypt(9080, 10490))).generate();
  }

  private Element buildAddressSection()
  {
    Div div = new Div();

    div.setClass(decrypt(8963, 15494));

    String requestName = certification.getRequestName();
    String requestId = certification.getRequestId();
    // When there is a request id, the id and name are joined with nothing between them. For
    // example, id 12 and name Audit give 12Audit.
    String selection = Validate.isBlank(requestId)
        ? "" : requestId + "" + requestName;

    SignatureRequestWidget widget = new SignatureRequestWidget(decrypt(8971, 724),
        decrypt(9005, 8697),
        selection, signatureUrl,
        pageContext.getResourceString(decrypt(9087, -23188)),
        pageContext.
        getBaseUrl(),
        decrypt(9194, -1637));

    // Single-selection, required request tied to the current user. It is stored in the session
    // under the same key that is passed as the widget's last constructor argument.
    widget.getRequest().setMultiple(false);
    widget.getRequest().setUser(pageContext.getUserSession().getCurrentUser());
    widget.getRequest().setRequired(true);
    pageContext.getUserSession().storeRequest(widget.getRequest(), decrypt(9194, -1637));

    div.addElement(widget.generate());

    return div;
  }

  private Element buildHelpParagraph()
  {
    P help = new P();

    // Text from the raw bundle rather than getResourceString, so a missing key throws
    // MissingResourceException.
    help.addElement(pageContext.getBundle()
                    .getString(decrypt(8982, -30908)));
    help.setID(decrypt(9068, -3969));
    help.setClass(decrypt(9043, 24528));

    return help;
  }

  private Element buildStatusSection(boolean disabled)
  {
    Div attachments = FormElements.createRow();
    Div block = new Div();

    block.setClass(decrypt(8963, 15494));

    // The checkbox starts in the record's attachment-enabled state.
    BooleanWidget notifyCheckbox = new BooleanWidget(decrypt(9210, 6460),
        decrypt(9210, 6460), "",
        certification.isAttachmentEnabled(),
        pageContext.getBundle()
        .getString(decrypt(8981, -58)));

    // Negates the caller's flag, so this checkbox is enabled only when a signature URL is present.
    notifyCheckbox.setDisabled(!disabled);

    block.addElement(notifyCheckbox.renderElement());
    block.addElement(buildAttachmentSection());
    attachments.addElement(block);

    return attachments;
  }

  private Element buildAttachmentSection()
  {
    Div attachments = new Div();

    attachments.setID(decrypt(9081, -18405));

    // Uses an empty class only when the record has a request id and attachments are enabled.
    // Otherwise it uses the same class that the empty language span gets.
    attachments
        .setClass(
            (!Strings.isNullOrEmpty(certification.getRequestId())
            && certification.isAttachmentEnabled())
        ?
        ""
        :
        decrypt(9188, -17275)
        );

    // Needs tooltipHelper, which exists only when the form was built with an e-signature marker.
    attachments.addElement(tooltipHelper.render(pageContext));

    return attachments;
  }

  Element buildOwnerSection()
  {
    Div row = FormElements.createRow();
    Label ownerLabel = new Label();

    ownerLabel.addElement(pageContext.getResourceString(decrypt(8997, 29228)));
    row.addElement(ownerLabel);

    // Owner picker. A null owner falls back to a decoded default value, and the display name comes
    // from pendingSigner when present.
    row.addElement(
          new SignerInput(
              decrypt(8971, 724), decrypt(8979, 27562),
              Optional.
              fromNullable(certification.
              getOwner()).or(decrypt(9195, 15804)),
              pendingSigner != null ? pendingSigner.getDisplayName() : "",
              pageContext.getResourceString(decrypt(9087, -23188)),
              pageContext.
              getBaseUrl()).generate());

    return row;
  }

  Element buildCountField()
  {
    Div row = FormElements.createRow();
    // Short text field for the maximum attempt count, with no label of its own. The label is built
    // around it below.
    Input countBox = FormElements.createShortTextField(decrypt(9029, 12395),
            Integer.toString(certification.getMaxAttempts()),
            "").getInput();

    countBox.setClass(decrypt(9012, 3239));

    Div countSpan = new Div();
    countSpan.setClass(decrypt(9073, -12476));
    countSpan.addElement(countBox);

    Label countLabel = new Label();
    countLabel.addElement(countSpan);
    // The label holds the input, then its resource text, then a generated help dialog.
    countLabel.addElement(pageContext.getResourceString(decrypt(9086, -2067)) +
                          new HelpDialog(decrypt(8970, -13092)).setContent(pageContext.getResourceString(decrypt(9212, 23729))).generate());

    row.addElement(countLabel);

    return row;
  }

  Element buildRadioSection()
  {
    Label expiryLabel = new Label();
    Div radioBoxes = FormElements.createRow();

    expiryLabel.addElement(pageContext.getResourceString(decrypt(9019, -8071)));
    radioBoxes.addElement(expiryLabel);

    // The three expiry radios are built in this order. They share one input name, so the browser
    // treats them as a single group.
    radioBoxes.addElement(buildNeverRadio())
        .addElement(buildValidPeriodRadio())
        .addElement(buildExpiryRadio());

    return radioBoxes;
  }

  Element buildNeverRadio()
  {
    // Checked when the record's expiry mode is NEVER. Its value is that mode's value, so the
    // submitted choice maps back to an ExpiryMode.
    FormField neverRadio = new FormField(decrypt(9075, -2112), decrypt(8985, -32578),
        ExpiryMode.NEVER.getValue(),
        ExpiryMode.NEVER.equals(
        certification.getExpiryMode()),
        pageContext.getResourceString(
        ExpiryMode.NEVER.getLabelKey()));

    // All three expiry radios use the same click script.
    neverRadio.getInput().setOnClick(decrypt(9020, -28104));

    return neverRadio.render();
  }

  Element buildExpiryRadio()
  {
    Div row = new Div();

    row.setClass(decrypt(9034, 7018));

    Div expirySpan = new Div();

    expirySpan.setClass(decrypt(8992, -10284));
    row.addElement(expirySpan);

    Timestamp expiration = certification.getExpiryDate();
    int currentYear;
    int currentMonth;
    int currentDay;
    Calendar calendar = pageContext.getContextManager()
                            .getCalendarProvider().get();
    // Read before setTime below. After setTime this calendar holds the expiry date instead of
    // today.
    int thisYear = calendar.get(Calendar.YEAR);

    if (expiration != null) {
      calendar.setTime(expiration);
      // Month comes from Calendar.MONTH, so it is zero-based: a March expiry gives 2.
      currentYear = calendar.get(Calendar.YEAR);
      currentMonth = calendar.get(Calendar.MONTH);
      currentDay = calendar.get(Calendar.DAY_OF_MONTH);

    }
    else {
      currentYear = calendar.get(Calendar.YEAR);
      // With no expiry date, month and day are set to -1 and the year to the current one.
      currentMonth = -1;
      currentDay = -1;
    }

    StringBuilder datestring = new StringBuilder();
    // Appends the month, day and year selects, built from the values above, with three decoded
    // field names and fixed options.
    FormElements.appendDateSelect(datestring,
        pageContext.calendarFactory(),
                           pageContext.getBundle(), currentMonth,
                           currentDay, currentYear, decrypt(8965, -21911), decrypt(9045, -28798),
                           decrypt(8969, -1288),
                           true, false, 0, 10, true);

    // Period input for the renewal unit and term, offering only days and years as units.
    Element datebox = Restriction.createPeriodInput(
        new DateUtil[]{DateUtil.DAYS, DateUtil.YEARS},
        new Restriction(certification.getRenewalUnit(), certification
        .getRenewalTerm()), pageContext.getBundle(), decrypt(9026, 3600), decrypt(9021, -3134),
        null, null, decrypt(9071, 2559));

    // The fixed-date radio's label is a resource string followed by the date selects' HTML.
    FormField expiryRadio = new FormField(decrypt(9025, -11856), decrypt(8985, -32578),
        ExpiryMode.FIXED_EXPIRE_DATE.getValue(), ExpiryMode.FIXED_EXPIRE_DATE
        .equals(certification.getExpiryMode()),
        pageContext.getResourceString(decrypt(8977, 30187)) +
        datestring.toString());

    expiryRadio.getInput().setOnClick(decrypt(9020, -28104));

    expirySpan.addElement(expiryRadio.render());
    // Hidden field holding today's year. It shares its name with the third name given to
    // appendDateSelect above.
    expirySpan.addElement(FormElements.createHiddenNumber(decrypt(8969, -1288), thisYear));
    expirySpan.addElement(FormElements.createHidden(decrypt(9215, 7210), ""));

    Div expirationDateSection = new Div();

    expirationDateSection.setClass(decrypt(8963, 15494));
    row.addElement(expirationDateSection);
    // A second span with the same class, inside its own section, holds the renewal checkbox.
    expirySpan = new Div();
    expirySpan.setClass(decrypt(8992, -10284));
    expirationDateSection.addElement(expirySpan);

    // The label's MessageFormat placeholder is filled with the renewal period input, and the
    // tooltip's HTML is appended.
    CheckboxElement notifyCheckbox = new CheckboxElement(decrypt(8991, 1057),
        decrypt(9208, 11083), "",
        certification.isRenewalEnabled(),
        MessageFormat.format(pageContext.getResourceString(
        decrypt(8984, 188)),
        datebox) + buildTooltip().generate());

    notifyCheckbox.getInput().setOnClick(decrypt(9042, -32151));
    // Another hidden field with the same decoded name as the one added to the first span.
    expirySpan.addElement(FormElements.createHidden(decrypt(9215, 7210), ""));
    expirySpan.addElement(notifyCheckbox.render());

    return row;
  }

  Element buildValidPeriodRadio()
  {
    Div blockList = new Div();

    blockList.setClass(decrypt(9034, 7018));

    Div validPeriodSpan = new Div();

    validPeriodSpan.setClass(decrypt(8992, -10284));
    blockList.addElement(validPeriodSpan);

    // Same period control as in buildExpiryRadio, but fed from the valid unit and term and given
    // its own field names.
    Element datebox = Restriction.createPeriodInput(
        new DateUtil[]{DateUtil.DAYS, DateUtil.YEARS},
        new Restriction(certification.getValidUnit(), certification
        .getValidTerm()), pageContext.getBundle(), decrypt(9017, -2485), decrypt(9055, 10944),
        null, null, decrypt(9071, 2559));
    // Radio for the VALID_PERIOD mode, with the period input embedded in its label through
    // MessageFormat.
    FormField validPeriodRadio = new FormField(decrypt(8987, -5132), decrypt(8985, -32578),
        ExpiryMode.VALID_PERIOD.getValue(), ExpiryMode.VALID_PERIOD.equals(
        certification.getExpiryMode()),
        MessageFormat.format(pageContext.getResourceString(decrypt(9027, -7030)), datebox));

    validPeriodRadio.getInput().setOnClick(decrypt(9020, -28104));
    validPeriodSpan.addElement(validPeriodRadio.render());

    Div expirationNotifySection = new Div();

    expirationNotifySection.setClass(decrypt(8963, 15494));
    blockList.addElement(expirationNotifySection);
    validPeriodSpan = new Div();
    validPeriodSpan.setClass(decrypt(8992, -10284));
    expirationNotifySection.addElement(validPeriodSpan);

    List<Option> options = new ArrayList<Option>();

    // One notify option per ValidityOption, in enum order. An option is selected when the record's
    // notify mode is that same constant.
    for (ValidityOption val : ValidityOption.values()) {
      options.add(new Option().setValue(val.getValue())
                      .setSelected(certification.getNotifyMode() == val)
                      .addElement(pageContext.getResourceString(val.
          getLabelKey())));
    }

    SelectField validPeriodSelect = new SelectField(decrypt(9060, -13170),
        pageContext.getResourceString(decrypt(9011, -10633)), decrypt(9060, -13170), options,
        pageContext.getLocale());

    // Only the select's label element, with the select inside it, is added, not the field's full
    // render.
    validPeriodSpan.addElement(validPeriodSelect.getLabelElement()
                      .addElement(validPeriodSelect.getSelect()));

    expirationNotifySection = new Div();
    expirationNotifySection.setClass(decrypt(8963, 15494));
    blockList.addElement(expirationNotifySection);
    validPeriodSpan = new Div();
    validPeriodSpan.setClass(decrypt(8992, -10284));
    expirationNotifySection.addElement(validPeriodSpan);

    CheckboxElement autoRenewalCheckbox = new CheckboxElement(decrypt(9044, -26540),
        decrypt(9044, -26540), "",
        certification.isAutoRenew(),
        pageContext.getResourceString(decrypt(9197, 24350)));
    HelpDialog renewalHelpDialog = new HelpDialog(
        decrypt(8973, -17538)).setContent(pageContext.
        getResourceString(decrypt(9199, -8492)));

    // The help dialog is added to the rendered checkbox's element registry.
    validPeriodSpan.addElement(autoRenewalCheckbox.render()
                      .addElementToRegistry(renewalHelpDialog.generate()));
    return blockList;
  }

  private HelpContent buildTooltip()
  {
    HelpDialog tooltip = new HelpDialog(decrypt(9003, 4948));

    // The tooltip content is the renewal-date preview built from the record's expiry date, renewal
    // unit and term.
    tooltip.setContent(buildDateOptions(certification.getExpiryDate(),
        certification.
        getRenewalUnit(), certification.getRenewalTerm()));

    return tooltip;
  }

  public Element buildDateOptions(Timestamp validExpire,
                                  DateUtil dateunit, int expireTerm)
  {
    Span dateOptions = new Span();

    // A zero term, missing unit or missing expiry date shows only a fallback message, with no date
    // lists.
    if (expireTerm == 0 || dateunit == null || validExpire == null) {
      dateOptions.addElement(
          pageContext.getResourceString(decrypt(9201, 18094)));

      return dateOptions;
    }

    // Throwaway record set up as fixed-date with renewal enabled, so calculateExpiry can be
    // called. It is never saved or returned.
    CertificationRecord cert = new CertificationRecord();

    cert.setExpiryMode(ExpiryMode.FIXED_EXPIRE_DATE);
    cert.setRenewalEnabled(true);
    cert.setExpiryDate(validExpire);
    cert.setRenewalTerm(expireTerm);
    cert.setRenewalUnit(dateunit);

    Timestamp timestamp = Clock.now();

    // The next expiry is calculated from the current time, not from validExpire. validExpire only
    // decides whether the past entry is shown.
    Timestamp nextExpiry = cert.calculateExpiry(pageContext
                                         .calendarFactory(), timestamp, dateunit, expireTerm);

    // If the stored expiry is already past, the list starts with one entry one term before
    // nextExpiry.
    if (validExpire.before(timestamp)) {
      Div alreadyExpiredDiv = new Div();

      alreadyExpiredDiv.setClass(decrypt(9002, -4450));
      alreadyExpiredDiv.addElement(new H4(pageContext
                                          .getResourceString(decrypt(8968, 25669))));

      UL alreadyExpired = new UL();

      alreadyExpired.addElement(new LI().addElement(formatDateOption(
          nextExpiry, dateunit, expireTerm, -1)));

      alreadyExpiredDiv.addElement(alreadyExpired);
      dateOptions.addElement(alreadyExpiredDiv);
    }

    Div upcomingRenewalsDiv = new Div();

    upcomingRenewalsDiv.setClass(decrypt(9213, -17111));
    upcomingRenewalsDiv.addElement(new H4(pageContext
                                          .getResourceString(decrypt(9000, 16599))));

    UL upcomingRenewals = new UL();

    // Three upcoming entries: nextExpiry itself, then one and two terms later.
    upcomingRenewals.addElement(new LI().addElement(formatDateOption(
        nextExpiry, dateunit, expireTerm, 0)));
    upcomingRenewals.addElement(new LI().addElement(formatDateOption(
        nextExpiry, dateunit, expireTerm, 1)));
    upcomingRenewals.addElement(new LI().addElement(formatDateOption(
        nextExpiry, dateunit, expireTerm, 2)));
    upcomingRenewalsDiv.addElement(upcomingRenewals);
    dateOptions.addElement(upcomingRenewalsDiv);

    return dateOptions;
  }

  private String formatDateOption(Timestamp target,
                                  DateUtil dateunit, int expireTerm, int futureIter)
  {
    Timestamp result;
    // The period is the term multiplied by the absolute iteration count. For a term of 2 years,
    // iteration 2 adds 4 years and iteration -1 subtracts 2 years.
    Restriction period = new Restriction(dateunit,
                                         expireTerm * Math.abs(futureIter), false);

    if (futureIter < 0) {
      result = period.subtractFrom(target);
    }
    else if (futureIter == 0) {
      // Iteration zero returns the target date unchanged.
      result = target;
    }
    else {
      result = period.addTo(target);
    }

    // Formats with the JVM default locale in medium style, not with the page's locale.
    return DateFormat.getDateInstance(DateFormat.MEDIUM,
                                      Locale.getDefault()).format(result);
  }

  /**
   * Builds the date options without a fully configured form.
   * @param context certification context supplying the page
   * @param timestamp expiry date
   * @param dateUtil renewal unit
   * @param expireTerm renewal term
   * @return the rendered date options
   */
  public static Element buildDateOptionsFor(CertificationContext context,
                                            Timestamp timestamp,
                                            DateUtil dateUtil,
                                            int expireTerm){
    // Every constructor argument except the page context is null. buildDateOptions reads only
    // pageContext, so this instance is enough for it.
    PageContext pageContext = context.getPageContext();
    CertificationForm certificationForm = new CertificationForm(pageContext,
                                                                null,
                                                                null,
                                                                null, null, null, null,
                                                                null, null, null, null, null, null);

    return certificationForm.buildDateOptions(timestamp, dateUtil,
                                              expireTerm);

  }

  private Element buildSignerList()
  {
    List<RuleField> fields = new ArrayList<RuleField>();
    ElementContainer container = new ElementContainer();

    // Offers rule fields only when the record has a non-blank signer and signerRecord exists. A
    // field qualifies when it resolves to a non-empty value for that signer.
    if (!Validate.isBlank(certification.getSigner()) && signerRecord != null) {
      for (RuleField field : RuleField.values()) {
        if (!"".equals(field.resolve(signerRecord))) {
          fields.add(field);
        }
      }
    }

    // The master toggle is checked when any field is already selected.
    Set<?> selected = certification.getSelectedFields();
    CheckboxElement toggle = FormElements.createCheckbox(decrypt(9009, -26706), "",
        !selected.isEmpty(), pageContext.getResourceString(decrypt(9063, -10618)));

    // With no fields to offer, the toggle is disabled and a notice replaces the list.
    if (fields.isEmpty()) {
      toggle.getInput().setDisabled(true);
    }

    container.addElement(toggle.render());

    if (fields.isEmpty()) {
      container.addElement(new Em(pageContext.getResourceString(decrypt(9196, 16088))));
      return container;
    }

    for (RuleField field : fields) {
      // Each checkbox's name is a decoded prefix followed by the field key, and it is checked when
      // the record's selected set contains that field.
      CheckboxElement checkbox = FormElements.createNamedCheckbox(decrypt(9036, 18331) + field.getKey(),
          field.getKey(), "", selected.contains(field), field.getLabel(pageContext.getBundle()));
      Div div = new Div();

      div.setClass(decrypt(9032, -8559));
      div.addElement(checkbox.render());
      container.addElement(div);
    }

    return container;
  }

  private Element buildCheckboxField()
  {
    // Checkbox reflecting whether the certification is optional.
    return FormElements.createCheckbox(decrypt(9192, -28725),
                          "", certification.isOptional(),
                          pageContext.getResourceString(decrypt(9053, 23926))).render();
  }

  private Element buildStorageSection()
  {
      ElementContainer container = new ElementContainer();
      // The upload field is registered in the session under the same name it was constructed with.
      // That name is appended to the upload URL below.
      FileUploadField fileUpload = new FileUploadField(decrypt(8976, -8388));

      fileUpload.setFormName(decrypt(8971, 724));
      // The field name matches the hidden input added below, which carries the current file path
      // or an empty string when none is set.
      fileUpload.setFieldName(decrypt(9004, 28481));
      fileUpload.setDisplayField(decrypt(9037, 10313));
      fileUpload.setMultiple(false);
      fileUpload.setRequired(true);

      pageContext.getUserSession().putFileUpload(decrypt(8976, -8388), fileUpload);

      container.addElement(FormElements.createHidden(decrypt(9004, 28481),
              (certification
              .getFilePath() == null) ? ""
              : certification
              .getFilePath()));

      A elementLink = buildTargetLink();
      // The display field is named to match setDisplayField above. It shows assignmentId
      // read-only, with the target link's HTML appended to its label.
      CellModel textbox = FormElements.createTextField(decrypt(9037, 10313), assignmentId, 48, 48,
              pageContext.getResourceString(decrypt(8978, 8429)) +
                      elementLink.toString());

      textbox.getInput().setReadOnly(true);
      container.addElement(textbox.render());

      // The save URL is the page base URL, a decoded path and the upload field's session key.
      String ownerSave = pageContext.getBaseUrl() +
              decrypt(9078, 32259) + decrypt(8976, -8388);
      // The save URL is wrapped between two decoded script fragments to form the upload button's
      // action.
      String ownerAction = decrypt(9205, -5725) + ownerSave +
              decrypt(9056, 23914);

      String ownerUpload = decrypt(9070, -17642);

      container.addElement(FormElements.createUploadButton(pageContext.getLayout(),
              pageContext.getBundle(), true,
              ownerAction, ownerUpload));

      return container;
  }

  private A buildTargetLink()
  {
    // Link URL made of a transaction URL and a decoded suffix. It is both the anchor's constructor
    // URL and its href.
    String actionUrl = pageContext.getTransactionUrl(decrypt(9010, -15949)) + decrypt(9038, 2510);
    String linkText = pageContext.getResourceString(decrypt(9193, -10791));
    A visiblity = new A(actionUrl, linkText);

    visiblity.setTarget(decrypt(9202, -5125));
    decrypt(9033, 24961);
    visiblity.setHref(actionUrl);
    visiblity.setOnClick(decrypt(9001, -24172));
    visiblity.setClass(decrypt(9032, -8559));

    return visiblity;
  }

  /**
   * Package-level static accessor for another instance's page context.
   */
  static PageContext pageContextOf(CertificationForm p)
  {
    return p.pageContext;
  }

  /** Decodes and caches the string stored under the given id. */
  private static String decrypt(int id, int key)
  {
    // The id is XORed with a fixed constant to get the cache and table index, so ids and indexes
    // map one-to-one within 16 bits.
    int index = (id ^ 0x2366) & 0xffff;

    if (DECRYPTED_STRINGS[index] == null) {
      char[] chars = ENCODED_STRINGS[index].toCharArray();
      // The encoded string's first char, masked to a byte, selects a shift from KEY_TABLE, so the
      // string itself helps fix its starting keys.
      int shift = KEY_TABLE[chars[0] & 0xff];
      // Even positions start from the key's low byte and odd positions from its second byte, each
      // minus the shift and wrapped into 0 to 255. Key 724 gives 212 and 2, so a shift of 10 makes
      // them 202 and 248.
      int evenKey = (key & 0xff) - shift;

      if (evenKey < 0) {
        evenKey += 256;
      }

      int oddKey = ((key & 0xffff) >>> 8) - shift;

      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          // After each char is decoded, its key is rotated right by three within eight bits and
          // XORed with the decoded char. Each char's key therefore depends on every earlier char
          // at the same parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        }
        else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }

      // The decoded result is interned and cached, so later calls with the same id skip decoding
      // and return the stored string whatever key they pass.
      DECRYPTED_STRINGS[index] = new String(chars).intern();
    }

    return DECRYPTED_STRINGS[index];
  }

}
