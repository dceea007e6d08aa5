/*
 * Renders the course-offering catalog page as HTML text. writeBody appends up to three sections
 * into the caller's buffer: a course section, a scope section and a final checkbox section. The
 * course section appears only for course nav items, and the scope section additionally needs
 * enrollment-policy editor access. writeScripts, writePageHeader and addFormElements add scripts,
 * the header and hidden form fields. State the caller supplies through the setters (buffers, id-
 * and code-keyed maps, flags, the selected type) must be in place before rendering, because the
 * writers read those fields directly. Form controls are also registered as items in the user
 * session under small integer slots, and most markup fragments, bundle keys and field names come
 * from decodeString, which lazily decodes entries of a table built once by the static initializer.
 */
package com.lorlator.view.catalog;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.policy.PolicyEntry;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enrollment.ObjectContainer;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.objects.ObjectType;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.item.ActionItem;
import com.lorlator.item.OptionItem;
import com.lorlator.item.TextOptionItem;
import com.lorlator.appl.organization.Organization;
import com.lorlator.screen.Layout;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.fields.FormField;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.fields.TextFieldElement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.I;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

/**
 * A page for displaying and changing course offering details.
 */
public final class CatalogPage extends BaseCatalogPage {
  /**
   * Becomes the initial content of the course section's text area. writeCourseSection reads this
   * field and not its own bodyBuffer parameter, so it must be set before writeBody runs.
   */
  private StringBuilder bodyBuffer;
  /**
   * Holds the value written into the hidden field by addFormElements. setHeaderBuffer must run
   * before that method, since calling toString on a null field throws NullPointerException.
   */
  private StringBuilder headerBuffer;
  /**
   * Sets the initial checked state of the first checkbox near the end of the scope section.
   */
  private boolean allowSelect;
  /**
   * When true, the scope section adds a second checkbox, and its checked state comes from
   * showNotice.
   */
  private boolean showExtraOption;
  /**
   * Sets the checked state of the checkbox in the final section. Only setEditable changes it; the
   * constructor's editable argument goes to the base page instead.
   */
  private boolean editable;
  private boolean showNotice;
  /**
   * Passed as the options of the option item that writeCourseSection registers, with a limit of 4.
   * addNotice appends to it in call order.
   */
  private final List<String> notices = new ArrayList<>();
  /**
   * Shown as the label of the audience field at the top of the scope section.
   */
  private String currentTarget;
  /**
   * Drives the organization rows. Each key is used as the row's id value; each value is a code
   * that organizationCodes maps to the displayed label. An empty map yields one blank row instead.
   */
  private Map<String, String> organizationNames = new HashMap<>();
  /**
   * Looked up with the same keys as organizationNames to supply the last value passed to each
   * organization row's first cell.
   */
  private Map<String, String> userGroupNames = new HashMap<>();
  private Map<String, String> organizationCodes = new HashMap<>();
  /**
   * Supplies the policy rows in iteration order. The default LinkedHashMap keeps insertion order,
   * but a map given to setScopeEntries brings its own ordering. An empty map yields one blank row.
   */
  private Map<String, PolicyEntry> scopeEntries = new LinkedHashMap<>();
  /**
   * Keyed by scope entry key; supplies the value shown in each policy row's first cell.
   */
  private Map<String, String> scopeLabels = new HashMap<>();
  /**
   * Keyed by a policy entry's code; supplies the label shown in that row's field cell.
   */
  private Map<String, String> groupLabels = new HashMap<>();
  /**
   * Holds a type code. It decides which scope radio starts checked and which of the two scope
   * tables is left without the extra style.
   */
  private String selectedType;
  /**
   * Maps a user id to the NameOrder used to format that user in the course section's select list.
   */
  private Map<String, NameOrder> userNameFormats = new HashMap<>();
  /**
   * Written as a notice near the top of the scope section whenever it is not blank.
   */
  private String helpText;
  /**
   * Filled once by the static initializer; decodeString reads one entry per slot.
   */
  private static final String[] encodedStrings;
  /**
   * Per-slot cache of decoded results, the same length as the table (171). A null slot means that
   * entry has not been decoded yet.
   */
  private static final String[] decodedStrings;

  // Builds the encoded string table read by decodeString.
  static {
    String[] table = new String[171];
    int count = 0;
    String source = "";
    int sourceLength = ""
        .length();
    // Length of the first chunk. After each chunk, the character that follows it gives the next
    // chunk's length, and the offset++ at the top of each round steps past that character.
    char chunkLength = '\u001b';
    int offset = -1;
    outer:
    while (true) {
      // Every chunk of the first source starts from key 33; the second source uses 118 (see the
      // assignment after the switch).
      int key = 33;
      offset++;
      String chunk = source.substring(offset, offset + chunkLength);
      // A mode of -1 marks the first pass. The switch below uses it to decide whether to move on
      // to the second source or to finish.
      int mode = -1;
      while (true) {
        int currentMode = mode;
        int previousMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int chunkKey = key;
        int pending;
        // A one-character chunk goes straight to the transform step. A longer chunk first passes
        // the end check, which fails while pos is 0, so in both cases position 0 is transformed
        // first.
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        while (true) {
          if (pending != 0) {
            int end = limit;
            char[] pendingBuffer = buffer;
            int pendingKey = chunkKey;
            limit = end;
            // Once pos reaches the chunk length, every character has been transformed. The chunk
            // is then interned and stored at the next free table index.
            if (end <= pos) {
              String decoded = new String(buffer).intern();
              int remaining = limit;
              // The default branch handles the first pass; when the first source runs out, it
              // switches to the second one. Case 0 handles the second pass, and at its end it
              // publishes the table, allocates the cache and leaves the outer loop.
              switch (currentMode) {
                case 0:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(offset);
                    break;
                  }
                  encodedStrings = table;
                  decodedStrings = new String[171];
                  break outer;
                default:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(offset);
                    continue outer;
                  }
                  // Starts the second source with an initial chunk length of 8. The offset of -1
                  // becomes 0 after the increment below, just as at the very start.
                  source = "";
                  sourceLength = ""
                      .length();
                  chunkLength = '\b';
                  offset = -1;
                  break;
              }
              // All second-pass chunks start from key 118 and are marked with mode 0, so the next
              // completed chunk goes through case 0.
              key = 118;
              offset++;
              chunk = source.substring(offset, offset + chunkLength);
              mode = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int xorKey = chunkKey;
          char[] target = buffer;
          int index = pos;
          while (true) {
            char[] dest = target;
            int destIndex = index;
            int baseKey = xorKey;
            char current = target[index];
            int mask;
            // The mask cycles through seven values by position. For example, position 9 takes the
            // branch for 9 % 7 = 2 and uses 53.
            switch (pos % 7) {
              case 0:
                mask = 187;
                break;
              case 1:
                mask = 16;
                break;
              case 2:
                mask = 53;
                break;
              case 3:
                mask = 7;
                break;
              case 4:
                mask = 232;
                break;
              case 5:
                mask = 124;
                break;
              default:
                mask = 32;
                break;
            }
            // Each char is XORed with key ^ mask. For key 33 at position 0 the combined value is
            // 33 ^ 187 = 154.
            dest[destIndex] = (char) (current ^ (baseKey ^ mask));
            pos++;
            // With a nonzero key, control goes back to the end check after each char. Characters
            // are therefore handled one at a time, from left to right.
            if (chunkKey != 0) {
              pending = 1;
              break;
            }
            xorKey = chunkKey;
            target = buffer;
            index = chunkKey;
          }
        }
      }
    }
  }

  /**
   * Hands every argument to the base page. None of this class's own fields are set here, so the
   * setters still have to be called before rendering.
   */
  public CatalogPage(
      final String baseUrl,
      final CourseOffering courseOffering,
      final String pageSettings,
      final String groupLabel,
      final boolean editable
  ) {
    super(baseUrl, courseOffering, pageSettings, groupLabel, editable);
  }

  public final void setBodyBuffer(final StringBuilder bodyBuffer) {
    this.bodyBuffer = bodyBuffer;
  }

  public final void setHeaderBuffer(final StringBuilder headerBuffer) {
    this.headerBuffer = headerBuffer;
  }

  public final void setTarget(final String target) {
    currentTarget = target;
  }

  public final void addNotice(final String noticeLabel) {
    notices.add(noticeLabel);
  }

