/*
 * Builds the HTML for a workflow rule's settings form and its email template, appending everything
 * to the PageContext page buffer through the render hooks it overrides from Sessions2. Rule data
 * comes from the RuleResolver given to the constructor. Each helper fills a pair of label and
 * content table cells, which renderBody or buildTemplateRow then wraps in rows; embedded mode
 * leaves out most sections and some buttons. Edit and view rights need both the session's
 * AccessControl and the AttributePermission. Most literal text, including field names and script
 * fragments, comes from decodeString, which reads a table the static initializer fills once and
 * caches each result, while a static page-mode value shared by every instance steers several loops
 * and branches.
 */
package com.lorlator.view.workflow;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.keyformat.ListItem;
import com.lorlator.appl.keyformat.ResolvedEntry;
import com.lorlator.appl.keyformat.RoleLabels;
import com.lorlator.appl.keyformat.RuleEntry;
import com.lorlator.appl.keyformat.RuleResolver;
import com.lorlator.appl.keyformat.WorkflowRole;
import com.lorlator.appl.keyformat.locale.LocaleEntry;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.runtime.state.AppState;
import com.lorlator.core.ContextManager;
import com.lorlator.module.LocaleName;
import com.lorlator.render.HtmlFactory;
import com.lorlator.screen.FieldRenderer;
import com.lorlator.item.ActionItem;
import com.lorlator.util.ComponentWriter;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlEscaper;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.LocaleSelector;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.PageOptions;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.util.TextUtils;
import com.lorlator.util.render.EntryListRenderer;
import com.lorlator.util.template.TemplateField;
import com.lorlator.util.template.TemplateKey;
import com.lorlator.util.template.TemplateSetting;
import com.lorlator.view.PageContext;
import com.lorlator.view.Sessions2;
import com.lorlator.view.ViewContext2;
import com.lorlator.view.form.CheckboxElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

public final class WorkflowSettingsPage extends Sessions2
{
  static final boolean ENABLED = true;
  /**
   * Filled in the static initializer; the order of its elements is the order of the per-role
   * option rows in buildRoleRows.
   */
  private static final WorkflowRole[] ROLE_TYPES;

  /**
   * normalizeMode keeps MODE_SINGLE and MODE_MULTI and turns any other value into MODE_ALL.
   */
  public static final int MODE_SINGLE = 1;
  public static final int MODE_MULTI = 2;
  public static final int MODE_ALL = 3;
  /**
   * Each of these four keys is decoded once in the static initializer from a fixed slot of the
   * table.
   */
  private static final String ROLE_USERS_KEY;
  private static final String RESERVED_KEY;
  private static final String TEMPLATE_SESSION_KEY;
  private static final String SPARE_KEY;
  /**
   * Orders the template options that buildTemplateOptions returns.
   */
  private static final Comparator<Option> OPTION_ORDER;
  private final RuleResolver resolver;
  private final boolean showHeader;
  private final String titleKey;
  private final AttributePermission permissions;
  private final int mode;
  private final PageOptions options;
  /**
   * Null means no entries; otherwise renderActions and renderEntries read its first element, so a
   * non-null list needs at least one item.
   */
  private final List<ListItem> entries;
  private final boolean isNew;
  private final boolean isGlobal;
  private final boolean isEmbedded;
  private final int roleType;
  /**
   * Derived once in the constructor and never changed.
   */
  private final boolean isDefaultRole;
  /**
   * Iterated without a null check in buildTemplateOptions, so it must be non-null whenever the
   * template section is rendered.
   */
  private final List<LocaleEntry> templates;
  /**
   * Shared by every instance and read through getPageMode and getPageModeFlag; setPageMode is
   * public, so any caller can change it.
   */
  private static int pageModeValue;
  /**
   * ENCODED holds the raw chunks read by the static initializer and DECODED caches decodeString
   * results by slot; both have 200 slots.
   */
  private static final String[] ENCODED;
  private static final String[] DECODED;