  /**
   * Stores the caller's map reference without copying it, so entries the caller changes later show
   * up when the page is written.
   */
  public final void setOrganizationNames(final Map<String, String> organizationNames) {
    this.organizationNames = organizationNames;
  }

  public final void setUserGroupNames(final Map<String, String> userGroupNames) {
    this.userGroupNames = userGroupNames;
  }

  public final void setOrganizationCodes(final Map<String, String> organizationCodes) {
    this.organizationCodes = organizationCodes;
  }

  public void setAllowSelect(final boolean allowSelect) {
    this.allowSelect = allowSelect;
  }

  public void setShowNotice(final boolean showNotice) {
    this.showNotice = showNotice;
  }

  public void setShowExtraOption(final boolean showExtraOption) {
    this.showExtraOption = showExtraOption;
  }

  public final void setScopeEntries(final Map<String, PolicyEntry> scopeEntries) {
    this.scopeEntries = scopeEntries;
  }

  public final void setScopeLabels(final Map<String, String> scopeLabels) {
    this.scopeLabels = scopeLabels;
  }

  public final void setGroupLabels(final Map<String, String> groupLabels) {
    this.groupLabels = groupLabels;
  }

  public final void setSelectedType(final String selectedType) {
    this.selectedType = selectedType;
  }

  @Override
  protected void addFormElements(final PageContext pageContext, final Form form) {
    // The base page's elements come first, then three fixed text blocks, then the hidden field.
    super.addFormElements(pageContext, form);
    form.addElement(com.lorlator.util.FormElements.textBlock(decodeString(-20329, -24299)));
    form.addElement(com.lorlator.util.FormElements.textBlock(decodeString(-20310, 10750)));
    form.addElement(com.lorlator.util.FormElements.textBlock(decodeString(-20335, -13661)));
    // The hidden field's name is built from the same two parts as the name of the option item in
    // writeCourseSection, so both refer to one form field name. Its value is the current content
    // of headerBuffer.
    form.addElement(
        com.lorlator.util.FormElements.hiddenField(
            Organization.FIELD_PREFIX + decodeString(-20302, 27621),
            headerBuffer.toString()));
  }

  @Override
  public final void writeScripts(final StringBuilder bodyBuffer, final ResourceBundle bundle) {
    // Fragments are appended in a fixed order into the parameter buffer, not the bodyBuffer field.
    // Both localized messages go through escapeEcmaScript, so quotes or line breaks in them cannot
    // end the surrounding script string literal.
    bodyBuffer.append(decodeString(-20411, 17040));
    bodyBuffer.append(decodeString(-20373, -25307)
        + StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-20249, 18619)))
        + decodeString(-20241, 32181));
    bodyBuffer.append(decodeString(-20396, -3238));
    bodyBuffer.append(decodeString(-20231, 6909)
        + StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-20227, -8661)))
        + decodeString(-20241, 32181));
    bodyBuffer.append("");
    bodyBuffer.append(decodeString(-20226, 26952));
  }

  @Override
  public final void writePageHeader(final PageContext pageContext) {
    // The header is written directly into the page buffer, using the current page info and the
    // message bundle.
    final StringBuilder pageBuffer = pageContext.getPageBuffer();
    final Info page = pageContext.getContextManager().getInfo();
    final MessageBundle bundle = pageContext.getBundle();

    HtmlHeaderUtil.writeHeader(pageBuffer, decodeString(-20293, 118), bundle, page);
  }

  @Override
  public final void writeBody(
      final PageContext pageContext,
      final StringBuilder bodyBuffer
  ) {
    // The fragments appended here and in the last line of this method enclose every section that
    // writeBody adds.
    bodyBuffer.append(decodeString(-20277, -31875));
    // The course and scope sections are written only when the nav item's code maps to a course
    // item. Registration slots for the course section start at 1.
    if (NavItem.fromCode(offering.getNavItem().getCode()).isCourse()) {
      writeCourseSection(
          bodyBuffer,
          pageContext.getBundle(),
          1,
          pageContext.getBaseUrl(),
          pageContext.getUserSession(),
          pageContext
      );
      // The scope section additionally requires enrollment-policy editor access on the page
      // context's permissions.
      if (pageContext.getContextManager().getPermissions().hasAccess(
          Permission.ENROLLMENT_POLICY_EDITOR)) {
        writeScopeSection(bodyBuffer,
            pageContext.getBundle(),
            pageContext.getBaseUrl(),
            pageContext.getUserSession()
        );
      }
    }

    // The final checkbox section is written whatever the nav item is.
    writeNoneSection(pageContext.getBundle(), bodyBuffer);
    bodyBuffer.append(decodeString(-20252, -13030));
  }

  /**
   * Appends the course section in this order: a checkbox table whose rows depend on the nav item,
   * the capacity radios, a home-only block, a text area and a select of chosen users. It registers
   * an option item at slot next and an action item at next + 1; writeBody passes 1, so they occupy
   * slots 1 and 2.
   */
  private void writeCourseSection(
      final StringBuilder bodyBuffer,
      final ResourceBundle bundle,
      int next,
      final String baseUrl,
      final UserSession userSession,
      final PageContext pageContext
  ) {
    // Control flag supplied by the base page; the branches below depend on it.
    int loopFlag = BaseCatalogPage.getLoopFlag();
    String navCode = offering.getNavItem().getCode();
    bodyBuffer.append(
        new TR(new TD(bundle.getString(decodeString(-20268, -3244))).setColSpan(2)
            .setClass(decodeString(-20392, 17239))));

    Table cells = new Table();
    cells.addElement(new TR(new TD(new Em(bundle.getString(decodeString(-20225, 26037))))));
    cells.addElement(new TR(new TD(new BR())));
    // Starts checked when the offering has a non-blank course code.
    CheckboxElement elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20339, -21260),
        "",
        !Validate.isBlank(offering.getCourseCode()), bundle.getString(decodeString(-20336, 67)));

    cells.addElement(new TR(new TD(elem.getElement())));

    enrollableCheck:
    {
      // New-window nav items treat the offering as a CourseGroup; the cast throws
      // ClassCastException for any other type.
      if (offering.getNavItem().isNewWindow()) {
        elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20391, -17421),
            "",
            ((CourseGroup) offering).isEnrollable(), bundle.getString(decodeString(-20403, -21164))
            .replace("", ""));
        // For admins, addUserRow adds this checkbox with a click handler and an extra user row.
        // With a nonzero loopFlag the plain row below is then skipped; with a zero flag it is
        // added as well.
        if (pageContext.getContextManager().getSession().getUser().isAdmin()) {
          addUserRow(bundle, cells, elem);
          if (loopFlag != 0) {
            break enrollableCheck;
          }
        }
        cells.addElement(new TR(new TD(elem.getElement())));
      }
    }

    navSection:
    {
      // The home nav item treats the offering as an ObjectContainer. It adds rows for the
      // enrollable, enabled, limit, checked-with-label and value settings, in that order.
      if (navCode.equals(NavItem.homeItem.getCode())) {
        elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20391, -17421),
            "",
            ((ObjectContainer) offering).isEnrollable(), bundle.getString(decodeString(-20403, -21164)));
        homeEnrollableCheck:
        {
          if (pageContext.getContextManager().getSession().getUser().isAdmin()) {
            addUserRow(bundle, cells, elem);
            if (loopFlag != 0) {
              break homeEnrollableCheck;
            }
          }
          cells.addElement(new TR(new TD(elem.getElement())));
        }

        elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20240, 29446),
            "",
            ((ObjectContainer) offering).getEnrollmentSettings().isEnabled(),
            bundle.getString(decodeString(-20309, -26070)));
        // On this path the click handler is set without checking edit rights. On the CourseGroup
        // path below it is set only when the default role may edit.
        elem.getInput().setOnClick(decodeString(-20388, 17780));
        cells.addElement(
            new TR(new TD(elem.getElement())));

        elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20271, -21453),
            "",
            ((ObjectContainer) offering).getEnrollmentLimit(),
            bundle.getString(decodeString(-20283, -7341)));
        // The limit checkbox is disabled when enrollment is off or the default role may not edit,
        // so it is usable only when both conditions hold.
        elem.getInput().setDisabled(!((ObjectContainer) offering)
            .getEnrollmentSettings().isEnabled()
            || !pageContext.getContextManager().getRoles().getDefault().isEditAllowed());
        // The limit checkbox is preceded by the same leading fragment that addUserRow puts before
        // the user field.
        cells.addElement(
            new TR(new TD(decodeString(-20372, -4267) + elem.getElement())));

        boolean checked = ((ObjectContainer) offering).getEnrollmentSettings().isChecked();
        // The extra label is added only for users whose permissions are allowed all; otherwise
        // null is passed.
        elem = com.lorlator.util.FormElements.checkboxWithLabel(decodeString(-20308, -9649),
            "",
            checked,
            bundle.getString(decodeString(-20397, -25510)),
            pageContext.getContextManager().getPermissions().isAllowedAll()
                ? bundle.getString(decodeString(-20348, -1585)) : null
        );
        cells.addElement(
            new TR(new TD(elem.getElement())));

        elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20269, -28625),
            "",
            ((ObjectContainer) offering).getEnrollmentSettings().getValue(),
            bundle.getString(decodeString(-20404, -3779)));
        cells.addElement(
            new TR(new TD(elem.getElement())));
        // A nonzero loopFlag ends the block here, so the home path skips the CourseGroup rows
        // below.
        if (loopFlag != 0) {
          break navSection;
        }
      }

      // Every nav code that reaches this point treats the offering as a CourseGroup for the
      // enabled, limit, checked and value rows.
      elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20240, 29446),
          "",
          ((CourseGroup) offering).getEnrollmentSettings().isEnabled(),
          bundle.getString(decodeString(-20309, -26070)));
      if (pageContext.getContextManager().getRoles().getDefault().isEditAllowed()) {
        elem.getInput().setOnClick(decodeString(-20388, 17780));
      }

      cells.addElement(
          new TR(new TD(elem.getElement())));

      elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20271, -21453),
          "",
          ((CourseGroup) offering).getEnrollmentLimit(),
          bundle.getString(decodeString(-20283, -7341)));
      elem.getInput().setDisabled(
          !((CourseGroup) offering)
              .getEnrollmentSettings().isEnabled() || !pageContext.getContextManager().getRoles().getDefault()
              .isEditAllowed());
      cells.addElement(
          new TR(new TD(decodeString(-20372, -4267) + elem.getElement())));

      // The diagnostic nav item, compared by reference, gets no checked-with-label row.
      if (offering.getNavItem() != NavItem.diagnosticItem) {
        boolean checked = ((CourseGroup) offering).getEnrollmentSettings().isChecked();
        elem = com.lorlator.util.FormElements.checkboxWithLabel(decodeString(-20308, -9649),
            "",
            checked,
            bundle.getString(decodeString(-20397, -25510)),
            pageContext.getContextManager().getPermissions().isAllowedAll()
                ? bundle.getString(decodeString(-20348, -1585)) : null
        );
        cells.addElement(
            new TR(new TD(elem.getElement())));
      }

      elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20269, -28625),
          "",
          ((CourseGroup) offering)
              .getEnrollmentSettings().getValue(), bundle.getString(decodeString(-20404, -3779)));
      cells.addElement(
          new TR(new TD(elem.getElement())));

      // Compact nav items add a compact-mode checkbox. Its label is followed by an info icon whose
      // tooltip is localized for the page locale.
      if (offering.getNavItem().isCompact()) {
        elem = com.lorlator.util.FormElements.checkboxField(decodeString(-20412, -26177),
            "",
            ((CourseGroup) offering)
                .isCompactMode(), bundle.getString(decodeString(-20413, -895)) + " "
                + createInfoIcon(
                LocaleBundles.getString(decodeString(-20374, 22529), pageContext.getLocale())));
        cells.addElement(
            new TR(new TD(
                elem
                    .getElement())));
      }
    }

    // The whole checkbox table goes into a single row that spans both columns.
    bodyBuffer.append(new TR(new TD(cells).setColSpan(2)));
    bodyBuffer.append(decodeString(-20321, 18237));
    bodyBuffer.append(decodeString(-20320, -25441)).append(bundle.getString(decodeString(-20370, 18126)))
        .append(decodeString(-20250, -26549));
    bodyBuffer.append(decodeString(-20295, 28276));

    // The two capacity radios share one group name, so only one can be selected. This radio is
    // checked when the settings are not active; the next one is checked when they are.
    FormField field = com.lorlator.util.FormElements.radioField(decodeString(-20298, -24415),
        decodeString(-20314, -15266),
        "",
        !offering.getSettings().isActive(),
        bundle.getString(decodeString(-20346, 10198))
    );
    Input enrollRadio = field.getInput();
    enrollRadio.setOnClick(decodeString(-20286, -270));
    bodyBuffer.append(enrollRadio);
    bodyBuffer.append(field.getLabel()).append(decodeString(-20389, -25102));
    bodyBuffer.append(decodeString(-20295, 28276));

    // The capacity field accepts up to 5 characters, so at most 99999 can be typed. It is disabled
    // exactly when the first radio is checked.
    TextFieldElement limitCells = com.lorlator.util.FormElements.textField(
        decodeString(-20316, 23361),
        Integer.toString(
            offering.getCapacity()),
        "");
    limitCells.getInput().setMaxlength(5).setSize(5)
        .setDisabled
            (!offering.getSettings()
                .isActive());
    // MessageFormat receives the rendered capacity input as its argument, so the text field
    // appears inside the second radio's label.
    final String enrollLabel = MessageFormat.format(
        bundle.getString(decodeString(-20254, -26876)),
        limitCells.getInput());
    field = com.lorlator.util.FormElements.radioField(decodeString(-20270, 26671),
        decodeString(-20314, -15266),
        "",
        offering.getSettings().isActive(),
        enrollLabel
    );
    Input limitRadio = field.getInput();
    limitRadio.setOnClick(decodeString(-20401, 24538));
    bodyBuffer.append(limitRadio);
    bodyBuffer.append(field.getLabel()).append(decodeString(-20389, -25102));
    bodyBuffer.append(decodeString(-20321, 18237));

    // This option item is registered at slot next. Its name matches the hidden field from
    // addFormElements, and its value matches the name of the text area below.
    OptionItem option = new OptionItem(next);
    option.setLabel(decodeString(-20387, 1228));
    option.setName(Organization.FIELD_PREFIX + decodeString(-20302, 27621));
    option.setValue(Organization.FIELD_PREFIX + decodeString(-20253, -7175));
    option.setEditable(true);
    option.setVisible(true);
    option.setLimit(4);
    option.setOptions(notices);
    userSession.register(option, next);

    // The home-only block adds a status description, a second radio pair and a seat-limit field.
    if (navCode.equals(NavItem.homeItem.getCode())) {
      bodyBuffer.append(decodeString(-20320, -25441)).append(bundle.getString(decodeString(-20275, -23211)));
      // All statuses are copied into an ImmutableSet before joining, which drops duplicates; the
      // default statuses are joined as given.
      bodyBuffer.append(com.lorlator.util.FormElements.labelText(MessageFormat.format(pageContext.getBundle()
              .getString(decodeString(-20235, -2997)),
          joinCourseNames(ImmutableSet.copyOf(CourseStatus.getAllStatuses()), pageContext.getLocale()),
          joinCourseNames(CourseStatus.getDefaultStatuses(), pageContext.getLocale()))))
          .append(decodeString(-20250, -26549));
      bodyBuffer.append(decodeString(-20320, -25441)).append(bundle.getString(decodeString(-20306, 17273)))
          .append(decodeString(-20250, -26549));
      bodyBuffer.append(decodeString(-20295, 28276));

      // The second radio pair shares its own group. The first radio is checked when the settings
      // are compact, the other when they are not.
      final FormField touchCells = com.lorlator.util.FormElements.radioField(decodeString(-20390, -24871),
          decodeString(-20232, 7822),
          "",
          offering.getSettings()
              .isCompact(),
          bundle.getString(decodeString(-20259, 480))
      );
      final Input touchOption = touchCells.getInput();
      touchOption.setOnClick(decodeString(-20280, 25790));
      bodyBuffer.append(touchOption);
      bodyBuffer.append(touchCells.getLabel()).append(decodeString(-20389, -25102));
      bodyBuffer.append(decodeString(-20295, 28276));

      FormField pageCells = com.lorlator.util.FormElements.radioField(
          decodeString(-20324, 3993),
          decodeString(-20232, 7822),
          "",
          !offering.getSettings().isCompact(),
          bundle.getString(decodeString(-20294, -18500)));
      Input pageOption = pageCells.getInput();
      pageOption.setOnClick(decodeString(-20262, 12318));
      bodyBuffer.append(pageOption);

      // The seat-limit field holds up to 5 characters and is disabled while the settings are
      // compact, matching the first radio of the pair.
      TextFieldElement seatCells =
          com.lorlator.util.FormElements.textField(decodeString(-20349, 9716),
              Integer.toString(
                  offering.getSeatLimit()),
              "");

      seatCells.getInput().setMaxlength(5).setSize(5)
          .setDisabled
              (offering.getSettings
                  ().isCompact());

      bodyBuffer.append(pageCells.getLabel()).append(decodeString(-20389, -25102));
      bodyBuffer.append(decodeString(-20295, 28276));
      // As with capacity, the rendered seat input is passed as the pattern argument, so the field
      // appears inside the label text.
      bodyBuffer.append(MessageFormat.format(bundle.getString(decodeString(-20228, -29168)), seatCells.getInput()))
          .append(decodeString(-20389, -25102));
      bodyBuffer.append(decodeString(-20292, -4192));
      bodyBuffer.append(decodeString(-20321, 18237));
    }

    bodyBuffer.append(decodeString(-20260, -17770)).append(bundle.getString(decodeString(-20398, -5461)))
        .append(decodeString(-20246, 10501));
    // The link carries baseUrl and the option item's slot, followed by a fresh id from
    // TextUtils.nextId.
    bodyBuffer.append(decodeString(-20296, 23176)).append(baseUrl).append(decodeString(-20376, 19394))
        .append(next).append(decodeString(-20229, -30623));
    bodyBuffer.append(TextUtils.nextId()).append(decodeString(-20344, 32614)).append(decodeString(-20402, -26213))
        .append(bundle.getString(decodeString(-20279, 5753))).append(decodeString(-20300, -19341));

    // The text area is named after the option item's value and filled from the bodyBuffer field,
    // not from the buffer this method writes to.
    TextArea textArea = com.lorlator.util.FormElements.textAreaField(
        Organization.FIELD_PREFIX + decodeString(-20253, -7175),
        this.bodyBuffer.toString(),
        4,
        30,
        "").getTextArea();
    textArea.setStyle(decodeString(-20345, -6998));
    bodyBuffer.append(decodeString(-20415, 27703)).append(textArea).append(decodeString(-20389, -25102));
    // The action item takes the next slot; with writeBody's starting value of 1, it is registered
    // at 2.
    next++;

    ActionItem action = new ActionItem(
        next,
        decodeString(-20387, 1228),
        decodeString(-20245, 32438),
        decodeString(-20245, 32438),
        null,
        true,
        true);
    action.setEnabled(true);
    userSession.register(action, next);

    bodyBuffer.append(decodeString(-20333, 21237)).append(bundle.getString(decodeString(-20281, -18297)))
        .append(decodeString(-20246, 10501));
    bodyBuffer.append(decodeString(-20278, 21674));
    // The second link is built the same way but carries the action item's slot, and
    // TextUtils.nextId is called again for its id.
    bodyBuffer.append(baseUrl).append(decodeString(-20338, 18186)).append(next).append(decodeString(-20229, -30623))
        .append(TextUtils.nextId())
        .append(decodeString(-20344, 32614)).append(decodeString(-20402, -26213))
        .append(bundle.getString(decodeString(-20330, -21135)))
        .append(decodeString(-20300, -19341));

    List<Option> optionList = new ArrayList<>();
    // Builds one option per selected user id, using the NameOrder from userNameFormats (null for
    // ids the map lacks). When the formatter returns null, a bundle text is shown instead.
    for (final String userId : offering.getSelectedIds()) {
      NameOrder nameModel = userNameFormats.get(userId);
      NameFormat formatter = pageContext.getContextManager().getNameFormat();
      String displayName = formatter.formatNameAndPid(nameModel);
      String tooltip = formatter.formatForTooltip(nameModel, bundle);
      final Option selectOption = new Option()
          .setValue(userId)
          .addElement(displayName != null ? displayName : bundle.getString(decodeString(-20233, -1907)));
      selectOption.setTitle(tooltip);
      optionList.add(selectOption);
      // When loopFlag is 0, the loop stops after the first id, so the list holds at most one
      // option; otherwise every selected id is listed.
      if (loopFlag == 0) {
        break;
      }
    }

    // The same string is passed as the first and third arguments.
    final SelectField nameSelect = new SelectField(
        decodeString(-20328, -24869),
        "",
        decodeString(-20328, -24869),
        optionList,
        pageContext.getLocale());
    // Shows five rows and allows several options to be selected at once.
    nameSelect.getSelect()
        .setSize(5)
        .setMultiple(true)
        .setID(decodeString(-20375, 11474));
    nameSelect.getSelect().setStyle(decodeString(-20345, -6998));
    bodyBuffer.append(decodeString(-20239, 12615));
    bodyBuffer.append(nameSelect.getSelect());
    bodyBuffer.append(decodeString(-20274, -21133)).append(bundle.getString(decodeString(
        -20383,
        15242)))
        .append(decodeString(-20414, 25686));
  }

  private static final I createInfoIcon(final String tooltip) {
    final I img = new I();
    img.setTitle(decodeString(-20352, -24582));
    img.setClass(decodeString(-20385, 1));
    img.addAttribute(decodeString(-20304, -701), tooltip);
    img.addAttribute(decodeString(-20263, -19388), decodeString(-20311, 11305));
    return img;
  }

  public final void setUserNameFormats(final Map<String, NameOrder> userNameFormats) {
    this.userNameFormats = userNameFormats;
  }

  public final void setHelpText(final String helpText) {
    this.helpText = helpText;
  }

  /**
   * Appends the scope section: heading rows, an optional help notice, the audience field, a pair
   * of type radios, a policy-group table and an organization table (each with an add button), and
   * closing checkboxes. Each table row carries its index in its element ids.
   */
  private final void writeScopeSection(
      final StringBuilder bodyBuffer,
      final ResourceBundle bundle,
      final String baseUrl,
      final UserSession userSession
  ) {
    // Control flag supplied by the base page; the branches below depend on it.
    int baseFlag = BaseCatalogPage.getBaseFlag();
    bodyBuffer.append(decodeString(-20399, -19187)).append(decodeString(-20392, 17239))
        .append(decodeString(-20256, -17328))
        .append(bundle.getString(decodeString(-20243, -3242))).append(decodeString(-20389, -25102));
    bodyBuffer.append(decodeString(-20303, 12745)).append(bundle.getString(decodeString(-20276, 13932)))
        .append(decodeString(-20250, -26549));
    bodyBuffer.append(decodeString(-20325, -476));

    // The help notice is written only when helpText is not blank, and it is wrapped between its
    // own opening and closing fragments.
    if (!Validate.isBlank(helpText)) {
      bodyBuffer.append(decodeString(-20347, 27112));
      com.lorlator.view.NoticeWriter.writeNotice(bodyBuffer, helpText);
      bodyBuffer.append(decodeString(-20285, 18056));
    }

    // Editing requires module-editor permission and enrollment-policy editor access, both read
    // from the user session. writeBody checked the access on the page context's permissions.
    boolean edit = userSession.getPermissions().hasPermission(Permission.MODULE_EDITOR)
        && userSession.getPermissions().hasAccess(Permission.ENROLLMENT_POLICY_EDITOR);

    // In the audience field, currentTarget is the label, the offering's audience is the audience
    // value, and the field width is 50.
    bodyBuffer.append(new TR(new TD(bundle.getString(decodeString(-20337, -24192)) + decodeString(-20273, -23730)
        + buildField(
        bundle,
        userSession.getLayout(),
        baseUrl,
        decodeString(-20387, 1228),
        decodeString(-20297, -11137),
        currentTarget,
        decodeString(-20384, -16028),
        offering.getAudience(),
        edit,
        50)).setColSpan(2)));
    bodyBuffer.append(new TR(new TD(new BR()).setColSpan(2)));

    TR tr = new TR();
    tr.addElement(new TD(new Em(bundle.getString(decodeString(-20265, -1965)))).setColSpan(2));
    bodyBuffer.append(tr);
    bodyBuffer.append(new TR(new TD().setColSpan(2)));

    // Both type radios share one group and start checked when selectedType equals their type code,
    // ignoring case. Both radios get the same change handler.
    FormField org = com.lorlator.util.FormElements.radioField(decodeString(-20261, -2487),
        decodeString(-20318, -8482),
        ObjectType.ORGANIZATION.getCode(),
        ObjectType.ORGANIZATION.getCode().equalsIgnoreCase(selectedType),
        bundle.getString(decodeString(-20394, 14262))
    );
    org.getInput().setOnChange(decodeString(-20291, 11267));
    FormField user = com.lorlator.util.FormElements.radioField(decodeString(-20305, -26384),
        decodeString(-20318, -8482),
        ObjectType.USER_GROUP.getCode(),
        ObjectType.USER_GROUP.getCode().equalsIgnoreCase(selectedType),
        bundle.getString(decodeString(-20416, -17425))
    );
    user.getInput().setOnChange(decodeString(-20291, 11267));

    bodyBuffer.append(decodeString(-20234, -32026));
    bodyBuffer.append(org.getInput());
    bodyBuffer.append(org.getLabel().setStyle(decodeString(-20315, -22845)));
    bodyBuffer.append(user.getInput());
    bodyBuffer.append(user.getLabel());
    bodyBuffer.append(decodeString(-20393, 1315));
    bodyBuffer.append(new TR(new TD(new BR()).setColSpan(2)));

    Table table = new Table().setWidth(decodeString(-20284, -26699));
    table.setID(decodeString(-20322, 10667));

    final TR topicsRow = new TR()
        .addElement(new HeaderCell(bundle.getString(decodeString(-20416, -17425))))
        .addElement(new HeaderCell(bundle.getString(decodeString(-20337, -24192))))
        .addElement(new HeaderCell(bundle.getString(decodeString(-20407, -25069))))
        .addElement(new HeaderCell(""));

    table.addElement(topicsRow);

    // The count fields record the number of entries, or 1 when there are none. For example, 3
    // entries give 3, and an empty map gives 1, matching the single blank row rendered in that
    // case.
    int groupCount = scopeEntries.size() > 0 ? scopeEntries.size() : 1;
    table.addElement(new TR(new TD(com.lorlator.util.FormElements.countField(decodeString(-20332, 27218),
        groupCount)).setColSpan(3)));
    table.addElement(new TR(new TD(com.lorlator.util.FormElements.countField(decodeString(-20405, -31007),
        groupCount)).setColSpan(3)));

    // A blank row at index 0 goes in before the numbered rows. It carries the same style that is
    // applied below to the table of the type that is not selected.
    table.addElement(buildRow(bundle,
        baseUrl,
        userSession,
        edit,
        0,
        decodeString(-20301, -26463)).setStyle(decodeString(-20341, -32640)));

    int index = 1;
    groupRows:
    {
      // With no entries, one blank row is written at index 1. A zero baseFlag then leaves the
      // block, although the loop would not run on an empty map anyway.
      if (scopeEntries.isEmpty()) {
        table.addElement(buildRow(bundle, baseUrl, userSession, edit, index, decodeString(-20244, -2367)));
        if (baseFlag == 0) {
          break groupRows;
        }
      }
      // Rows are numbered from 1 in map order. Each row's id, percentage field id and
      // remove-button script end with that index, so the second entry uses index 2.
      for (Map.Entry<String, PolicyEntry> entry : scopeEntries.entrySet()) {
        String id = entry.getKey();
        PolicyEntry scopeRule = entry.getValue();
        String codeValue = scopeRule.getCode();
        int pct = scopeRule.getPercentage();

        TR row = new TR();
        row.setID(
            decodeString(-20244, -2367) + index);
        // The entry's percentage serves as both the field's value and its third argument.
        TextFieldElement labelModel =
            com.lorlator.util.FormElements.textField(decodeString(-20369, 18079) + index,
                String.valueOf(pct), String.valueOf(pct));
        labelModel.getDisplayElement().setID(decodeString(-20369, 18079) + index);

        final Input removeButton = com.lorlator.render.HtmlFactory.scriptButton(decodeString(-20251, 32714) + index
                + decodeString(-20242, -13642),
            bundle.getString(decodeString(-20255, -7525))
        );

        row.addElement(new TD(buildWideSection(bundle,
            userSession.getLayout(),
            baseUrl,
            userSession,
            decodeString(-20258, 9901) + index,
            id,
            decodeString(-20288, 26199) + index,
            scopeLabels.get(id),
            index)).setAlign(decodeString(-20327, 20559)));
        row.addElement(new TD(buildField(bundle,
            userSession.getLayout(),
            baseUrl,
            decodeString(-20387, 1228),
            decodeString(-20319, 17313) + index,
            groupLabels.get(codeValue),
            decodeString(-20351, 2362) + index,
            codeValue,
            edit,
            20)).setAlign(decodeString(-20327, 20559)));
        row.addElement(new TD(labelModel.getDisplayElement().setStyle(decodeString(-20312, -1592)))
            .setAlign(decodeString(-20327, 20559)));
        row.addElement(new TD(removeButton));
        table.addElement(row);
        index++;
        // A nonzero baseFlag stops the loop after the first entry; a zero flag writes every entry.
        if (baseFlag != 0) {
          break;
        }
      }
    }

    TR groupTableRow = new TR();
    groupTableRow.setClass(decodeString(-20272, 20263));
    groupTableRow.addElement(new TD(table).setColSpan(2));
    // The group table gets the extra style unless selectedType equals the user-group code exactly.
    // This comparison is case-sensitive, while the radio check above ignores case.
    if (!ObjectType.USER_GROUP.getCode().equals(selectedType)) {
      groupTableRow.setStyle(decodeString(-20341, -32640));
    }
    bodyBuffer.append(groupTableRow);

    final Input addButton = com.lorlator.render.HtmlFactory.scriptButton(decodeString(-20408, 1506),
        bundle.getString(decodeString(-20326, 9150))
    );
    TR addGroupRow = new TR();
    addGroupRow.setClass(decodeString(-20272, 20263));
    // The add-group row follows the same style rule as the table above, so the two appear
    // together.
    if (!ObjectType.USER_GROUP.getCode().equals(selectedType)) {
      addGroupRow.setStyle(decodeString(-20341, -32640));
    }
    addGroupRow.addElement(new TD(addButton).setColSpan(3));
    bodyBuffer.append(addGroupRow);

    Table orgTable = new Table().setWidth(decodeString(-20284, -26699));
    orgTable.setID(decodeString(-20313, -29561));

    final TR subTopicsRow = new TR()
        .addElement(new HeaderCell(bundle.getString(decodeString(-20394, 14262))))
        .addElement(new HeaderCell(bundle.getString(decodeString(-20337, -24192))))
        .addElement(new HeaderCell(""));
    orgTable.addElement(subTopicsRow);

    // The organization count follows the same rule as the group count: the map's size, or 1 when
    // it is empty.
    int orgCount = organizationNames.size() > 0 ? organizationNames.size() : 1;
    orgTable.addElement(new TR(new TD(com.lorlator.util.FormElements.countField(decodeString(-20247, -651),
        orgCount)).setColSpan(3)));
    int orgIndex = 1;

    orgRows:
    {
      // With no organizations, one blank row is written at index 1. It has the same cells and
      // delete button as the populated rows, but empty values.
      if (organizationNames.isEmpty()) {
        TR row = new TR();
        row.setID(decodeString(-20230, -1573) + orgIndex);
        final Input deleteButton = com.lorlator.render.HtmlFactory.scriptButton(decodeString(-20343, 12635) + orgIndex
                + decodeString(-20242, -13642),
            bundle.getString(decodeString(-20255, -7525))
        );
        row.addElement(new TD(buildRow2(bundle,
            userSession.getLayout(),
            baseUrl,
            userSession,
            decodeString(-20307, -6040) + orgIndex,
            "",
            decodeString(-20340, -1294) + orgIndex,
            "",
            orgIndex)).setAlign(decodeString(-20327, 20559)));
        row.addElement(new TD(buildField(bundle,
            userSession.getLayout(),
            baseUrl,
            decodeString(-20387, 1228),
            decodeString(-20381, 6263) + orgIndex,
            "",
            decodeString(-20266, 24404) + orgIndex,
            "",
            edit,
            20)).setAlign(decodeString(-20327, 20559)));
        row.addElement(new TD(deleteButton));
        orgTable.addElement(row);
        if (baseFlag == 0) {
          break orgRows;
        }
      }
      // Each entry's key is the row's id value and is also the key into userGroupNames. The
      // entry's value is a code, used both as the field value and as the key into
      // organizationCodes for the label.
      for (Map.Entry<String, String> entry : organizationNames.entrySet()) {
        String id = entry.getKey();
        String codeValue = entry.getValue();
        TR row = new TR();
        row.setID(decodeString(-20230, -1573) + orgIndex);
        final Input deleteButton = com.lorlator.render.HtmlFactory.scriptButton(decodeString(-20343, 12635) + orgIndex
                + decodeString(-20242, -13642),
            bundle.getString(decodeString(-20255, -7525))
        );

        row.addElement(new TD(buildRow2(bundle,
            userSession.getLayout(),
            baseUrl,
            userSession,
            decodeString(-20307, -6040) + orgIndex,
            id,
            decodeString(-20340, -1294) + orgIndex,
            this.userGroupNames.get(id),
            orgIndex)).setAlign(decodeString(-20327, 20559)));
        row.addElement(new TD(buildField(bundle,
            userSession.getLayout(),
            baseUrl,
            decodeString(-20387, 1228),
            decodeString(-20381, 6263) + orgIndex,
            organizationCodes.get(codeValue),
            decodeString(-20266, 24404) + orgIndex,
            codeValue,
            edit,
            20)).setAlign(decodeString(-20327, 20559)));
        row.addElement(new TD(deleteButton));
        orgTable.addElement(row);
        orgIndex++;
        // As in the group loop, a nonzero baseFlag stops after the first organization.
        if (baseFlag != 0) {
          break;
        }
      }
    }

    TR orgTableRow = new TR();
    orgTableRow.setClass(decodeString(-20290, -6019));
    orgTableRow.addElement(new TD(orgTable).setColSpan(2));
    // The organization table and its add row get the extra style unless selectedType equals the
    // organization code exactly.
    if (!ObjectType.ORGANIZATION.getCode().equals(selectedType)) {
      orgTableRow.setStyle(decodeString(-20341, -32640));
    }
    bodyBuffer.append(orgTableRow);

    final Input addOrgButton = com.lorlator.render.HtmlFactory.scriptButton(decodeString(-20386, -9160),
        bundle.getString(decodeString(-20238, 8510))
    );
    TR addOrgRow = new TR();
    addOrgRow.setClass(decodeString(-20290, -6019));
    if (!ObjectType.ORGANIZATION.getCode().equals(selectedType)) {
      addOrgRow.setStyle(decodeString(-20341, -32640));
    }
    addOrgRow.addElement(new TD(addOrgButton).setColSpan(3));
    bodyBuffer.append(addOrgRow);

    bodyBuffer.append(new TR(new TD(new BR()).setColSpan(2)));

    // The closing checkbox reflects allowSelect. Its input, a fixed fragment and its label are
    // appended inside the same opening and closing fragments.
    CheckboxElement checkModel = com.lorlator.util.FormElements.checkboxField(
        decodeString(-20350, -1484),
        "",
        allowSelect,
        bundle.getString(decodeString(-20267, -11074)));
    bodyBuffer.append(decodeString(-20264, -10677));
    bodyBuffer.append(checkModel.getInput() + decodeString(-20248, -18297));
    bodyBuffer.append(checkModel.getLabel());
    bodyBuffer.append(decodeString(-20389, -25102));

    // The second checkbox appears only when showExtraOption is set, and its checked state comes
    // from showNotice.
    if (showExtraOption) {
      CheckboxElement noticeModel = com.lorlator.util.FormElements.checkboxField(decodeString(-20331, -2720),
          "",
          this.showNotice,
          bundle.getString(decodeString(-20371, 21888))
      );
      bodyBuffer.append(decodeString(-20264, -10677)).append(noticeModel.getInput() + decodeString(-20248, -18297));
      bodyBuffer.append(noticeModel.getLabel());
      bodyBuffer.append(decodeString(-20389, -25102));
    }
  }

  /**
   * Builds a blank policy row with the same id scheme, cells and remove button as the populated
   * rows in writeScopeSection, but with empty values. The row id is opt plus index, so
   * writeScopeSection's call with index 0 gives the first prefix followed by 0.
   */
  private TR buildRow(
      final ResourceBundle bundle,
      final String baseUrl,
      final UserSession userSession,
      final boolean edit,
      int index,
      final String opt
  ) {
    final TR row = new TR();
    row.setID(opt + index);

    TextFieldElement labelModel = com.lorlator.util.FormElements.textField(decodeString(-20369, 18079) + index,
        "", "");
    labelModel.getDisplayElement().setID(decodeString(-20369, 18079) + index);
    Input removeButton = com.lorlator.render.HtmlFactory.scriptButton(
        decodeString(-20251, 32714) + index + decodeString(-20242, -13642),
        bundle.getString(decodeString(-20255, -7525))
    );

    row.addElement(new TD(buildWideSection(bundle,
        userSession.getLayout(),
        baseUrl,
        userSession,
        decodeString(-20258, 9901) + index,
        "",
        decodeString(-20288, 26199) + index,
        "",
        index)).setAlign(decodeString(-20327, 20559)));
    row.addElement(new TD(buildField(bundle,
        userSession.getLayout(),
        baseUrl,
        decodeString(-20387, 1228),
        decodeString(-20319, 17313) + index,
        "",
        decodeString(-20351, 2362) + index,
        "",
        edit,
        20)).setAlign(decodeString(-20327, 20559)));
    row.addElement(new TD(labelModel.getDisplayElement().setStyle(decodeString(-20312, -1592)))
        .setAlign(decodeString(-20327, 20559)));
    row.addElement(new TD(removeButton));

    return row;
  }

  /**
   * Returns a container of four elements: a labeled input built from value and audience, a
   * read-only text field of the given size, a titled checkbox around markup from FieldRenderer,
   * and a checkbox element. The edit flag is passed to the last two.
   */
  private ElementContainer buildField(
      final ResourceBundle bundle,
      final Layout layout,
      final String baseUrl,
      final String id,
      final String name,
      String label,
      final String value,
      final String audience,
      final boolean edit,
      int size
  ) {
    ElementContainer composite = new ElementContainer();
    // A blank label is replaced with an empty label before the text field is built.
    label = Validate.isBlank(label) ? "" : label;

    TextFieldElement elem = com.lorlator.util.FormElements.textField(name, label,
        bundle.getString(decodeString(-20337, -24192)));
    composite.addElement(com.lorlator.util.FormElements.labeledInput(value, value, audience).toElement());
    composite.addElement(elem.getInput().setSize(size).setReadOnly(true));

    String fieldElement = com.lorlator.screen.FieldRenderer.renderField(baseUrl,
        id,
        value,
        name,
        audience,
        decodeString(-20299, -7162),
        null
    );
    // The titled checkbox's id is a fixed prefix followed by value, so rows with different values
    // get different ids.
    String fieldId = decodeString(-20395, -7531) + value;
    composite.addElement(com.lorlator.util.FormElements.checkboxWithTitle(fieldElement,
        bundle.getString(decodeString(-20282, 7046)), edit, fieldId));

    composite.addElement(com.lorlator.util.FormElements.checkboxElement(value, name,
        bundle.getString(decodeString(-20317, 10645)), edit));

    return composite;
  }

  /**
   * Registers a non-editable OptionItem named tag, with valueName as its value. appendField then
   * writes that item's markup into a new buffer, and the resulting text is returned as a single
   * container element.
   */
  private ElementContainer buildRow2(
      final ResourceBundle bundle,
      final Layout layout,
      final String baseUrl,
      final UserSession userSession,
      final String tag,
      final String id,
      String valueName,
      String codeValue,
      int index
  ) {
    StringBuilder buffer = new StringBuilder();
    int suffix = 3;
    // Shifting by 3 keeps the organization slots above the course section's 1 and 2; organization
    // row 1 registers at slot 4.
    index += suffix;

    OptionItem option = new OptionItem(index);
    option.setLabel(decodeString(-20387, 1228));
    option.setName(tag);
    option.setValue(valueName);
    option.setEditable(false);
    userSession.register(option, index);

    com.lorlator.util.FormElements.appendField(
        buffer,
        bundle,
        layout,
        baseUrl,
        option.getId(),
        decodeString(-20400, 6133) + index,
        option.getValue(),
        id,
        option.getFlag(),
        codeValue,
        decodeString(-20410, -9192),
        pageSettings,
        "",
        20,
        "");
    return new ElementContainer().addElement(buffer.toString());
  }

  /**
   * Works like buildRow2 but registers a TextOptionItem and uses different name fragments around
   * the index.
   */
  private ElementContainer buildWideSection(
      final ResourceBundle bundle,
      final Layout layout,
      final String baseUrl,
      final UserSession userSession,
      final String tag,
      final String id,
      String valueName,
      String codeValue,
      int index
  ) {
    StringBuilder buffer = new StringBuilder();
    int suffix = 10;
    // Shifting by 10 puts policy rows in their own slot range: the blank template at index 0
    // registers at 10, and row 1 at 11.
    index += suffix;

    TextOptionItem option = new TextOptionItem(index);
    option.setLabel(decodeString(-20387, 1228));
    option.setName(tag);
    option.setValue(valueName);
    option.setEditable(false);
    userSession.register(option, index);
    com.lorlator.util.FormElements.appendField(
        buffer,
        bundle,
        layout,
        baseUrl,
        option.getId(),
        decodeString(-20287, -2876) + index + decodeString(-20237, -15504),
        option.getValue(),
        id,
        option.getFlag(),
        codeValue,
        decodeString(-20410, -9192),
        pageSettings,
        "",
        20,
        "");
    return new ElementContainer().addElement(buffer.toString());
  }

  public final void setEditable(final boolean editable) {
    this.editable = editable;
  }

  /**
   * Writes a heading row and a table holding a note, a spacer and one checkbox. The checkbox label
   * reuses the heading's bundle key, and its checked state comes from the editable field.
   */
  private void writeNoneSection(final ResourceBundle bundle, final StringBuilder bodyBuffer) {
    bodyBuffer.append(new TR(new TD(bundle.getString(decodeString(-20406, 1678))).setColSpan(2)
        .setClass(decodeString(-20392, 17239))));

    Table table = new Table();
    table.addElement(new TR(new TD(new Em(bundle.getString(decodeString(-20409, -30212))))));
    table.addElement(new TR(new TD(new BR())));
    final CheckboxElement checkbox = com.lorlator.util.FormElements.checkboxField(decodeString(-20342, -8071),
        "", editable, bundle.getString(decodeString(-20406, 1678)));
    table.addElement(new TR(new TD(checkbox.getElement())));
    bodyBuffer.append(table);
  }

  @Override
  public String getPageTitle(final PageContext pageContext) {
    // The title is a single bundle lookup.
    return pageContext.getBundle().getString(decodeString(-20236, -28466));
  }

  /**
   * Maps each status to a label through a CourseStatusLabel for the given locale, in the
   * collection's iteration order, and joins the labels with a fixed separator.
   */
  private static String joinCourseNames(Collection<CourseStatus> statuses, Locale locale) {
    return StringUtils.join(
        Lists.transform(
            Lists.newArrayList(statuses),
            new CourseStatusLabel(locale)
        ),
        decodeString(-20289, 17235)
    );
  }

  /**
   * Builds a checkbox labeled with the offering's display name. Despite its name, the local
   * disabled holds the enrollable flag, and the input is disabled when the offering is not
   * enrollable.
   */
  private Element buildUserField(
      final CourseOffering courseOffering,
      final ResourceBundle bundle
  ) {
    CheckboxElement elementModel = com.lorlator.util.FormElements.checkboxField(
        decodeString(-20334, 5074),
        "",
        courseOffering.getDisplayName(),
        bundle.getString(decodeString(-20323, -5272)));
    boolean disabled = false;
    int baseFlag = BaseCatalogPage.getBaseFlag();
    if (courseOffering instanceof CourseGroup) {
      disabled = ((CourseGroup) courseOffering).isEnrollable();
      // With a zero baseFlag, a CourseGroup returns here. Otherwise an offering that is also an
      // ObjectContainer has its flag overwritten below.
      if (baseFlag == 0) {
        elementModel.getInput().setDisabled(!disabled);
        return elementModel.getElement();
      }
    }
    if (courseOffering instanceof ObjectContainer) {
      disabled = ((ObjectContainer) courseOffering).isEnrollable();
    }
    // An offering that is neither type keeps false, so its checkbox ends up disabled.
    elementModel.getInput().setDisabled(!disabled);
    return elementModel.getElement();
  }

  /**
   * Sets a click handler on the given checkbox, which also affects any later use of that same
   * element. It then adds the checkbox row, followed by a row with the leading fragment and the
   * user field for the page's offering.
   */
  protected void addUserRow(
      final ResourceBundle bundle,
      final Table cells,
      final CheckboxElement checkboxModel
  ) {
    checkboxModel.getInput().setOnClick(decodeString(-20257, 26804));
    cells.addElement(new TR(new TD(checkboxModel.getElement())));
    cells.addElement(new TR(new TD(decodeString(-20372, -4267) + buildUserField(offering, bundle))));
  }

  /**
   * Returns the entry at slot (n ^ 0xffffb0c9) & 0xffff, decoding it on first use and then serving
   * it from the cache. The slot must be below 171, or the array access throws. seed supplies the
   * two starting keys.
   */
  private static String decodeString(int n, int seed) {
    int slot = (n ^ 0xffffb0c9) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int key;
      int high;
      // The low byte of the entry's first char selects a base key through this 256-way switch; the
      // default covers 255.
      switch (chars[0] & 0xff) {
        case 0:
          key = 234;
          break;
        case 1:
          key = 211;
          break;
        case 2:
          key = 124;
          break;
        case 3:
          key = 42;
          break;
        case 4:
          key = 39;
          break;
        case 5:
          key = 244;
          break;
        case 6:
          key = 78;
          break;
        case 7:
          key = 210;
          break;
        case 8:
          key = 142;
          break;
        case 9:
          key = 79;
          break;
        case 10:
          key = 35;
          break;
        case 11:
          key = 143;
          break;
        case 12:
          key = 138;
          break;
        case 13:
          key = 154;
          break;
        case 14:
          key = 104;
          break;
        case 15:
          key = 224;
          break;
        case 16:
          key = 245;
          break;
        case 17:
          key = 10;
          break;
        case 18:
          key = 88;
          break;
        case 19:
          key = 7;
          break;
        case 20:
          key = 132;
          break;
        case 21:
          key = 219;
          break;
        case 22:
          key = 19;
          break;
        case 23:
          key = 226;
          break;
        case 24:
          key = 233;
          break;
        case 25:
          key = 223;
          break;
        case 26:
          key = 242;
          break;
        case 27:
          key = 114;
          break;
        case 28:
          key = 213;
          break;
        case 29:
          key = 177;
          break;
        case 30:
          key = 91;
          break;
        case 31:
          key = 45;
          break;
        case 32:
          key = 121;
          break;
        case 33:
          key = 57;
          break;
        case 34:
          key = 162;
          break;
        case 35:
          key = 116;
          break;
        case 36:
          key = 206;
          break;
        case 37:
          key = 232;
          break;
        case 38:
          key = 46;
          break;
        case 39:
          key = 93;
          break;
        case 40:
          key = 231;
          break;
        case 41:
          key = 171;
          break;
        case 42:
          key = 118;
          break;
        case 43:
          key = 15;
          break;
        case 44:
          key = 74;
          break;
        case 45:
          key = 123;
          break;
        case 46:
          key = 34;
          break;
        case 47:
          key = 8;
          break;
        case 48:
          key = 125;
          break;
        case 49:
          key = 38;
          break;
        case 50:
          key = 96;
          break;
        case 51:
          key = 75;
          break;
        case 52:
          key = 229;
          break;
        case 53:
          key = 148;
          break;
        case 54:
          key = 156;
          break;
        case 55:
          key = 17;
          break;
        case 56:
          key = 221;
          break;
        case 57:
          key = 199;
          break;
        case 58:
          key = 144;
          break;
        case 59:
          key = 101;
          break;
        case 60:
          key = 41;
          break;
        case 61:
          key = 179;
          break;
        case 62:
          key = 66;
          break;
        case 63:
          key = 20;
          break;
        case 64:
          key = 77;
          break;
        case 65:
          key = 130;
          break;
        case 66:
          key = 24;
          break;
        case 67:
          key = 167;
          break;
        case 68:
          key = 70;
          break;
        case 69:
          key = 230;
          break;
        case 70:
          key = 110;
          break;
        case 71:
          key = 84;
          break;
        case 72:
          key = 107;
          break;
        case 73:
          key = 185;
          break;
        case 74:
          key = 214;
          break;
        case 75:
          key = 146;
          break;
        case 76:
          key = 209;
          break;
        case 77:
          key = 246;
          break;
        case 78:
          key = 184;
          break;
        case 79:
          key = 236;
          break;
        case 80:
          key = 161;
          break;
        case 81:
          key = 98;
          break;
        case 82:
          key = 71;
          break;
        case 83:
          key = 28;
          break;
        case 84:
          key = 56;
          break;
        case 85:
          key = 203;
          break;
        case 86:
          key = 43;
          break;
        case 87:
          key = 13;
          break;
        case 88:
          key = 192;
          break;
        case 89:
          key = 115;
          break;
        case 90:
          key = 117;
          break;
        case 91:
          key = 151;
          break;
        case 92:
          key = 204;
          break;
        case 93:
          key = 207;
          break;
        case 94:
          key = 248;
          break;
        case 95:
          key = 65;
          break;
        case 96:
          key = 227;
          break;
        case 97:
          key = 243;
          break;
        case 98:
          key = 194;
          break;
        case 99:
          key = 181;
          break;
        case 100:
          key = 32;
          break;
        case 101:
          key = 106;
          break;
        case 102:
          key = 109;
          break;
        case 103:
          key = 201;
          break;
        case 104:
          key = 52;
          break;
        case 105:
          key = 141;
          break;
        case 106:
          key = 103;
          break;
        case 107:
          key = 9;
          break;
        case 108:
          key = 54;
          break;
        case 109:
          key = 200;
          break;
        case 110:
          key = 94;
          break;
        case 111:
          key = 173;
          break;
        case 112:
          key = 69;
          break;
        case 113:
          key = 31;
          break;
        case 114:
          key = 252;
          break;
        case 115:
          key = 97;
          break;
        case 116:
          key = 170;
          break;
        case 117:
          key = 122;
          break;
        case 118:
          key = 23;
          break;
        case 119:
          key = 0;
          break;
        case 120:
          key = 81;
          break;
        case 121:
          key = 140;
          break;
        case 122:
          key = 155;
          break;
        case 123:
          key = 67;
          break;
        case 124:
          key = 11;
          break;
        case 125:
          key = 195;
          break;
        case 126:
          key = 119;
          break;
        case 127:
          key = 255;
          break;
        case 128:
          key = 150;
          break;
        case 129:
          key = 254;
          break;
        case 130:
          key = 83;
          break;
        case 131:
          key = 55;
          break;
        case 132:
          key = 188;
          break;
        case 133:
          key = 241;
          break;
        case 134:
          key = 190;
          break;
        case 135:
          key = 53;
          break;
        case 136:
          key = 127;
          break;
        case 137:
          key = 51;
          break;
        case 138:
          key = 1;
          break;
        case 139:
          key = 178;
          break;
        case 140:
          key = 176;
          break;
        case 141:
          key = 166;
          break;
        case 142:
          key = 134;
          break;
        case 143:
          key = 4;
          break;
        case 144:
          key = 218;
          break;
        case 145:
          key = 145;
          break;
        case 146:
          key = 50;
          break;
        case 147:
          key = 26;
          break;
        case 148:
          key = 189;
          break;
        case 149:
          key = 33;
          break;
        case 150:
          key = 160;
          break;
        case 151:
          key = 247;
          break;
        case 152:
          key = 92;
          break;
        case 153:
          key = 135;
          break;
        case 154:
          key = 62;
          break;
        case 155:
          key = 169;
          break;
        case 156:
          key = 85;
          break;
        case 157:
          key = 172;
          break;
        case 158:
          key = 212;
          break;
        case 159:
          key = 149;
          break;
        case 160:
          key = 157;
          break;
        case 161:
          key = 198;
          break;
        case 162:
          key = 99;
          break;
        case 163:
          key = 68;
          break;
        case 164:
          key = 136;
          break;
        case 165:
          key = 108;
          break;
        case 166:
          key = 128;
          break;
        case 167:
          key = 6;
          break;
        case 168:
          key = 208;
          break;
        case 169:
          key = 3;
          break;
        case 170:
          key = 89;
          break;
        case 171:
          key = 47;
          break;
        case 172:
          key = 183;
          break;
        case 173:
          key = 14;
          break;
        case 174:
          key = 30;
          break;
        case 175:
          key = 82;
          break;
        case 176:
          key = 180;
          break;
        case 177:
          key = 163;
          break;
        case 178:
          key = 220;
          break;
        case 179:
          key = 228;
          break;
        case 180:
          key = 222;
          break;
        case 181:
          key = 60;
          break;
        case 182:
          key = 86;
          break;
        case 183:
          key = 90;
          break;
        case 184:
          key = 61;
          break;
        case 185:
          key = 126;
          break;
        case 186:
          key = 63;
          break;
        case 187:
          key = 64;
          break;
        case 188:
          key = 72;
          break;
        case 189:
          key = 29;
          break;
        case 190:
          key = 139;
          break;
        case 191:
          key = 250;
          break;
        case 192:
          key = 131;
          break;
        case 193:
          key = 48;
          break;
        case 194:
          key = 25;
          break;
        case 195:
          key = 49;
          break;
        case 196:
          key = 22;
          break;
        case 197:
          key = 37;
          break;
        case 198:
          key = 193;
          break;
        case 199:
          key = 202;
          break;
        case 200:
          key = 102;
          break;
        case 201:
          key = 164;
          break;
        case 202:
          key = 44;
          break;
        case 203:
          key = 186;
          break;
        case 204:
          key = 27;
          break;
        case 205:
          key = 129;
          break;
        case 206:
          key = 2;
          break;
        case 207:
          key = 36;
          break;
        case 208:
          key = 100;
          break;
        case 209:
          key = 196;
          break;
        case 210:
          key = 133;
          break;
        case 211:
          key = 238;
          break;
        case 212:
          key = 239;
          break;
        case 213:
          key = 216;
          break;
        case 214:
          key = 182;
          break;
        case 215:
          key = 113;
          break;
        case 216:
          key = 217;
          break;
        case 217:
          key = 240;
          break;
        case 218:
          key = 197;
          break;
        case 219:
          key = 40;
          break;
        case 220:
          key = 112;
          break;
        case 221:
          key = 158;
          break;
        case 222:
          key = 18;
          break;
        case 223:
          key = 191;
          break;
        case 224:
          key = 16;
          break;
        case 225:
          key = 80;
          break;
        case 226:
          key = 159;
          break;
        case 227:
          key = 95;
          break;
        case 228:
          key = 237;
          break;
        case 229:
          key = 251;
          break;
        case 230:
          key = 73;
          break;
        case 231:
          key = 59;
          break;
        case 232:
          key = 120;
          break;
        case 233:
          key = 187;
          break;
        case 234:
          key = 58;
          break;
        case 235:
          key = 137;
          break;
        case 236:
          key = 105;
          break;
        case 237:
          key = 235;
          break;
        case 238:
          key = 175;
          break;
        case 239:
          key = 165;
          break;
        case 240:
          key = 253;
          break;
        case 241:
          key = 215;
          break;
        case 242:
          key = 87;
          break;
        case 243:
          key = 5;
          break;
        case 244:
          key = 153;
          break;
        case 245:
          key = 168;
          break;
        case 246:
          key = 147;
          break;
        case 247:
          key = 174;
          break;
        case 248:
          key = 12;
          break;
        case 249:
          key = 76;
          break;
        case 250:
          key = 205;
          break;
        case 251:
          key = 225;
          break;
        case 252:
          key = 21;
          break;
        case 253:
          key = 111;
          break;
        case 254:
          key = 152;
          break;
        default:
          key = 249;
          break;
      }
      int tmp = key;
      // The starting key for even positions is seed's low byte minus the base key, wrapped into 0
      // to 255. For seed 0x1234 and base key 0x20, low is 0x34 - 0x20 = 0x14.
      int low = (seed & 0xff) - tmp;
      if (low < 0) {
        low += 256;
      }
      // The starting key for odd positions comes from seed's second byte and wraps the same way.
      // With the same numbers, 0x12 - 0x20 = -14, and adding 256 gives 242.
      high = ((seed & 0xffff) >>> 8) - tmp;
      if (high < 0) {
        high += 256;
      }
      // Even and odd positions use separate rolling keys. After each XOR, the key becomes the
      // decoded char XOR the old key rotated right by 3 within a byte. For low 0x14 the rotation
      // gives 0x82, so a decoded 0x41 makes the next even key 0xC3.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] ^= low;
          low = ((chars[i] ^ (low >>> 3 | low << 5)) & 255);
        } else {
          chars[i] ^= high;
          high = ((chars[i] ^ (high >>> 3 | high << 5)) & 255);
        }
      }
      // The result is interned and cached, so later calls with the same n return the identical
      // string instance without decoding again.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }
}