  // Unpacks the encoded string table and initialises the constants that depend on it.
  static
  {
    // Holds every decoded chunk in the order read, across both passes; count is the next free
    // slot, so the array size caps the total number of chunks at 200.
    String[] encoded = new String[200];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    // Sets the shared page mode before anything else runs, so getPageMode returns 36 and
    // getPageModeFlag returns 0 unless setPageMode is called later.
    setPageMode(36);
    // Length of the first chunk; for every later chunk the length is read from the character just
    // before it in data.
    char chunkLength = '\u0014';
    int offset = -1;
    // Each pass of this loop starts a first-pass chunk with seed 186; offset is incremented past
    // the length character before the chunk is cut out.
    outer: while (true)
    {
      int seed = 186;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      // Stage -1 marks the first pass over data; stage 0 marks the second pass, which ends by
      // assigning the final constants.
      int stage = -1;
      while (true)
      {
        int currentStage = stage;
        int stageCopy = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = seed;
        int pending;
        // With pending 1 the loop first tests whether every character is done; with 0 it decodes
        // one character before that test.
        if (charCount <= 1)
        {
          pending = 0;
        }
        else
        {
          pending = 1;
        }
        while (true)
        {
          if (pending != 0)
          {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyValue = key;
            limit = limitCopy;
            // Every character of the chunk has been XORed, so the buffer now holds the decoded
            // chunk, which is interned before it is stored.
            if (limitCopy <= index)
            {
              String decoded = new String(buffer).intern();
              int remaining = limit;
              // The stage recorded when this chunk began decides what happens after it is stored.
              switch (currentStage)
              {
              // Second pass: after storing, either read the next chunk length and fall out of the
              // switch to start the next chunk with seed 73, or, when data is used up, publish the
              // tables and constants and leave the initializer.
              case 0:
                encoded[count++] = decoded;
                if ((offset += chunkLength) < dataLength)
                {
                  chunkLength = data.charAt(offset);
                  break;
                }
                // ENCODED and DECODED must be assigned before the decodeString calls just below,
                // since decodeString reads the first and writes the second.
                ENCODED = encoded;
                DECODED = new String[200];
                // Each constant takes a fixed table slot, so it equals what any later decodeString
                // call with the same arguments returns; ROLE_USERS_KEY matches the selection key
                // in buildRoleRows and TEMPLATE_SESSION_KEY the key used in buildTemplateLinkRow.
                ROLE_USERS_KEY = decodeString(-18605, 18954);
                SPARE_KEY = decodeString(-18562, 24777);
                TEMPLATE_SESSION_KEY = decodeString(-18512, 16902);
                RESERVED_KEY = decodeString(-18643, 32720);
                // The role rows in buildRoleRows follow exactly this order, APPROVER first and
                // ORG_APPROVER last.
                ROLE_TYPES = new WorkflowRole[] { WorkflowRole.APPROVER,
                    WorkflowRole.PARTICIPANT, WorkflowRole.DIRECT_APPRAISER,
                    WorkflowRole.HR_MANAGER, WorkflowRole.COURSE_INSTRUCTORS,
                    WorkflowRole.SYSTEM_APPROVER,
                    WorkflowRole.SYSTEM_ADMINISTRATOR, WorkflowRole.APPRAISER,
                    WorkflowRole.SUPER_APPRAISER, WorkflowRole.ORG_APPROVER };
                OPTION_ORDER = new OptionComparator();
                break outer;
              // First pass: store the chunk, then either continue the outer loop for the next
              // chunk with seed 186 or, when data is exhausted, switch to the second data set with
              // a first chunk length of 95 and offset reset so the next increment lands on 0.
              default:
                encoded[count++] = decoded;
                if ((offset += chunkLength) < dataLength)
                {
                  chunkLength = data.charAt(offset);
                  continue outer;
                }
                data = "";
                dataLength = ""
                    .length();
                chunkLength = '_';
                offset = -1;
                break;
              }
              // Start of a second-pass chunk: seed 73 replaces 186, and stage 0 routes the end of
              // this chunk through the case above.
              seed = 73;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int keyCopy = key;
          char[] bufferCopy = buffer;
          int position = index;
          while (true)
          {
            char[] target = bufferCopy;
            int slot = position;
            int mask = keyCopy;
            char ch = bufferCopy[position];
            int salt;
            // The XOR value for each character mixes the chunk's seed with one of seven fixed
            // salts chosen by index modulo 7; with seed 186 and index 3 the mask is 186 ^ 27 =
            // 161.
            switch (index % 7)
            {
            case 0:
              salt = 83;
              break;
            case 1:
              salt = 78;
              break;
            case 2:
              salt = 114;
              break;
            case 3:
              salt = 27;
              break;
            case 4:
              salt = 208;
              break;
            case 5:
              salt = 120;
              break;
            default:
              salt = 26;
              break;
            }
            // Decodes the character in place; index then advances so the next character uses the
            // next salt.
            target[slot] = (char) (ch ^ (mask ^ salt));
            index++;
            // Both seeds used here are nonzero, so after one character control goes back to the
            // end-of-chunk test.
            if (key != 0)
            {
              pending = 1;
              break;
            }
            keyCopy = key;
            bufferCopy = buffer;
            position = key;
          }
        }
      }
    }
  }

  /**
   * Wraps a fixed set of decoded fragments in a script element; one fragment is appended twice, in
   * the second and fourth positions. renderBody adds this block only when showHeader is set.
   */
  public static final String buildScriptBlock()
  {
    StringBuilder builder = new StringBuilder();
    HtmlHeaderUtil.openScript(builder);
    builder.append(decodeString(-18467, -16539));
    builder.append(decodeString(-18641, 31296)).append(decodeString(-18608, -15964)).append(decodeString(-18622, -10056)).append(decodeString(-18608, -15964))
        .append(decodeString(-18446, -18425));
    HtmlHeaderUtil.closeScript(builder);
    return builder.toString();
  }

  /**
   * The first superclass argument is empty for an embedded page and a decoded value otherwise.
   * isDefaultRole is true only for a non-embedded page whose roleType equals the DEFAULT
   * LocaleName id, so an embedded page is never the default role.
   */
  public WorkflowSettingsPage(RuleResolver resolver, AttributePermission permissions, boolean isNew, boolean showHeader, String titleKey, int mode, PageOptions options, List<ListItem> entries, boolean isEmbedded, boolean isGlobal, int roleType, List<LocaleEntry> templates)
  {
    super(isEmbedded ? "" : decodeString(-18651, -39), decodeString(-18441, -7323), decodeString(-18664, 5699));
    this.resolver = resolver;
    this.permissions = permissions;
    this.isNew = isNew;
    this.showHeader = showHeader;
    this.titleKey = titleKey;
    this.mode = normalizeMode(mode);
    this.options = options;
    this.entries = entries;
    this.isEmbedded = isEmbedded;
    this.isGlobal = isGlobal;
    this.roleType = roleType;
    this.templates = templates;
    this.isDefaultRole = ((!isEmbedded) && (roleType == LocaleName.DEFAULT.getId()));
  }

  /**
   * Keeps MODE_SINGLE and MODE_MULTI and maps every other value to MODE_ALL, so 0, 3 and 7 all
   * become 3; renderBody writes the result as a hidden field.
   */
  private static final int normalizeMode(int value)
  {
    switch (value)
    {
    case MODE_SINGLE:
    case MODE_MULTI:
      return value;
    }
    return MODE_ALL;
  }

  /**
   * Calls the superclass first so its header output comes before the dialog scripts and the script
   * added here. The page header is rendered only when the inherited header field is set and the
   * application state's name differs from one decoded value; renderBody repeats the same test to
   * get tagView for the template editor.
   */
  @Override
  protected void formatHTMLHeader(PageContext context)
  {
    super.formatHTMLHeader(context);
    StringBuilder pageBuffer = context.getPageBuffer();
    pageBuffer.append(components().dialog().getScriptsElement(context));
    addScript(context, decodeString(-18675, -32652));
    boolean withHeader = !context.getContextManager().getAppState().getName().equals(decodeString(-18508, 32571)) && (this.header != null);
    if (withHeader)
      pageBuffer.append(PageRenderer.renderHeader(context.getDocumentRoot(), context.getLayout(), context.getLocale(), false, false, false, null, true, false));
  }

  /**
   * Writes hidden control fields, then one table whose sections each get a label row and a content
   * row filled by a helper. Embedded mode writes only the template section and the help div; the
   * other sections need a non-embedded page, and the extra entry section also needs non-null
   * options.
   */
  @Override
  protected final void renderBody(PageContext context)
  {
    int flag = getPageModeFlag();
    ResourceBundle bundle = context.getBundle();
    StringBuilder pageBuffer = context.getPageBuffer();
    boolean withHeader = !context.getContextManager().getAppState().getName().equals(decodeString(-18508, 32571)) && (this.header != null);
    if (this.showHeader)
      pageBuffer.append(buildScriptBlock());
    // isNew wins: a new rule gets the first action whatever its global or embedded flags. An
    // existing rule that is neither global nor embedded gets the second; any other case, such as
    // an existing global rule, gets the third, the same value appendScriptBody embeds in its
    // script.
    String saveAction;
    if (this.isNew)
      saveAction = decodeString(-18585, 24226);
    else if ((!this.isGlobal) && (!this.isEmbedded))
      saveAction = decodeString(-18567, 11476);
    else
      saveAction = decodeString(-18653, 19993);
    pageBuffer.append(FormElements.hiddenFields((ViewContext2) context));
    pageBuffer.append(new Input().setType(decodeString(-18577, -13416)).setName(decodeString(-18561, 16820)).setValue(saveAction));
    pageBuffer.append(new Input().setType(decodeString(-18577, -13416)).setName(decodeString(-18687, 13535)).setValue(this.mode));
    // Left without a value when the resolver id is null.
    Input rootInput = new Input().setName(decodeString(-18683, 59)).setType(decodeString(-18577, -13416));
    String rootId = this.resolver.getId();
    if (rootId != null)
      rootInput.setValue(rootId);
    pageBuffer.append(rootInput.toString());
    // These two hidden inputs are written with no value.
    pageBuffer.append(new Input().setName(decodeString(-18481, -29298)).setType(decodeString(-18577, -13416)).toString());
    pageBuffer.append(new Input().setName(decodeString(-18597, 6046)).setType(decodeString(-18577, -13416)).toString());
    Table table = new Table().setBorder(0).setWidth(decodeString(-18625, -1165)).setCellPadding(0).setCellSpacing(0);
    table.setClass(decodeString(-18654, -31164));
    if (!this.isEmbedded)
    {
      TR headingRow = new TR();
      TR spacerRow = new TR();
      TR nameRow = new TR();
      TD spacerCell = new TD().setWidth(decodeString(-18625, -1165));
      TD nameCell = new TD().setWidth(decodeString(-18625, -1165));
      TD headingCell = new TD().setWidth(decodeString(-18625, -1165));
      // Fills the heading, spacer and rule-name cells; the rows are then added in heading, spacer,
      // name order, not the order they were created.
      buildSummaryRows(headingCell, spacerCell, nameCell, bundle);
      spacerRow.addElement(spacerCell);
      nameRow.addElement(nameCell);
      headingRow.addElement(headingCell);
      table.addElement(headingRow).addElement(spacerRow).addElement(nameRow);
      TR assigneeLabelRow = new TR();
      TR assigneeRow = new TR();
      TD assigneeLabelCell = new TD().setWidth(decodeString(-18625, -1165));
      TD assigneeCell = new TD().setWidth(decodeString(-18625, -1165));
      buildAssignmentRow(assigneeLabelCell, assigneeCell, bundle, context);
      assigneeLabelRow.addElement(assigneeLabelCell);
      assigneeRow.addElement(assigneeCell);
      table.addElement(assigneeLabelRow).addElement(assigneeRow);
      TR restrictionLabelRow = new TR();
      TR restrictionRow = new TR();
      TD restrictionLabelCell = new TD().setWidth(decodeString(-18625, -1165));
      TD restrictionCell = new TD().setWidth(decodeString(-18625, -1165));
      // buildTitleRow puts here a checkbox bound to resolver.isRestricted(), whose change handler
      // is a decoded script call.
      buildTitleRow(restrictionLabelCell, restrictionCell, bundle);
      restrictionLabelRow.addElement(restrictionLabelCell);
      restrictionRow.addElement(restrictionCell);
      table.addElement(restrictionLabelRow).addElement(restrictionRow);
      TR rolesLabelRow = new TR();
      TR rolesRow = new TR();
      TD rolesLabelCell = new TD().setWidth(decodeString(-18625, -1165));
      TD rolesCell = new TD().setWidth(decodeString(-18625, -1165));
      buildRoleRows(rolesLabelCell, rolesCell, bundle, context);
      rolesLabelRow.addElement(rolesLabelCell);
      rolesRow.addElement(rolesCell);
      table.addElement(rolesLabelRow).addElement(rolesRow).setBorder(0);
    }
    TR templateLabelRow = new TR();
    TR templateRow = new TR();
    TD templateLabelCell = new TD().setWidth(decodeString(-18625, -1165));
    TD templateCell = new TD().setWidth(decodeString(-18625, -1165));
    // Built in every mode. showTemplate is passed as true, and withHeader becomes tagView, which
    // picks the role select's change handler and the newline replacement used in the options
    // script.
    buildTemplateRow(templateLabelCell, templateCell, context.getContextManager().getAppState(), bundle, true, withHeader, context.getLocale());
    templateLabelRow.addElement(templateLabelCell);
    templateRow.addElement(templateCell);
    table.addElement(templateLabelRow).addElement(templateRow);
    if (!this.isEmbedded)
    {
      TR linksLabelRow = new TR();
      TR linksRow = new TR().setVAlign(decodeString(-18639, -17251));
      TD linksLabelCell = new TD().setWidth(decodeString(-18625, -1165));
      TD linksCell = new TD().setWidth(decodeString(-18625, -1165));
      buildLinkRows(linksLabelCell, linksCell, bundle, context);
      linksLabelRow.addElement(linksLabelCell);
      linksRow.addElement(linksCell);
      table.addElement(linksLabelRow).addElement(linksRow);
      // The template-link label and content rows are created here but added to the table only
      // after the domain row is built, in the statement that also adds the domain row.
      TR templateLinkLabelRow = new TR();
      TR templateLinkRow = new TR().setVAlign(decodeString(-18639, -17251));
      TD templateLinkLabelCell = new TD().setWidth(decodeString(-18625, -1165));
      TD templateLinkCell = new TD().setWidth(decodeString(-18625, -1165));
      buildTemplateLinkRow(templateLinkLabelCell, templateLinkCell, bundle, context);
      templateLinkLabelRow.addElement(templateLinkLabelCell);
      templateLinkRow.addElement(templateLinkCell);
      TR domainRow = new TR();
      TD domainCell = new TD().setWidth(decodeString(-18625, -1165));
      Table domainTable = new Table();
      TR domainTableRow = new TR();
      TD domainLabelCell = new TD();
      domainLabelCell.addElement(bundle.getString(decodeString(-18569, 6297)) + decodeString(-18434, -31727));
      domainTableRow.addElement(domainLabelCell);
      TD domainValueCell = new TD();
      // A new rule takes its domain from the context's logical domain; an existing one takes it
      // from the resolver.
      String domainId = this.isNew ? context.getLogicalDomain().getId() : this.resolver.getDomainId();
      domain: {
        // For a restricted assignment the domain label is written and, with the page mode nonzero
        // (flag 0), the block exits before the name and hidden domain input. In every other case,
        // including any unrestricted one, the domain name and a hidden input carrying domainId
        // follow.
        if (context.assignment().isPresent() ? context.assignment().get().isRestricted() : false)
        {
          domainValueCell.addElement(context.getContextManager().getOrganizations().getLabel(domainId, false));
          if (flag == 0)
            break domain;
          PageContext.setArguments(new String[4]);
        }
        domainValueCell.addElement(context.getContextManager().getOrganizations().get(domainId).getName());
        domainValueCell.addElement(new Input().setType(decodeString(-18638, -13236)).setName(decodeString(-18665, -29425)).setValue(domainId));
      }
      domainTableRow.addElement(domainValueCell);
      domainTable.addElement(domainTableRow);
      domainCell.addElement(domainTable);
      domainRow.addElement(domainCell);
      table.addElement(templateLinkLabelRow).addElement(templateLinkRow).addElement(domainRow);
      if (this.options != null)
      {
        TR entryLabelRow = new TR();
        TR entryRow = new TR().setVAlign(decodeString(-18639, -17251));
        TD entryLabelCell = new TD().setWidth(decodeString(-18625, -1165));
        TD entryCell = new TD().setWidth(decodeString(-18625, -1165));
        buildEntryRow(entryLabelCell, entryCell, bundle);
        entryLabelRow.addElement(entryLabelCell);
        entryRow.addElement(entryCell);
        table.addElement(entryLabelRow).addElement(entryRow);
      }
    }
    // The table is appended only after every row is attached, followed by the help div.
    pageBuffer.append(table);
    pageBuffer.append(buildHelpDiv(bundle));
  }

  /**
   * Builds a div with a decoded id and style whose title and body both come from the bundle; the
   * body text goes through HtmlFactory.toElement rather than being added as plain text.
   */
  private Div buildHelpDiv(ResourceBundle bundle)
  {
    Div div = new Div();
    div.setID(decodeString(-18631, -24108));
    div.setStyle(decodeString(-18572, 19264));
    div.setTitle(bundle.getString(decodeString(-18448, 10008)));
    div.addElement(HtmlFactory.toElement(bundle.getString(decodeString(-18468, -24996))));
    return div;
  }

  /**
   * Writes the text getTitle returns, which is read from the context's resource strings under a
   * decoded key.
   */
  @Override
  protected final void formatHeading(PageContext context)
  {
    context.getPageBuffer().append(getTitle(context));
  }

  @Override
  protected String getTitle(PageContext context)
  {
    return context.getResourceString(decodeString(-18644, 9576));
  }

  /**
   * Only a null list counts as no entries; an empty list returns false, and renderEntries then
   * reads its first element.
   */
  @Override
  protected boolean hasNoEntries()
  {
    return this.entries == null;
  }

  /**
   * Writes one row of buttons ending in a cell of role-dependent buttons. Each right needs both
   * the session's EMAIL_TEMPLATE_EDITOR permission and the matching AttributePermission check, so
   * if either denies it the flag passed to addButton is false.
   */
  @Override
  protected final void renderActions(PageContext context)
  {
    int flag = getPageModeFlag();
    ResourceBundle bundle = context.getBundle();
    AccessControl accessControl = context.getUserSession().getAccessControl();
    boolean canEdit = (accessControl.canEdit(Permission.EMAIL_TEMPLATE_EDITOR)) && (this.permissions.canEdit());
    boolean canView = (accessControl.canView(Permission.EMAIL_TEMPLATE_EDITOR)) && (this.permissions.canView());
    Table table = new Table().setWidth(decodeString(-18625, -1165)).setBorder(0).setCellPadding(0).setCellSpacing(0);
    TR tr = new TR();
    addButton(tr, decodeString(-18492, -30373), decodeString(-18680, 16077), bundle.getString(decodeString(-18451, 6378)), decodeString(-18602, 841), canEdit);
    if (!this.isEmbedded)
    {
      // Because && binds tighter than ||, this is canEdit || (canView && settings enabled): with
      // canEdit false, canView true and the setting disabled, the result is false.
      boolean canSave = canEdit || canView && ContextManager.getInstance().getSettings().isEnabled();
      addButton(tr, decodeString(-18492, -30373), decodeString(-18463, -14915), bundle.getString(decodeString(-18581, -30900)), decodeString(-18602, 841), canSave);
    }
    // The URL for this button is built from decoded fragments around the context's base URL; the
    // next, non-embedded button also puts the resolver id in its URL.
    addButton(tr, decodeString(-18607, 5742), decodeString(-18450, -535), bundle.getString(decodeString(-18610, -32098)),
        decodeString(-18476, -7337) + context.getBaseUrl() + decodeString(-18494, -18881) + decodeString(-18442, 23869) + decodeString(-18449, -918), canView);
    if (!this.isEmbedded)
    {
      addButton(tr, decodeString(-18607, 5742), decodeString(-18604, 11512), bundle.getString(decodeString(-18460, 13048)),
          decodeString(-18614, -23332) + context.getBaseUrl() + decodeString(-18494, -18881) + decodeString(-18627, 5861) + "" + decodeString(-18683, 59)
          + "" + this.resolver.getId() + decodeString(-18449, -918), canView);
    }
    TD td = new TD().setAlign(decodeString(-18596, 9428)).setWidth(decodeString(-18628, -5028));
    buttons: {
      // The first button is considered only when the page is not the default role or the rule is
      // locked, and when the page is embedded or the first entry's roleType differs from this
      // page's. An unlocked default-role page therefore skips it and gets only the second button.
      if ((!this.isDefaultRole || this.resolver.isLocked()) && (this.isEmbedded || this.entries != null && this.entries.get(0).roleType != this.roleType))
      {
        Input input = new Input().setName(decodeString(-18452, 12638)).setType(decodeString(-18607, 5742))
            .setValue(bundle.getString(decodeString(-18682, 4192)));
        input.setOnClick(decodeString(-18635, 16971));
        input.setClass(decodeString(-18607, 5742));
        // Disabled for new or global rules, without edit rights, or when a locked rule is the
        // default role.
        input.setDisabled(this.isNew || this.isGlobal || !canEdit || this.resolver.isLocked() && this.isDefaultRole);
        td.addElement(input);
        // With the page mode nonzero, flag is 0 and the block exits here, so a page that gets the
        // first button does not also get the second.
        if (flag == 0)
          break buttons;
      }
      Input input = new Input().setName(decodeString(-18464, 5193)).setType(decodeString(-18607, 5742))
          .setValue(bundle.getString(decodeString(-18487, -3372)));
      input.setOnClick(decodeString(-18666, -16361));
      input.setClass(decodeString(-18607, 5742));
      // Unlike the first button, any locked rule disables this one.
      input.setDisabled(this.isNew || this.isGlobal || !canEdit || this.resolver.isLocked());
      td.addElement(input);
    }
    tr.addElement(td);
    table.addElement(tr);
    context.getPageBuffer().append(table);
    // When no current PageContext exists this changes the shared static page mode for every
    // instance: with flag 0 the mode becomes 1, which still leaves getPageModeFlag at 0.
    if (PageContext.current() == null)
    {
      flag++;
      setPageMode(flag);
    }
  }

  /**
   * isRestricted() returns a Boolean that is unboxed here, so it must not be null; the same flag
   * disables the middle input of each row in addOptionRow.
   */
  private final void buildTitleRow(TD labelCell, TD contentCell, ResourceBundle bundle)
  {
    labelCell.addElement(bundle.getString(decodeString(-18589, 19450))).setWidth(decodeString(-18625, -1165)).setClass(decodeString(-18479, 15030));
    CheckboxElement checkbox = FormElements.checkbox(decodeString(-18686, 14900), TextUtils.toFlag(true), this.resolver.isRestricted().booleanValue(),
        bundle.getString(decodeString(-18440, 19876)));
    checkbox.getInput().setOnChange(decodeString(-18484, -22550));
    contentCell.addElement(checkbox.toElement());
  }

  /**
   * Shows the current assignees in a picker. The ActionItem is stored in the user session under
   * the same decoded key it was built with before appendPicker renders it; the resolver's assignee
   * ids are passed twice, and the name order feeds the tooltip text.
   */
  private final void buildAssignmentRow(TD labelCell, TD contentCell, ResourceBundle bundle, PageContext context)
  {
    labelCell.addElement(bundle.getString(decodeString(-18595, -1974))).setWidth(decodeString(-18625, -1165)).setClass(decodeString(-18479, 15030));
    contentCell.addElement(bundle.getString(decodeString(-18685, -30527)));
    contentCell.addElement(new BR());
    Table table = new Table();
    table.setBorder(0);
    table.setWidth(decodeString(-18625, -1165));
    TR tr = new TR().setVAlign(decodeString(-18639, -17251));
    table.addElement(tr);
    TD pickerCell = new TD().setColSpan(5).setVAlign(decodeString(-18639, -17251));
    tr.addElement(pickerCell);
    String names = this.resolver.getAssigneeNames();
    String ids = this.resolver.getAssigneeIds();
    NameOrder nameOrder = this.resolver.getAssigneeNameOrder();
    ActionItem selection = new ActionItem(decodeString(-18490, -14654), decodeString(-18588, 10002), decodeString(-18472, -7749), decodeString(-18636, 7947),
        bundle.getString(decodeString(-18475, -8689)), false, true);
    context.getUserSession().setSelection(selection, decodeString(-18490, -14654));
    StringBuilder builder = new StringBuilder();
    FormElements.appendPicker(builder, bundle, "", selection, decodeString(-18678, -25537), ids, names, ids, true, decodeString(-18596, 9428), context, null, decodeString(-18507, 31607),
        context.getContextManager().getNameFormatter().formatForTooltip(nameOrder, bundle));
    pickerCell.addElement(builder.toString());
    contentCell.addElement(table);
  }

  /**
   * Builds a five-column table: a header row, one option row per ROLE_TYPES entry, a specific-user
   * row followed by a user picker, and an external-emails row followed by a text input. The
   * picker's ActionItem is stored in the session under the key ROLE_USERS_KEY also holds.
   */
  private final void buildRoleRows(TD labelCell, TD contentCell, ResourceBundle bundle, PageContext context)
  {
    labelCell.addElement(bundle.getString(decodeString(-18594, -29441))).setWidth(decodeString(-18625, -1165)).setClass(decodeString(-18479, 15030));
    contentCell.addElement(bundle.getString(decodeString(-18632, -16480)));
    contentCell.addElement(new BR());
    Table table = new Table();
    table.setBorder(0);
    table.setWidth(decodeString(-18625, -1165));
    TR headerRow = new TR();
    int pageMode = getPageMode();
    TD firstCell = new TD();
    firstCell.setWidth(decodeString(-18439, -19802)).setAlign(decodeString(-18618, -6461));
    TD secondCell = new TD();
    secondCell.setWidth(decodeString(-18640, -3244)).addElement(bundle.getString(decodeString(-18673, -18884))).setAlign(decodeString(-18618, -6461));
    TD thirdCell = new TD();
    thirdCell.setWidth(decodeString(-18640, -3244)).addElement(bundle.getString(decodeString(-18564, -10037))).setAlign(decodeString(-18618, -6461));
    TD fourthCell = new TD();
    fourthCell.setWidth(decodeString(-18640, -3244)).addElement(bundle.getString(decodeString(-18600, 31650))).setAlign(decodeString(-18618, -6461));
    TD lastCell = new TD();
    lastCell.setWidth(0);
    headerRow.addElement(firstCell);
    headerRow.addElement(secondCell);
    headerRow.addElement(thirdCell);
    headerRow.addElement(fourthCell);
    int loopMode = pageMode;
    headerRow.addElement(lastCell);
    table.addElement(headerRow);
    WorkflowRole[] roles = ROLE_TYPES;
    int length = roles.length;
    int index = 0;
    // With the page mode nonzero all ten roles get a row; with it at 0 the loop stops after
    // APPROVER.
    while (index < length)
    {
      WorkflowRole role = roles[index];
      addOptionRow(table, role.getLabel(bundle), role.getParameterName(), role.getValue(this.resolver), null);
      index++;
      if (loopMode == 0)
        break;
    }
    // Fixed rows follow the role list, each using the parameter name from its WorkflowRole
    // constant and the setting value from the resolver.
    addOptionRow(table, bundle.getString(decodeString(-18652, 20969)), WorkflowRole.SPECIFIC_USER.getParameterName(), this.resolver.getSpecificUserSetting(), null);
    TR pickerRow = new TR().setVAlign(decodeString(-18639, -17251));
    table.addElement(pickerRow);
    TD pickerCell = new TD().setColSpan(5).setVAlign(decodeString(-18639, -17251));
    pickerRow.addElement(pickerCell);
    String names = this.resolver.getRoleUserNames();
    String ids = this.resolver.getRoleUserIds();
    NameOrder nameOrder = this.resolver.getRoleUserNameOrder();
    ActionItem selection = new ActionItem(decodeString(-18605, 18954), decodeString(-18588, 10002), decodeString(-18483, -5410), decodeString(-18658, 24245),
        bundle.getString(decodeString(-18475, -8689)), false, true);
    context.getUserSession().setSelection(selection, decodeString(-18605, 18954));
    StringBuilder builder = new StringBuilder();
    FormElements.appendPicker(builder, bundle, "", selection, decodeString(-18663, -17360), ids, names, ids, true, decodeString(-18596, 9428), context, null, decodeString(-18480, -22809),
        context.getContextManager().getNameFormatter().formatForTooltip(nameOrder, bundle));
    // The picker markup is wrapped in its own nested table inside a cell spanning all five
    // columns.
    pickerCell.addElement(new Table().addElement(builder.toString()));
    addOptionRow(table, bundle.getString(decodeString(-18576, -18878)), WorkflowRole.EXTERNAL_EMAILS.getParameterName(), this.resolver.getExternalEmailsSetting(), null);
    TR emailRow = new TR();
    TD emailCell = new TD().setColSpan(5);
    emailRow.addElement(emailCell);
    Input input = new Input();
    // Text input 70 characters wide that accepts at most 85; its decoded name is the same value
    // appendScriptBody writes into its script after the external-emails parameter name.
    input.setType(decodeString(-18574, -2504)).setName(decodeString(-18470, 15223)).setSize(70).setMaxlength(85);
    // escapeHtml4 returns null for null input, so the value attribute stays unset when there are
    // no external emails.
    String emails = StringEscapeUtils.escapeHtml4(this.resolver.getExternalEmails());
    if (emails != null)
      input.setValue(emails);
    emailCell.addElement(bundle.getString(decodeString(-18669, 21191)));
    emailCell.addElement(new BR());
    emailCell.addElement(input);
    table.addElement(emailRow);
    contentCell.addElement(table);
  }

  /**
   * Writes a label cell, three inputs of one decoded type sharing the given name, and a fifth cell
   * for extra, which every caller in this class passes as null. Only the middle input can be
   * disabled, and only when the resolver marks the rule restricted.
   */
  private final void addOptionRow(Table table, String label, String name, String value, Element extra)
  {
    TR tr = new TR();
    TD labelCell = new TD().setNoWrap(true);
    labelCell.addElement(label);
    TD firstCell = new TD();
    firstCell.addElement(new Input().setType(decodeString(-18629, -3438)).setName(name).setValue("").setChecked("".equals(value)))
        .setAlign(decodeString(-18618, -6461));
    TD secondCell = new TD();
    secondCell.addElement(new Input().setType(decodeString(-18629, -3438)).setName(name).setValue("").setChecked("".equals(value))
        .setDisabled(this.resolver.isRestricted().booleanValue())).setAlign(decodeString(-18618, -6461));
    TD thirdCell = new TD();
    thirdCell.addElement(new Input().setType(decodeString(-18629, -3438)).setName(name).setValue("").setChecked("".equals(value)))
        .setAlign(decodeString(-18618, -6461));
    TD extraCell = new TD();
    extraCell.addElement(extra);
    tr.addElement(labelCell);
    tr.addElement(firstCell);
    tr.addElement(secondCell);
    tr.addElement(thirdCell);
    tr.addElement(extraCell);
    table.addElement(tr);
  }

  /**
   * The heading cell gets the bundle text for titleKey, or a null element when titleKey is null,
   * followed by a decoded spacer. The rule-name input accepts 100 characters, is read-only for a
   * locked rule, and its decoded name is one appendScriptBody refers to.
   */
  private final void buildSummaryRows(TD headingCell, TD spacerCell, TD contentCell, ResourceBundle bundle)
  {
    headingCell.addElement(this.titleKey == null ? null : bundle.getString(this.titleKey)).addElement(decodeString(-18478, 18780));
    headingCell.setClass(decodeString(-18488, -27318));
    spacerCell.addElement(decodeString(-18478, 18780)).setClass(decodeString(-18479, 15030));
    Table table = new Table();
    TR tr = new TR();
    TD labelCell = new TD().addElement(bundle.getString(decodeString(-18509, -28289)));
    TD inputCell = new TD().setAlign(decodeString(-18596, 9428));
    Input input = new Input().setType(decodeString(-18574, -2504)).setName(decodeString(-18578, -2131)).setMaxlength(100).setSize(50);
    input.setReadOnly(this.resolver.isLocked());
    // Escaped before use as the value; a null name leaves the value unset.
    String ruleName = StringEscapeUtils.escapeHtml4(this.resolver.getRuleName());
    if (ruleName != null)
      input.setValue(ruleName);
    inputCell.addElement(input);
    inputCell.addElement(new BR());
    tr.addElement(labelCell);
    tr.addElement(inputCell);
    table.addElement(tr);
    contentCell.addElement(table);
  }

  /**
   * Chooses the ResolvedEntry to show, then writes the template selector, role select, subject,
   * body and locale rows into a nested table under contentCell.
   */
  private final void buildTemplateRow(TD labelCell, TD contentCell, AppState state, ResourceBundle bundle, boolean showTemplate, boolean tagView,
      Locale locale)
  {
    int flag = getPageModeFlag();
    ResolvedEntry entry = null;
    // A global page always works on a fresh entry from the resolver. With a role type it is tagged
    // with that role and initialized only when flag is nonzero, which happens when the page mode
    // is 0; without a role type it is always initialized.
    if (this.isGlobal)
    {
      entry = this.resolver.createEntry();
      if (this.roleType != 0)
      {
        entry.setRoleType(this.roleType);
        if (flag != 0)
          entry.initialize();
      }
      else
      {
        entry.initialize();
      }
    }
    else
    {
      // A non-global page looks up the entry for its role type, falls back to the resolver's first
      // entry, or uses a fresh initialized entry when there are none. With roleType 0, two stored
      // entries and page mode 36, flag is 0, so the first stored entry is shown as it is.
      if (this.roleType != 0)
        entry = this.resolver.getEntry(this.roleType);
      if (entry == null)
      {
        Collection existing = this.resolver.getEntries();
        if (existing != null && !existing.isEmpty())
        {
          entry = (ResolvedEntry) existing.iterator().next();
          if (flag != 0)
          {
            entry = this.resolver.createEntry();
            entry.initialize();
          }
        }
        else
        {
          entry = this.resolver.createEntry();
          entry.initialize();
        }
      }
    }
    labelCell.addElement(bundle.getString(decodeString(-18590, 22356))).setClass(decodeString(-18479, 15030));
    contentCell.addElement(bundle.getString(decodeString(-18437, -4559)));
    contentCell.addElement(new BR());
    Table table = new Table().setWidth(decodeString(-18625, -1165)).setBorder(0);
    // Messages for the page's role type are loaded by the LocaleName name and passed to
    // buildOptionsScript in place of the page bundle.
    MessageBundle messages = new MessageBundle(LocaleName.fromId(this.roleType).getName(), (com.lorlator.core.ServerContext) null);
    template: {
      if (showTemplate)
      {
        TR templateRow = new TR();
        TD templateLabelCell = new TD().addElement(bundle.getString(decodeString(-18615, 21075)));
        // Hidden entry id: added straight to the row for an embedded non-global page, and to the
        // content cell for the default-role page.
        if (!this.isGlobal && this.isEmbedded)
          templateRow.addElement(new Input().setType(decodeString(-18577, -13416)).setName(decodeString(-18634, 9165)).setValue(entry.getId()));
        if (this.isDefaultRole)
          contentCell.addElement(new Input().setType(decodeString(-18577, -13416)).setName(decodeString(-18634, 9165)).setValue(entry.getId()));
        TD templateValueCell = new TD().setAlign(decodeString(-18596, 9428)).addElement(buildOptionsScript(messages, tagView));
        selector: {
          // A global page gets the full LocaleSelector and, with the page mode nonzero, stops
          // there. Otherwise the compact selector is added, its third argument true for an
          // embedded non-global or default-role page and the locale settings passed only for a
          // global page.
          if (this.isGlobal)
          {
            templateValueCell.addElement(LocaleSelector.selector(entry.getId(), entry.getVariant(), bundle.getLocale(), this.isDefaultRole, false, false, false, this.resolver.getLocaleSettings()));
            if (flag == 0)
              break selector;
          }
          templateValueCell.addElement(LocaleSelector.compactSelector(entry.getId(), bundle.getLocale(), !this.isGlobal && this.isEmbedded || this.isDefaultRole, this.isGlobal ? this.resolver.getLocaleSettings() : null));
        }
        templateRow.addElement(templateLabelCell).addElement(templateValueCell);
        table.addElement(templateRow);
        // When the template row is shown and the page mode is nonzero, the hidden entry id below
        // is skipped; when showTemplate is false it is written instead of the row.
        if (flag == 0)
          break template;
      }
      contentCell.addElement(new Input().setType(decodeString(-18577, -13416)).setName(decodeString(-18634, 9165)).setValue(entry.getId()));
    }
    TR roleRow = new TR();
    TD roleLabelCell = new TD().addElement(bundle.getString(decodeString(-18456, 18692)));
    // buildOptionsScript runs a second time here with the same arguments, so the template cell and
    // the role cell each get a copy of the options script.
    TD roleCell = new TD().setAlign(decodeString(-18596, 9428)).addElement(buildOptionsScript(messages, tagView));
    Select select = new Select().addElement(buildRoleOptions(bundle)).setMultiple(false);
    // tagView picks one of two decoded change handlers.
    select.setOnChange(tagView ? decodeString(-18676, -7997) : decodeString(-18571, -31034));
    select.setName(decodeString(-18674, -368));
    roleCell.addElement(select);
    roleRow.addElement(roleLabelCell).addElement(roleCell);
    TR subjectRow = new TR();
    TD subjectLabelCell = new TD().addElement(bundle.getString(decodeString(-18601, -27946)));
    TD subjectCell = new TD().setAlign(decodeString(-18596, 9428));
    // Subject input 50 wide accepting at most 255 characters, with a decoded id; the value is
    // escaped and stays unset when the subject is null.
    Input input = (Input) new Input().setName(decodeString(-18454, -13540)).setSize(50).setMaxlength(255)
        .setType(decodeString(-18619, 11815)).setID(decodeString(-18684, 6770));
    String subject = StringEscapeUtils.escapeHtml4(entry.getSubject());
    if (subject != null)
      input.setValue(subject);
    subjectCell.addElement(input);
    subjectRow.addElement(subjectLabelCell).addElement(subjectCell);
    TR bodyRow = new TR();
    TD bodyCell = new TD().setColSpan(2);
    // Body text area of 15 rows and 57 columns holding the escaped entry body; one decoded value
    // serves as both name and id, and the select, click and key-up events all call one decoded
    // handler.
    TextArea area = FormElements.textAreaField(decodeString(-18445, -1602), StringEscapeUtils.escapeHtml4(entry.getBody()), 15, 57, "").getTextArea();
    area.setID(decodeString(-18445, -1602));
    area.setClass(decodeString(-18568, -26365));
    area.setStyle(decodeString(-18447, 24881));
    area.setOnSelect(decodeString(-18477, -32224));
    area.setOnClick(decodeString(-18477, -32224));
    area.setOnKeyUp(decodeString(-18477, -32224));
    Div div = new Div();
    div.setStyle(decodeString(-18438, -28510));
    div.addElement(bundle.getString(decodeString(-18457, 17217)));
    bodyCell.addElement(new BR()).addElement(div);
    bodyCell.addElement(area);
    TR localeRow = new TR();
    // Rows are attached in role, subject, body, locale order.
    addLocaleRow(localeRow, state, bundle, locale);
    bodyRow.addElement(bodyCell);
    table.addElement(roleRow).addElement(subjectRow).addElement(bodyRow).addElement(localeRow);
    contentCell.addElement(table);
  }

  /**
   * Returns FormElements.textElement for an empty string; addLocaleRow places it between the
   * select and the button.
   */
  private final Element emptyElement(ResourceBundle bundle)
  {
    return FormElements.textElement("");
  }

  /**
   * One Option per RoleLabels value, labelled by the escaped bundle text for the label key at the
   * same index, so getLabelKeys() must be at least as long as getValues(). When flag is nonzero
   * (page mode 0) only the first slot is filled and the rest stay null.
   */
  private final Option[] buildRoleOptions(ResourceBundle bundle)
  {
    int flag = getPageModeFlag();
    Option[] roleOptions = new Option[RoleLabels.getValues().length];
    for (int index = 0; index < RoleLabels.getValues().length; index++)
    {
      roleOptions[index] = new Option(RoleLabels.getValues()[index]).addElement(StringEscapeUtils.escapeHtml4(bundle.getString(RoleLabels.getLabelKeys()[index])));
      if (flag != 0)
        break;
    }
    return roleOptions;
  }

  /**
   * Emits a script listing, for each RoleLabels value, the bundle text found under that value as
   * key, escaped for script use, with newlines replaced by one of two decoded strings chosen by
   * withTags. The empty-string appends add nothing, and with the page mode at 0 only the first
   * value is written.
   */
  private final String buildOptionsScript(ResourceBundle bundle, boolean withTags)
  {
    int pageMode = getPageMode();
    StringBuilder builder = new StringBuilder();
    HtmlHeaderUtil.openScript(builder);
    builder.append(decodeString(-18473, 30550));
    for (int index = 0; index < RoleLabels.getValues().length; index++)
    {
      if (index > 0)
        builder.append("");
      builder.append("");
      builder.append(HtmlEscaper.replace(HtmlEscaper.escapeScript(bundle.getString(RoleLabels.getValues()[index])), "\n", withTags ? decodeString(-18436, 28878) : decodeString(-18469, -8532)));
      builder.append("");
      if (pageMode == 0)
        break;
    }
    builder.append(decodeString(-18489, 32006));
    HtmlHeaderUtil.closeScript(builder);
    return builder.toString();
  }

  /**
   * Fills one three-column cell with a label, a single-choice select of options from
   * buildTemplateOptions, a blank text element, a spacer and a button with a decoded click
   * handler; buildTemplateRow adds tr to its table after this call.
   */
  private final void addLocaleRow(TR tr, AppState state, ResourceBundle bundle, Locale locale)
  {
    TD td = new TD().setColSpan(3);
    tr.addElement(td);
    td.addElement(bundle.getString(decodeString(-18659, 14424))).addElement(decodeString(-18478, 18780));
    Option[] localeOptions = buildTemplateOptions(state, bundle, locale);
    Select select = new Select().addElement(localeOptions).setMultiple(false).setName(decodeString(-18660, 8754));
    Input input = new Input().setType(decodeString(-18580, 8045)).setValue(bundle.getString(decodeString(-18486, 3361)));
    input.setClass(decodeString(-18607, 5742));
    input.setOnClick(decodeString(-18496, -17501));
    td.addElement(select).addElement(emptyElement(bundle)).addElement(decodeString(-18478, 18780)).addElement(input);
  }

  /**
   * Stores a TemplateSetting in the user session under its decoded key before rendering, then
   * writes a hidden field, apply and clear links, a seven-row multi-select of the resolver's
   * users, and checkboxes for the primary and secondary user options.
   */
  private final void buildLinkRows(TD labelCell, TD contentCell, ResourceBundle bundle, PageContext context)
  {
    labelCell.addElement(bundle.getString(decodeString(-18621, -3044))).setClass(decodeString(-18479, 15030));
    contentCell.addElement(bundle.getString(decodeString(-18570, 18528)));
    contentCell.addElement(new BR());
    decodeString(-18681, 18915);
    TemplateSetting setting = new TemplateSetting(decodeString(-18681, 18915));
    setting.setView(decodeString(-18588, 10002));
    setting.setValueField(decodeString(-18616, -19781));
    setting.setDisplayField(decodeString(-18616, -19781));
    setting.setMultiSelect(true);
    setting.setReturnValues(true);
    setting.setActive(true);
    context.getUserSession().setTemplateSetting(decodeString(-18681, 18915), setting);
    contentCell.addElement(new Input().setType(decodeString(-18638, -13236)).setName(decodeString(-18616, -19781)));
    Table table = new Table().setWidth(decodeString(-18625, -1165));
    TR tr = new TR().setVAlign(decodeString(-18639, -17251));
    TD linkCell = new TD().setVAlign(decodeString(-18639, -17251));
    TD listCell = new TD().setWidth(decodeString(-18491, 23685));
    A applyLink = new A().setHref(decodeString(-18575, 12139)).addElement(bundle.getString(decodeString(-18482, 16359)));
    applyLink.setOnClick(new StringBuilder(decodeString(-18642, 14466)).append(context.getBaseUrl()).append(decodeString(-18582, 21542))
        .append(decodeString(-18647, 24953)).append(decodeString(-18599, 10748)).append(decodeString(-18603, -20287)).toString());
    linkCell.addElement(applyLink);
    A clearLink = new A().setHref(decodeString(-18575, 12139)).addElement(bundle.getString(decodeString(-18661, -22730)));
    clearLink.setOnClick(decodeString(-18624, -4969));
    linkCell.addElement(new BR()).addElement(new BR());
    linkCell.addElement(clearLink);
    tr.addElement(linkCell).addElement(listCell);
    // The list shows the options from buildUserOptions and takes the same decoded style as the
    // template body text area.
    Select select = new Select().setName(decodeString(-18649, 25711)).setMultiple(true).setSize(7);
    select.setStyle(decodeString(-18447, 24881));
    select.addElement(buildUserOptions());
    listCell.addElement(select);
    table.addElement(tr);
    TR firstOptionRow = new TR().setVAlign(decodeString(-18639, -17251));
    TD firstOptionCell = new TD();
    firstOptionCell.setColSpan(2);
    firstOptionCell.addElement(FormElements.checkbox(decodeString(-18672, 18905), TextUtils.toFlag(true), this.resolver.isPrimaryUserOption(), bundle.getString(decodeString(-18611, 30384))).toElement());
    firstOptionRow.addElement(firstOptionCell);
    table.addElement(firstOptionRow);
    TR secondOptionRow = new TR();
    secondOptionRow.setVAlign(decodeString(-18639, -17251));
    TD secondOptionCell = new TD();
    secondOptionCell.setColSpan(2);
    secondOptionCell.addElement(FormElements.checkbox(decodeString(-18474, -431), TextUtils.toFlag(true), this.resolver.isSecondaryUserOption(), bundle.getString(decodeString(-18485, -11830))).toElement());
    secondOptionRow.addElement(secondOptionCell);
    table.addElement(secondOptionRow);
    contentCell.addElement(table);
  }

  /**
   * A null user list gives an empty array. Otherwise there is one slot per user, holding the
   * user's id as value and the escaped label text; the raw list is cast to RuleEntry, so any other
   * element type throws ClassCastException. With page mode 0 the loop stops after the first user
   * and the other slots stay null.
   */
  private final Option[] buildUserOptions()
  {
    int flag = getPageModeFlag();
    List users = this.resolver.getUsers();
    if (users == null)
      return new Option[0];
    Option[] userOptions = new Option[users.size()];
    int index = 0;
    for (RuleEntry user : (List<RuleEntry>) users)
    {
      userOptions[index++] = new Option(user.getId()).addElement(StringEscapeUtils.escapeHtml4(user.getLabel().getText()));
      if (flag != 0)
        break;
    }
    return userOptions;
  }

  /**
   * Sets the session's template key under the value TEMPLATE_SESSION_KEY also holds to null before
   * anything else, so any key stored earlier under that name is replaced before this row is built.
   */
  private final void buildTemplateLinkRow(TD labelCell, TD contentCell, ResourceBundle bundle, PageContext context)
  {
    labelCell.addElement(bundle.getString(decodeString(-18637, -4175))).setClass(decodeString(-18479, 15030));
    int flag = getPageModeFlag();
    AccessControl accessControl = context.getUserSession().getAccessControl();
    boolean canEdit = (accessControl.canEdit(Permission.EMAIL_TEMPLATE_EDITOR)) && (this.permissions.canEdit());
    context.getUserSession().setTemplateKey(decodeString(-18512, 16902), (TemplateKey) null);
    link: {
      // With edit rights a new rule gets only a message when the page mode is nonzero; an existing
      // rule gets a label, a TemplateField bound to the resolver and rule name stored in the
      // session, and a link to edit it. Without edit rights the cell shows a fixed message, the
      // one the edit branch adds only at page mode 0.
      if (canEdit)
      {
        if (this.isNew)
        {
          contentCell.addElement(bundle.getString(decodeString(-18587, 8189)));
          if (flag == 0)
            break link;
        }
        contentCell.addElement(bundle.getString(decodeString(-18566, -15930)) + " ");
        TemplateField field = new TemplateField(decodeString(-18512, 16902));
        field.setResolver(this.resolver);
        field.setName(this.resolver.getRuleName());
        context.getUserSession().setTemplateField(decodeString(-18512, 16902), field);
        StringBuilder builder = new StringBuilder();
        FormElements.appendTemplateLink(bundle, builder, context.getBaseUrl(), decodeString(-18617, -20059), decodeString(-18637, -4175));
        contentCell.addElement(builder.toString());
        if (flag != 0)
          contentCell.addElement(bundle.getString(decodeString(-18593, -31482)));
      }
      else
      {
        contentCell.addElement(bundle.getString(decodeString(-18593, -31482)));
      }
    }
    // Every branch ends with two line breaks.
    contentCell.addElement(new BR()).addElement(new BR());
  }

  /**
   * Appends the script from appendScriptBody, then decoded fragments around the context's base
   * URL.
   */
  @Override
  protected final void renderFooter(PageContext context)
  {
    StringBuilder pageBuffer = context.getPageBuffer();
    appendScriptBody(pageBuffer, context.getBundle());
    pageBuffer.append(decodeString(-18626, 12477)).append(decodeString(-18435, 1843)).append(context.getBaseUrl()).append(decodeString(-18563, 12923));
  }

  /**
   * Appends one fixed decoded string.
   */
  @Override
  protected final void renderScripts(PageContext context)
  {
    context.getPageBuffer().append(decodeString(-18648, 23054));
  }

  /**
   * A null list writes a message and, with the page mode nonzero, returns at once.
   */
  @Override
  protected void renderEntries(PageContext context)
  {
    int pageMode = getPageMode();
    StringBuilder pageBuffer = context.getPageBuffer();
    ResourceBundle bundle = context.getBundle();
    if (this.entries == null)
    {
      pageBuffer.append(bundle.getString(decodeString(-18443, -27292))).append(decodeString(-18444, -17410));
      if (pageMode != 0)
        return;
    }
    // For the default role, the first ListItem's title is changed in place by appending a decoded
    // separator and bundle text; the list belongs to the caller, so each render appends the suffix
    // again to the same item.
    if (this.entries.get(0).roleType == LocaleName.DEFAULT.getId())
    {
      StringBuilder builder = new StringBuilder();
      ListItem first = this.entries.get(0);
      first.title = builder.append(first.title).append(decodeString(-18677, -22774)).append(bundle.getString(decodeString(-18458, -17718)))
          .append("").toString();
    }
    // EntryListRenderer gets this page's roleType and the whole list.
    EntryListRenderer.render(context, this.roleType, this.entries);
  }

  /**
   * Shorter forms of FieldRenderer.buildLink that pass the same decoded value; this one passes a
   * null target, and it and the next pass a null suffix.
   */
  public static String buildScreenLink(String name, String title, String key, String value)
  {
    return buildScreenLinkWithTarget(name, title, key, value, null);
  }

  public static final String buildScreenLinkWithTarget(String name, String title, String key, String value, String target)
  {
    return FieldRenderer.buildLink(name, title, key, value, target, decodeString(-18579, -9638), null);
  }

  public static final String buildScreenLinkFull(String name, String title, String key, String value, String target, String suffix)
  {
    return FieldRenderer.buildLink(name, title, key, value, target, decodeString(-18579, -9638), suffix);
  }

  /**
   * Builds one Option per visible LocaleEntry, valued by its code and labelled with its localized
   * name plus the code when showsCode() is true. After sorting with OPTION_ORDER a decoded
   * attribute is removed from each option, so the removal always follows the sort.
   */
  private final Option[] buildTemplateOptions(AppState state, ResourceBundle bundle, Locale locale)
  {
    List result = new ArrayList<>();
    int pageMode = getPageMode();
    Iterator iterator = this.templates.iterator();
    while (iterator.hasNext())
    {
      LocaleEntry entry = (LocaleEntry) iterator.next();
      add: {
        if (!entry.isHidden(state))
        {
          String label = entry.localize(locale);
          // With the page mode nonzero, an entry that shows its code yields only the combined
          // label; at page mode 0 it would also add a plain-label option, and the outer loop would
          // stop after the first entry.
          if (entry.showsCode())
          {
            result.add(new Option("" + entry.getCode() + "").addElement(label + decodeString(-18670, -12749) + entry.getCode() + "")
                .setLabel(label + decodeString(-18670, -12749) + entry.getCode() + ""));
            if (pageMode != 0)
              break add;
          }
          result.add(new Option("" + entry.getCode() + "").addElement(label).setLabel(label));
        }
      }
      if (pageMode == 0)
        break;
    }
    Collections.sort(result, OPTION_ORDER);
    for (Option option : (List<Option>) result)
    {
      option.removeAttribute(decodeString(-18465, -12598));
      if (pageMode == 0)
        break;
    }
    return (Option[]) result.toArray(new Option[0]);
  }

  /**
   * Writes the page options through ComponentWriter into a builder starting at 200 characters,
   * then adds the markup to the cell as text.
   */
  private final void buildEntryRow(TD labelCell, TD contentCell, ResourceBundle bundle)
  {
    labelCell.addElement(bundle.getString(decodeString(-18591, 27275))).setClass(decodeString(-18479, 15030));
    StringBuilder builder = new StringBuilder(200);
    ComponentWriter.write(builder, this.options, null, bundle);
    contentCell.addElement(builder.toString());
    contentCell.addElement(new BR()).addElement(new BR());
  }

  /**
   * Writes a script whose text refers to the same decoded field names as inputs built elsewhere on
   * this page, such as the rule-name input, the subject input, the body text area and the
   * external-emails input, so renaming one of those inputs means changing the matching fragment
   * here too. Each bundle string goes through escapeEcmaScript so it can sit inside script text.
   */
  private final void appendScriptBody(StringBuilder builder, ResourceBundle bundle)
  {
    HtmlHeaderUtil.openScript(builder);
    builder.append(decodeString(-18495, -29856));
    builder.append(decodeString(-18506, 8714));
    // The rule-name, specific-user and external-emails parts are written only for a non-embedded
    // page, the same condition under which renderBody shows those sections.
    if (!this.isEmbedded)
    {
      builder.append(decodeString(-18613, -30619)).append(decodeString(-18612, -17744)).append(decodeString(-18609, 14560))
          .append(decodeString(-18645, -32183)).append(decodeString(-18592, -24527)).append(decodeString(-18466, -18685))
          .append(decodeString(-18578, -2131)).append(decodeString(-18565, 22424)).append(decodeString(-18433, -23750))
          .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-18471, 3082))))
          .append(decodeString(-18459, -15913));
      builder.append(decodeString(-18583, -5249)).append(WorkflowRole.SPECIFIC_USER.getParameterName()).append(decodeString(-18586, 17803))
          .append(decodeString(-18573, 18881)).append(decodeString(-18483, -5410)).append(decodeString(-18505, 19211))
          .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-18453, -27764))))
          .append(decodeString(-18623, -226));
      builder.append(decodeString(-18583, -5249)).append(WorkflowRole.EXTERNAL_EMAILS.getParameterName()).append(decodeString(-18586, 17803))
          .append(decodeString(-18573, 18881)).append(decodeString(-18470, 15223)).append(decodeString(-18505, 19211))
          .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-18655, 12302))))
          .append(decodeString(-18623, -226)).append(decodeString(-18598, -20823)).append(decodeString(-18470, 15223))
          .append(decodeString(-18511, -10278)).append(decodeString(-18493, 20644)).append(decodeString(-18470, 15223))
          .append(decodeString(-18505, 19211))
          .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-18576, -18878)) + ""
              + bundle.getString(decodeString(-18584, -27823)))).append(decodeString(-18623, -226));
    }
    builder.append(decodeString(-18466, -18685)).append(decodeString(-18454, -13540)).append(decodeString(-18565, 22424)).append(decodeString(-18433, -23750))
        .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-18657, -10615))))
        .append(decodeString(-18459, -15913)).append(decodeString(-18646, 8416)).append(decodeString(-18466, -18685)).append(decodeString(-18445, -1602))
        .append(decodeString(-18565, 22424)).append(decodeString(-18433, -23750))
        .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-18510, -21350))))
        .append(decodeString(-18459, -15913));
    builder.append(decodeString(-18679, -21321)).append(decodeString(-18630, 13514));
    // Embeds the same decoded action value that renderBody picks for an existing global or
    // embedded rule.
    builder.append(decodeString(-18455, 22933)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-18662, -10481))))
        .append(decodeString(-18461, 15536)).append(StringEscapeUtils.escapeEcmaScript(decodeString(-18653, 19993)))
        .append(decodeString(-18668, -17646)).append(decodeString(-18462, 26985));
    builder.append(decodeString(-18650, -2948)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-18620, -9436))))
        .append(decodeString(-18671, -19974));
    builder.append(decodeString(-18667, 17711)).append(decodeString(-18656, -5499)).append(decodeString(-18688, 16789));
    HtmlHeaderUtil.closeScript(builder);
  }

  /**
   * Writes the static page mode shared by every instance; the static initializer sets 36 and
   * renderActions may set it again.
   */
  public static void setPageMode(int value)
  {
    pageModeValue = value;
  }

  public static int getPageMode()
  {
    return pageModeValue;
  }

  /**
   * Turns the page mode into a flag: 92 when the mode is 0, and 0 for any other mode, such as the
   * initial 36.
   */
  public static int getPageModeFlag()
  {
    int flag = 92;
    if (getPageMode() == 0)
      return flag;
    return 0;
  }

  // Decodes the string stored in the given slot of the encoded table and caches the result.
  private static String decodeString(int id, int key)
  {
    // Maps the id to a slot by XOR with a fixed mask, keeping the low 16 bits; id -18605 is
    // 0xFFFFB753, and 0xFFFFB753 ^ 0xFFFFB770 leaves 0x23, slot 35.
    int slot = (id ^ 0xffffb770) & 0xffff;
    // Each slot is decoded once; later calls return the cached, interned string, so the key passed
    // on later calls is not used again for that slot.
    if (DECODED[slot] == null)
    {
      // toCharArray returns a new array, so ENCODED keeps its original contents while the copy is
      // decoded.
      char[] chars = ENCODED[slot].toCharArray();
      int seed;
      // The seed comes from the low byte of the chunk's first character, looked up in a fixed
      // table of 256 cases, the last one as default.
      switch (chars[0] & 0xff)
      {
      case 0: seed = 88; break;
      case 1: seed = 91; break;
      case 2: seed = 14; break;
      case 3: seed = 184; break;
      case 4: seed = 215; break;
      case 5: seed = 229; break;
      case 6: seed = 238; break;
      case 7: seed = 147; break;
      case 8: seed = 13; break;
      case 9: seed = 186; break;
      case 10: seed = 54; break;
      case 11: seed = 132; break;
      case 12: seed = 126; break;
      case 13: seed = 7; break;
      case 14: seed = 117; break;
      case 15: seed = 81; break;
      case 16: seed = 16; break;
      case 17: seed = 214; break;
      case 18: seed = 10; break;
      case 19: seed = 198; break;
      case 20: seed = 240; break;
      case 21: seed = 226; break;
      case 22: seed = 247; break;
      case 23: seed = 144; break;
      case 24: seed = 195; break;
      case 25: seed = 72; break;
      case 26: seed = 53; break;
      case 27: seed = 76; break;
      case 28: seed = 157; break;
      case 29: seed = 60; break;
      case 30: seed = 105; break;
      case 31: seed = 58; break;
      case 32: seed = 46; break;
      case 33: seed = 118; break;
      case 34: seed = 113; break;
      case 35: seed = 94; break;
      case 36: seed = 146; break;
      case 37: seed = 80; break;
      case 38: seed = 101; break;
      case 39: seed = 209; break;
      case 40: seed = 158; break;
      case 41: seed = 205; break;
      case 42: seed = 210; break;
      case 43: seed = 2; break;
      case 44: seed = 1; break;
      case 45: seed = 92; break;
      case 46: seed = 211; break;
      case 47: seed = 235; break;
      case 48: seed = 83; break;
      case 49: seed = 34; break;
      case 50: seed = 153; break;
      case 51: seed = 179; break;
      case 52: seed = 182; break;
      case 53: seed = 246; break;
      case 54: seed = 233; break;
      case 55: seed = 64; break;
      case 56: seed = 25; break;
      case 57: seed = 68; break;
      case 58: seed = 145; break;
      case 59: seed = 191; break;
      case 60: seed = 110; break;
      case 61: seed = 120; break;
      case 62: seed = 218; break;
      case 63: seed = 9; break;
      case 64: seed = 199; break;
      case 65: seed = 155; break;
      case 66: seed = 243; break;
      case 67: seed = 79; break;
      case 68: seed = 93; break;
      case 69: seed = 202; break;
      case 70: seed = 177; break;
      case 71: seed = 239; break;
      case 72: seed = 206; break;
      case 73: seed = 71; break;
      case 74: seed = 223; break;
      case 75: seed = 245; break;
      case 76: seed = 129; break;
      case 77: seed = 84; break;
      case 78: seed = 116; break;
      case 79: seed = 156; break;
      case 80: seed = 23; break;
      case 81: seed = 244; break;
      case 82: seed = 52; break;
      case 83: seed = 180; break;
      case 84: seed = 175; break;
      case 85: seed = 125; break;
      case 86: seed = 167; break;
      case 87: seed = 67; break;
      case 88: seed = 221; break;
      case 89: seed = 154; break;
      case 90: seed = 15; break;
      case 91: seed = 196; break;
      case 92: seed = 61; break;
      case 93: seed = 136; break;
      case 94: seed = 103; break;
      case 95: seed = 151; break;
      case 96: seed = 130; break;
      case 97: seed = 37; break;
      case 98: seed = 74; break;
      case 99: seed = 201; break;
      case 100: seed = 169; break;
      case 101: seed = 234; break;
      case 102: seed = 250; break;
      case 103: seed = 55; break;
      case 104: seed = 119; break;
      case 105: seed = 249; break;
      case 106: seed = 39; break;
      case 107: seed = 149; break;
      case 108: seed = 148; break;
      case 109: seed = 189; break;
      case 110: seed = 28; break;
      case 111: seed = 99; break;
      case 112: seed = 111; break;
      case 113: seed = 43; break;
      case 114: seed = 253; break;
      case 115: seed = 171; break;
      case 116: seed = 236; break;
      case 117: seed = 252; break;
      case 118: seed = 135; break;
      case 119: seed = 40; break;
      case 120: seed = 36; break;
      case 121: seed = 63; break;
      case 122: seed = 95; break;
      case 123: seed = 133; break;
      case 124: seed = 59; break;
      case 125: seed = 87; break;
      case 126: seed = 237; break;
      case 127: seed = 38; break;
      case 128: seed = 224; break;
      case 129: seed = 170; break;
      case 130: seed = 24; break;
      case 131: seed = 208; break;
      case 132: seed = 137; break;
      case 133: seed = 75; break;
      case 134: seed = 178; break;
      case 135: seed = 109; break;
      case 136: seed = 48; break;
      case 137: seed = 49; break;
      case 138: seed = 6; break;
      case 139: seed = 108; break;
      case 140: seed = 96; break;
      case 141: seed = 160; break;
      case 142: seed = 203; break;
      case 143: seed = 231; break;
      case 144: seed = 31; break;
      case 145: seed = 163; break;
      case 146: seed = 121; break;
      case 147: seed = 69; break;
      case 148: seed = 143; break;
      case 149: seed = 85; break;
      case 150: seed = 97; break;
      case 151: seed = 176; break;
      case 152: seed = 19; break;
      case 153: seed = 11; break;
      case 154: seed = 29; break;
      case 155: seed = 50; break;
      case 156: seed = 82; break;
      case 157: seed = 115; break;
      case 158: seed = 8; break;
      case 159: seed = 86; break;
      case 160: seed = 193; break;
      case 161: seed = 124; break;
      case 162: seed = 185; break;
      case 163: seed = 217; break;
      case 164: seed = 188; break;
      case 165: seed = 187; break;
      case 166: seed = 89; break;
      case 167: seed = 166; break;
      case 168: seed = 33; break;
      case 169: seed = 172; break;
      case 170: seed = 32; break;
      case 171: seed = 106; break;
      case 172: seed = 230; break;
      case 173: seed = 241; break;
      case 174: seed = 112; break;
      case 175: seed = 18; break;
      case 176: seed = 192; break;
      case 177: seed = 219; break;
      case 178: seed = 168; break;
      case 179: seed = 127; break;
      case 180: seed = 102; break;
      case 181: seed = 56; break;
      case 182: seed = 47; break;
      case 183: seed = 77; break;
      case 184: seed = 173; break;
      case 185: seed = 165; break;
      case 186: seed = 181; break;
      case 187: seed = 183; break;
      case 188: seed = 242; break;
      case 189: seed = 232; break;
      case 190: seed = 251; break;
      case 191: seed = 248; break;
      case 192: seed = 90; break;
      case 193: seed = 41; break;
      case 194: seed = 98; break;
      case 195: seed = 138; break;
      case 196: seed = 22; break;
      case 197: seed = 140; break;
      case 198: seed = 57; break;
      case 199: seed = 62; break;
      case 200: seed = 26; break;
      case 201: seed = 159; break;
      case 202: seed = 204; break;
      case 203: seed = 65; break;
      case 204: seed = 5; break;
      case 205: seed = 20; break;
      case 206: seed = 104; break;
      case 207: seed = 107; break;
      case 208: seed = 122; break;
      case 209: seed = 216; break;
      case 210: seed = 17; break;
      case 211: seed = 45; break;
      case 212: seed = 152; break;
      case 213: seed = 35; break;
      case 214: seed = 123; break;
      case 215: seed = 197; break;
      case 216: seed = 128; break;
      case 217: seed = 213; break;
      case 218: seed = 139; break;
      case 219: seed = 70; break;
      case 220: seed = 222; break;
      case 221: seed = 27; break;
      case 222: seed = 51; break;
      case 223: seed = 194; break;
      case 224: seed = 66; break;
      case 225: seed = 254; break;
      case 226: seed = 21; break;
      case 227: seed = 78; break;
      case 228: seed = 142; break;
      case 229: seed = 227; break;
      case 230: seed = 162; break;
      case 231: seed = 225; break;
      case 232: seed = 44; break;
      case 233: seed = 161; break;
      case 234: seed = 212; break;
      case 235: seed = 255; break;
      case 236: seed = 150; break;
      case 237: seed = 12; break;
      case 238: seed = 100; break;
      case 239: seed = 73; break;
      case 240: seed = 134; break;
      case 241: seed = 174; break;
      case 242: seed = 4; break;
      case 243: seed = 207; break;
      case 244: seed = 30; break;
      case 245: seed = 114; break;
      case 246: seed = 141; break;
      case 247: seed = 190; break;
      case 248: seed = 164; break;
      case 249: seed = 3; break;
      case 250: seed = 42; break;
      case 251: seed = 220; break;
      case 252: seed = 200; break;
      case 253: seed = 0; break;
      case 254: seed = 131; break;
      default: seed = 228; break;
      }
      int seedValue = seed;
      // The key's low byte and high byte each become a starting key, one for even positions and
      // one for odd, after subtracting the seed modulo 256; key 18954 is 0x4A0A, giving bytes 10
      // and 74, and a negative difference such as 10 - 88 wraps to 178.
      int evenKey = (key & 0xff) - seedValue;
      if (evenKey < 0)
        evenKey += 256;
      int oddKey = ((key & 0xffff) >>> 8) - seedValue;
      if (oddKey < 0)
        oddKey += 256;
      // Even and odd positions use separate keys; after each character its key is rotated right by
      // three bits within a byte and XORed with the character just decoded, so each decoded
      // character affects the next one of the same parity and one wrong key byte corrupts the rest
      // of that half.
      for (int index = 0; index < chars.length; index++)
      {
        int parity = index % 2;
        int position = index;
        char ch = chars[position];
        if (parity == 0)
        {
          chars[position] = (char) (ch ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        }
        else
        {
          chars[position] = (char) (ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      // Interning makes every caller share one String instance per slot.
      DECODED[slot] = new String(chars).intern();
    }
    return DECODED[slot];
  }
}
