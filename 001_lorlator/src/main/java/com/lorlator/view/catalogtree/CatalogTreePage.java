/*
 * Renders a catalog-selection page: an HTML header, a heading, and a body built from either a
 * checkbox tree or a flat linked list of catalog items, followed by an info panel, an optional
 * list of described items and a row of buttons. formatBody drives the body and calls either
 * appendCatalogTree or appendFlatCatalog, passing the same page buffer down each level of the
 * recursion. appendFlatCatalog calls appendLearnings for the selected catalog, which adds hover
 * script through appendHoverScript and wires mouse-over handlers through setHoverHandler. Every
 * literal fragment comes from decrypt, which lazily decodes entries of a table that the static
 * initializer fills. Most loops also read PageContextRegistry.get(), and when it returns null they
 * stop after their first pass.
 */
package com.lorlator.view.catalogtree;

import com.google.common.collect.Ordering;
import com.lorlator.appl.catalog.CatalogItem;
import com.lorlator.appl.learning.LearningEntry;
import com.lorlator.appl.user.Assignment;
import com.lorlator.config.CatalogSettings;
import com.lorlator.core.UserSession;
import com.lorlator.format.IdFormat2;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.util.Validate;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.PageContext;
import com.lorlator.view.BasePage2;
import com.lorlator.view.widget.CourseLink;
import com.lorlator.view.catalogviewer.LearningLinks;
import com.lorlator.view.util.AccessChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public final class CatalogTreePage extends BasePage2
{
  /**
   * Assigned in the static initializer only after the string table exists, because each value is
   * produced by decrypt.
   */
  private static final String pagePath;
  private static final String pageTitleKey;
  /**
   * Upper bound in characters used by truncateDescription before it appends its suffix.
   */
  private static final int    MAX_DESCRIPTION_LENGTH = 200;

  private static final String emptyKey;
  private static final String headerKey;
  private static final String emptyKey1;
  private static final String footerKey;

  /**
   * Top-level items; formatBody renders them at depth 0, so their children are rendered at depth
   * 1.
   */
  private final Collection<CatalogItem>      catalogRoots;
  private final CatalogSettings              settings;
  /**
   * Ids whose checkboxes start checked in tree mode; may be null, in which case no box is
   * pre-checked.
   */
  private final String[]                     initialSelectedIds;
  private final String                       initialSupervisorId;
  private final IdFormat2                    idFormatter;
  private final String                       title;
  private final List<LearningEntry>          learnings;
  private final String                       selectedCatalogId;
  private final String                       courseImageUrl;
  /**
   * Must be non-null, since formatBody calls isEmpty on it; any id present as a key gets a
   * disabled checkbox in the tree.
   */
  private final Map<String, String>          descriptions;
  private final String                       courseTitle;
  /**
   * When non-blank, only items whose category filter value equals it keep an enabled checkbox, and
   * it is also carried in the form and in the detail query string.
   */
  private final String                       filter;

  /**
   * Not final: formatBody sets it from the session theme before any tree rows are rendered, and
   * both tree renderers pass it to every node.
   */
  private String             styleFolder;
  /**
   * Captured once from settings in the constructor, so later changes to settings do not affect it.
   */
  private final boolean      checkboxesEnabled;
  private final boolean      expandAll;
  private final boolean      showCourseDetail;
  private final boolean      useFlatList;

  // Packed string table and its lazily decoded form, see decrypt()
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings; a null slot means that entry has not been decoded yet.
   */
  private static final String[] decodedStrings;

  /**
   * settings is dereferenced immediately, so it must be non-null; the other references are stored
   * as given without copying.
   */
  public CatalogTreePage(Collection<CatalogItem> catalogRoots, String[] selectedIds,
    String supervisorId, CatalogSettings settings, boolean expand, 
    boolean showDetails, String title, boolean flatList, 
    List<LearningEntry> learnings, String selectedCatalogId, 
    String courseImageUrl, Map<String, String> descriptions, IdFormat2 idFormatter,
    String courseTitle, String filter)
  {
    // The decrypt calls work here because the static initializer has already built the string
    // table before any instance can be created.
    super(null, decrypt(24484, 23383), decrypt(24451, -22853));
    this.catalogRoots = catalogRoots;
    this.initialSelectedIds = selectedIds;
    this.initialSupervisorId = supervisorId;
    this.idFormatter = idFormatter;
    this.checkboxesEnabled = settings.isCheckboxEnabled();
    this.expandAll = expand;
    this.showCourseDetail = showDetails;
    this.useFlatList = flatList;
    this.title  = title;
    this.learnings = learnings;
    this.selectedCatalogId = selectedCatalogId;
    this.settings = settings;
    this.courseImageUrl = courseImageUrl;
    this.descriptions = descriptions;
    // Cleaned once here; the cleaned value is what later goes into the URL query and the hidden
    // form field.
    this.courseTitle = HtmlHeaderUtil.clean(courseTitle);
    this.filter = filter;
  }

  @Override
  protected final void formatHTMLHeader(PageContext context)
  {
    // Writes fixed fragments between HtmlHeaderUtil.begin and end, with the base URL spliced
    // between two fragments on the way.
    StringBuilder pageBuffer = context.getPageBuffer();
    HtmlHeaderUtil.begin(pageBuffer);
    pageBuffer.append(decrypt(24498, -4736));
    pageBuffer.append(decrypt(24483, 14336));

    pageBuffer.append(decrypt(24521, 8982));
    pageBuffer.append(decrypt(24351, 19260) + context.getBaseUrl() + decrypt(24482, 30751));
    pageBuffer.append(decrypt(24556, -6889));
    pageBuffer.append(decrypt(24495, -18229));
    HtmlHeaderUtil.end(pageBuffer);
  }

  @Override
  protected final void formatHeading(PageContext context) {
    StringBuilder pageBuffer = context.getPageBuffer();
    pageBuffer.append(getTitle(context));
  }

  @Override
  protected String getTitle(PageContext context) {
    // A blank or null title falls back to a resource string looked up through the context.
    if (Validate.isBlank(this.title)) {
      return context.getResourceString(decrypt(24493, -1769));
    }
    return this.title;
  }

  @Override
  protected final void formatBody(PageContext context)
  {
    StringBuilder pageBuffer = context.getPageBuffer();
    ResourceBundle bundle = context.getBundle();
    // Read once per render; later writes to the registry, such as the one in buildInfoTable, do
    // not change this local value.
    PageContext[] contexts = PageContextRegistry.get();

    UserSession userSession = context.getUserSession();
    Set expandedIds = userSession.expandedIds;
    String baseUrl = context.getBaseUrl();

    // Must run before appendCatalogTree or appendFlatCatalog, because both read styleFolder for
    // every tree node.
    this.styleFolder = userSession.getTheme().getStyleFolder(null);

    pageBuffer.append(decrypt(24347, -19095));

    pageBuffer.append(decrypt(24560, -15797));
    pageBuffer.append(bundle.getString(decrypt(24517, -23660)));
    pageBuffer.append(decrypt(24520, 24468));
    // Column headers depend on the mode: tree mode adds one header and, when contexts is null, a
    // second; flat mode adds only the second.
    if (!this.useFlatList) {
      pageBuffer.append(decrypt(24546, -15917)).append(bundle.getString(decrypt(24522, -23374))).append(decrypt(24473, 2639));
      if (contexts == null) {
        pageBuffer.append(decrypt(24546, -15917)).append(bundle.getString(decrypt(24501, 14695))).append(decrypt(24473, 2639));
      }
    } else {
      pageBuffer.append(decrypt(24546, -15917)).append(bundle.getString(decrypt(24501, 14695))).append(decrypt(24473, 2639));
    }
    // The detail block builds a query string from the supervisor id and, when non-blank, the
    // course title and filter, each URL-encoded.
    if (this.showCourseDetail)
    {
      pageBuffer.append(decrypt(24473, 2639));
      pageBuffer.append(decrypt(24534, -11510) + context.getBaseUrl() + decrypt(24548, 12687));
      try {
        // String.valueOf turns a null supervisor id into the text "null" before encoding, so
        // encode never receives null here.
        pageBuffer.append(decrypt(24550, -12854) + URLEncoder.encode(String.valueOf(this.initialSupervisorId), decrypt(24544, 4883)));
      } catch (UnsupportedEncodingException e) {
        // A failed encoding is only logged at debug level; that parameter is left out and
        // rendering continues.
        AppLogger.getLogger().debug(e.getMessage());
      }

      if (!Validate.isBlank(this.courseTitle))
      {
        try {
          pageBuffer.append(decrypt(24452, -23359) + URLEncoder.encode(this.courseTitle, decrypt(24544, 4883)));
        } catch (UnsupportedEncodingException e) {
          AppLogger.getLogger().debug(e.getMessage());
        }
      }

      if (!Validate.isBlank(this.filter)) {
        try {
          // The filter is joined to a fixed prefix before encoding, so the prefix is encoded
          // together with the filter value.
          pageBuffer.append(decrypt(24566, -1885)).append(URLEncoder.encode(decrypt(24465, -29615) + this.filter + "", decrypt(24544, 4883)));
        } catch (UnsupportedEncodingException e) {
          AppLogger.getLogger().debug(e.getMessage());
        }
      }

      // The expand-all flag picks which of two labelled fragments is written; when contexts is
      // null, the expanded branch writes both.
      if (this.expandAll) {
        pageBuffer.append(decrypt(24507, -16959)).append(context.getResourceString(decrypt(24536, -23852)));
        if (contexts == null) {
          pageBuffer.append(decrypt(24504, 12389)).append(context.getResourceString(decrypt(24500, 28963)));
        }
      } else {
        pageBuffer.append(decrypt(24504, 12389)).append(context.getResourceString(decrypt(24500, 28963)));
      }

      pageBuffer.append(decrypt(24344, 9110));
    }

    // Form fields follow; the hidden fields carry the supervisor id, course title and prefixed
    // filter so a submit can rebuild this state.
    FormElements.appendFormStart(pageBuffer);
    pageBuffer.append(decrypt(24520, 24468));
    pageBuffer.append(decrypt(24546, -15917));
    pageBuffer.append(decrypt(24564, 18792) + baseUrl + decrypt(24575, -15980));
    pageBuffer.append(FormElements.hiddenField(decrypt(24574, -10365), decrypt(24551, -8421)));
    pageBuffer.append(FormElements.hiddenField(decrypt(24508, 13032), ""));
    pageBuffer.append(FormElements.hiddenField(decrypt(24518, -14013), decrypt(24465, -29615) + this.filter + ""));
    pageBuffer.append(FormElements.hiddenField(decrypt(24516, -11818), this.initialSupervisorId));
    pageBuffer.append(FormElements.hiddenField(decrypt(24524, -27270), this.courseTitle));
    pageBuffer.append(decrypt(24502, 26506));
    pageBuffer.append(decrypt(24572, -21042));
    // One icon instance is shared by every row and is placed in the last indent cell of each
    // nested row.
    CourseLink unitIcon = new CourseLink(context.getContextManager().getImageSettings().getImagePath() + decrypt(24573, 28654), 0, context.getBundle().getString(decrypt(24528, 8967)));
    // In tree mode, the flat catalog is also appended after the tree when contexts is null; flat
    // mode renders only the flat catalog.
    if (!this.useFlatList) {
      appendCatalogTree(context.assignment().orNull(), this.catalogRoots, expandedIds, pageBuffer, 0, unitIcon);
      if (contexts == null) {
        appendFlatCatalog(context, this.catalogRoots, expandedIds, pageBuffer, 0, unitIcon);
      }
    } else {
      appendFlatCatalog(context, this.catalogRoots, expandedIds, pageBuffer, 0, unitIcon);
    }
    pageBuffer.append(decrypt(24472, -23610));

    pageBuffer.append(decrypt(24541, -11440));
    // buildInfoTable writes to pageBuffer itself before it returns, so its output lands ahead of
    // the appended table text.
    pageBuffer.append(buildInfoTable(context));
    pageBuffer.append(decrypt(24490, 24388));

    // Lists only description keys that the settings mark as visible, sorted by a comparator built
    // with this page.
    if (!this.descriptions.isEmpty())
    {
      List<String> keys = new ArrayList<>();

      for (Map.Entry<String, String> entry : this.descriptions.entrySet()) {
        // Keys not in the visible set are skipped here but still disable their checkboxes in
        // appendCatalogTree.
        if (this.settings.getVisibleKeys().contains(entry.getKey()))
        {
          keys.add(entry.getKey());
        }
        if (contexts == null) {
          break;
        }
      }
      if (!keys.isEmpty())
      {
        // Sorts the collected keys in place; the descriptions map itself is not reordered.
        Collections.sort(keys, new KeyComparator(this));
        pageBuffer.append(decrypt(24455, 4602)).append(context.getBundle().getString(decrypt(24523, 5885)));
        pageBuffer.append(decrypt(24557, -23863));

        for (String key : keys) {
          pageBuffer.append(decrypt(24530, -31203)).append(key).append(decrypt(24555, -30758));
          // Each row writes the key and then its description looked up from the map, in sorted key
          // order.
          pageBuffer.append(decrypt(24563, -4820)).append(this.descriptions.get(key)).append(decrypt(24520, 24468));
          if (contexts == null) {
            break;
          }
        }
        pageBuffer.append(decrypt(24472, -23610));
      }
    }

    pageBuffer.append(decrypt(24471, 28910));

    pageBuffer.append(decrypt(24474, 14768));
    // The second button appears in flat mode, or in tree mode when contexts is null, and then only
    // if there is no assignment or its profile is not restricted.
    boolean showSecondButton = true;
    if (!this.useFlatList)
    {
      pageBuffer.append(FormElements.submitButton(decrypt(24537, -26843), bundle.getString(decrypt(24350, -4697))));
      pageBuffer.append(decrypt(24543, -10088));
      Input button = FormElements.button(decrypt(24529, -16012), bundle.getString(decrypt(24499, -4808)));
      button.setOnClick(decrypt(24561, 4364));
      pageBuffer.append(button);
      showSecondButton = contexts == null;
    }
    if (showSecondButton && ((!context.assignment().isPresent()) || (!context.assignment().get().getProfile().isRestricted())))
    {
      Input button = FormElements.button(decrypt(24450, -21158), bundle.getString(decrypt(24505, -27035)));
      button.setOnClick(decrypt(24561, 4364));
      pageBuffer.append(button);
    }
    pageBuffer.append(decrypt(24479, -4026));
    pageBuffer.append(decrypt(24520, 24468));
    pageBuffer.append(decrypt(24511, -10150));
  }

  /**
   * Recursively renders one level of the checkbox tree. It returns at once on a null list, renders
   * the items in sorted order, and descends into children only when an item is expanded.
   */
  private final void appendCatalogTree(Assignment assignment, Collection<CatalogItem> items, Collection<String> expandedIds, StringBuilder builder, int depth, CourseLink unitIcon)
  {
    PageContext[] contexts = PageContextRegistry.get();
    if (items == null) {
      return;
    }

    // sortedCopy returns a new sorted list, so the caller's collection keeps its order.
    for (CatalogItem item : (List<CatalogItem>) (List) Ordering.from(new LearningObjectStatus(this)).sortedCopy(items)) {
      String id = item.category.getId();
      boolean checked = false;

      builder.append(decrypt(24553, -22774));
      builder.append(decrypt(24464, -19451));

      // Linear scan over the preselected ids; a null selection array leaves every box unchecked.
      if (this.initialSelectedIds != null) {
        for (String selectedId : this.initialSelectedIds) {
          if (selectedId.equals(id)) {
            checked = true;
          }
          if (contexts == null) {
            break;
          }
        }
      }
      // A checkbox is shown for every id unless root selection is disabled and the id equals the
      // fixed root id.
      if ((this.settings.isRootSelectable()) || (!id.equals(decrypt(24346, -2391))))
      {
        boolean plainCheckbox = true;
        if (this.checkboxesEnabled) {
          // Disabled when the id has a description, or when a filter is set and differs from this
          // item's filter value; && binds tighter than ||, so a described item is disabled even
          // without a filter.
          builder.append(FormElements.checkbox(decrypt(24514, 6442), id, checked, "").getInput()
            .setDisabled(this.descriptions.containsKey(id) || !Validate.isBlank(this.filter) && !this.filter.equals(item.category.getFilterValue())));
          plainCheckbox = contexts == null;
        }
        if (plainCheckbox) {
          // The labeled variant is written when checkboxes are disabled in settings, or after the
          // plain one when contexts is null.
          builder.append(FormElements.labeledCheckbox(decrypt(24539, 17105) + id, decrypt(24514, 6442), id, checked, "").getInput());
        }
      }
      builder.append(decrypt(24506, -4837)).append(id).append(decrypt(24570, 3357));

      builder.append(decrypt(24459, -2981));

      // Writes one spacer cell per nesting level with the icon in the last one; for example, depth
      // 2 gives two cells with the icon in the second, and depth 0 gives none.
      for (int column = 0; column < depth; column++) {
        TD td = new TD().setAlign(decrypt(24348, -18892));
        td.setWidth(decrypt(24527, -13921));
        if (column == depth - 1) {
          td.addElement(unitIcon);
        }
        builder.append(td);
        if (contexts == null) {
          break;
        }
      }

      // The title cell spans the remaining columns, 99 - depth; for example, depth 2 spans 97, so
      // rows at every depth line up in one table.
      builder.append(decrypt(24481, -13308) + (99 - depth) + decrypt(24453, 15212));

      String title = item.category.getTitle(assignment);

      // Only the first level under the roots is upper-cased; roots are at depth 0 and deeper
      // levels keep their case.
      if (depth == 1)
      {
        title = title.toUpperCase();
      }

      boolean collapsed = true;
      // Expanded means the id is in the session's expanded set or expand-all is on; only then are
      // children rendered, one depth deeper.
      if ((expandedIds.contains(id)) || (this.expandAll))
      {
        builder.append(FormElements.treeNode(false, title, decrypt(24503, 501) + id + decrypt(24491, -30591), this.styleFolder));

        appendCatalogTree(assignment, item.children, expandedIds, builder, depth + 1, unitIcon);
        collapsed = contexts == null;
      }
      if (collapsed) {
        builder.append(FormElements.treeNode(true, title, decrypt(24503, 501) + id + decrypt(24491, -30591), this.styleFolder));
      }

      builder.append(decrypt(24459, -2981));
      builder.append(decrypt(24485, -3534));
      if (contexts == null) {
        return;
      }
    }
  }

  /**
   * Builds the anchor for a flat-list node from the base URL, the settings id and the node id;
   * only the label is HTML-escaped. The expand-all ternary yields an empty string either way.
   */
  private final String buildNodeLink(PageContext context, String id, String label)
  {
    return decrypt(24519, -24357) + context.getBaseUrl() + decrypt(24475, -7793) + this.settings.getId() + decrypt(24462, -3739) + id + decrypt(24497, -14469)
      + (this.expandAll ? "" : "") + decrypt(24567, 24252) + StringEscapeUtils.escapeHtml4(label) + decrypt(24554, -26477);
  }

  /**
   * Recursive flat renderer. Each call owns its own hoverScript buffer, which collects the script
   * for learnings listed at this level and is written after this level's rows.
   */
  private final void appendFlatCatalog(PageContext context, Collection<CatalogItem> items, Collection<String> expandedIds, StringBuilder builder, int depth, CourseLink unitIcon)
  {
    PageContext[] contexts = PageContextRegistry.get();

    // Local per call, so script from a nested call is emitted inside that call and not merged into
    // this one.
    StringBuilder hoverScript = new StringBuilder(3000);

    if (items == null) {
      return;
    }

    for (CatalogItem item : (List<CatalogItem>) (List) Ordering.from(new CatalogItemComparator(this)).sortedCopy(items)) {
      String id = item.category.getId();

      builder.append(decrypt(24553, -22774));

      for (int column = 0; column < depth; column++) {
        TD td = new TD().setAlign(decrypt(24348, -18892));
        td.setWidth(decrypt(24527, -13921));
        if (column == depth - 1) {
          td.addElement(unitIcon);
        }
        builder.append(td);
        if (contexts == null) {
          break;
        }
      }

      builder.append(decrypt(24481, -13308) + (99 - depth) + decrypt(24453, 15212));

      String title = item.category.getTitle(context.assignment().orNull());

      if (depth == 1)
      {
        title = title.toUpperCase();
      }

      // The label is the title plus a separator fragment, the item count and a closing
      // parenthesis; for example, title "Safety" with count 4 gives Safety, the separator, 4, then
      // ")".
      String link = buildNodeLink(context, id, title + decrypt(24532, -2983) + item.category.getItemCount() + ')');

      boolean collapsed = true;
      if ((expandedIds.contains(id)) || (this.expandAll)) {
        FormElements.appendTreeNode(builder, false, link, decrypt(24503, 501) + id + decrypt(24491, -30591), this.styleFolder);

        // Learnings are listed only under the node whose id matches selectedCatalogId, right after
        // that node's row and before its children.
        if (id.equals(this.selectedCatalogId)) {
          appendLearnings(context, builder, depth, hoverScript);
        }
        appendFlatCatalog(context, item.children, expandedIds, builder, depth + 1, unitIcon);
        collapsed = contexts == null;
      }
      if (collapsed) {
        FormElements.appendTreeNode(builder, true, link, decrypt(24503, 501) + id + decrypt(24491, -30591), this.styleFolder);

        if (id.equals(this.selectedCatalogId)) {
          appendLearnings(context, builder, depth, hoverScript);
        }
      }
      builder.append(decrypt(24459, -2981));
      builder.append(decrypt(24485, -3534));
      if (contexts == null) {
        break;
      }
    }
    // Flushes this level's collected hover script between header markers once every row of the
    // level is written.
    HtmlHeaderUtil.begin(builder);
    builder.append(hoverScript.toString());
    HtmlHeaderUtil.end(builder);
  }

  /**
   * Writes one row per learning entry, each with hover script, or a single placeholder row when
   * the list is null or empty.
   */
  private final void appendLearnings(PageContext context, StringBuilder builder, int depth, StringBuilder hoverScript)
  {
    PageContext[] contexts = PageContextRegistry.get();

    // The compound test reduces to "learnings is non-null and non-empty".
    if (this.learnings != null && (this.learnings == null || !this.learnings.isEmpty())) {
      int index = 0;
      for (LearningEntry entry : this.learnings) {
        // The index starts at 1 for the first entry and ties the ids built in appendHoverScript to
        // those used in setHoverHandler.
        index++;

        // Entries without an image URL fall back to the system's default display image.
        String image = !Validate.isBlank(entry.imageUrl) ? entry.imageUrl : context.getContextManager().getSystem().getDisplay().getDefaultImageUrl();

        // The hover text joins a prefix, the localized type name and the description cut to
        // MAX_DESCRIPTION_LENGTH.
        String hoverText = decrypt(24492, -22825) + entry.type.getName(context.getLocale()) + decrypt(24569, -10482) + truncateDescription(entry.learning.getDescription());

        // The formatted code is HTML-escaped once here and used both as link text and as hover
        // title.
        String name = StringEscapeUtils.escapeHtml4(this.idFormatter.format(entry.learning.getCode()));

        // Must use the same prefix and index as setHoverHandler below, or the handler would copy
        // from element ids that were never written.
        appendHoverScript(hoverScript, decrypt(24549, -21005), image, name, hoverText, index);

        builder.append(decrypt(24553, -22774));

        // Learning rows use depth + 1 spacer cells with no icon, so they are indented one level
        // below their catalog node.
        for (int column = 0; column < depth + 1; column++) {
          TD td = new TD().setAlign(decrypt(24348, -18892));
          td.setWidth(decrypt(24527, -13921));
          builder.append(td);
          if (contexts == null) {
            break;
          }
        }
        CourseLink typeIcon = new CourseLink(entry.type.getImage(context.getContextManager().getImageSettings().getImagePath()), context.getBundle().getString(decrypt(24496, 15187)));

        // With learning links enabled, the name is wrapped in a link with a type icon and a hover
        // handler; otherwise only the escaped name is written.
        if (this.settings.isLearningLinkEnabled())
        {
          A link = LearningLinks.createLink(context, entry.learning.getLearningId(), name, new AccessChecker(context));

          setHoverHandler(link, decrypt(24549, -21005), decrypt(24558, -30303), index);

          builder.append(decrypt(24513, 18830)).append(typeIcon).append(" ").append(link).append(decrypt(24520, 24468));

          if (contexts == null) {
            builder.append(decrypt(24513, 18830)).append(name).append(decrypt(24520, 24468));
          }
        } else {
          builder.append(decrypt(24513, 18830)).append(name).append(decrypt(24520, 24468));
        }
        if (contexts == null) {
          return;
        }
      }
      return;
    }
    // Placeholder row for a null or empty learnings list, indented like the entry rows and showing
    // a resource message.
    builder.append(decrypt(24553, -22774));

    for (int column = 0; column < depth + 1; column++) {
      TD td = new TD().setAlign(decrypt(24348, -18892));
      td.setWidth(decrypt(24527, -13921));
      builder.append(td);
      if (contexts == null) {
        break;
      }
    }

    builder.append(decrypt(24513, 18830)).append(context.getBundle().getString(decrypt(24489, -24858))).append(decrypt(24485, -3534));
  }

  /**
   * Builds an onmouseover script that copies three element ids' content, suffixed by index on the
   * source side and unsuffixed on the target side, so one shared display area shows whichever
   * entry is hovered.
   */
  private static final void setHoverHandler(A link, String sourcePrefix, String targetPrefix, int index)
  {
    // Each id is the prefix, a fixed suffix and the index; for example, index 3 gives prefix +
    // suffix + "3" for each of the three sources.
    String sourceContainerId = sourcePrefix + decrypt(24449, 27411) + index;
    String sourceDescriptionId = sourcePrefix + decrypt(24486, 23275) + index;
    String sourceTitleId = sourcePrefix + decrypt(24509, 18514) + index;
    String targetContainerId = targetPrefix + decrypt(24449, 27411);
    String targetDescriptionId = targetPrefix + decrypt(24486, 23275);
    String targetTitleId = targetPrefix + decrypt(24509, 18514);

    StringBuilder script = new StringBuilder(100);

    script.append(decrypt(24466, -2539) + targetContainerId + decrypt(24476, 13400) + sourceContainerId + decrypt(24562, -26030));
    script.append(decrypt(24466, -2539) + targetTitleId + decrypt(24540, -24182) + sourceTitleId + "");
    script.append(decrypt(24466, -2539) + targetDescriptionId + decrypt(24349, -28187) + sourceDescriptionId + "");
    script.append(decrypt(24454, 215));

    link.setOnMouseOver(script.toString());
  }

  /**
   * Appends script that defines, per entry, a container, description and title element whose ids
   * match the ones setHoverHandler reads.
   */
  private static final void appendHoverScript(StringBuilder builder, String prefix, String image, String name, String hoverText, int index)
  {
    String containerId = prefix + decrypt(24449, 27411) + index;
    String descriptionId = prefix + decrypt(24486, 23275) + index;
    String titleId = prefix + decrypt(24509, 18514) + index;

    // Statements are newline-separated so that each entry's setup stays on its own lines in the
    // emitted block.
    builder.append(containerId).append(decrypt(24488, -13985)).append('\n');

    builder.append(containerId).append(decrypt(24571, 24034)).append(image).append(decrypt(24448, 31440)).append('\n');

    builder.append(containerId).append(decrypt(24487, 6420) + containerId + decrypt(24470, -585)).append('\n');

    // Text is escaped for ECMAScript before being embedded between the fixed fragments; a null
    // value becomes an empty string.
    builder.append(decrypt(24533, -21786) + descriptionId + decrypt(24510, 17791))
      .append(hoverText != null ? StringEscapeUtils.escapeEcmaScript(hoverText) : "")
      .append(decrypt(24542, 27527));

    builder.append(decrypt(24533, -21786) + titleId + decrypt(24510, 17791))
      .append(name != null ? StringEscapeUtils.escapeEcmaScript(name) : "")
      .append(decrypt(24542, 27527));
  }

  /**
   * Returns "" for null, the text unchanged when it has at most 200 characters, and otherwise the
   * first 200 characters plus a suffix; for example, 250 characters become 200 plus the suffix.
   */
  private static final String truncateDescription(String description) {
    if (description == null) {
      return "";
    }
    if (description.length() > MAX_DESCRIPTION_LENGTH) {
      return description.substring(0, MAX_DESCRIPTION_LENGTH) + decrypt(24545, 11241);
    }
    return description;
  }

  /**
   * Builds the info panel: a heading row, a label/value row, an image row and a second label/value
   * row. As a side effect it writes a header block to the page buffer and may initialise the
   * context registry.
   */
  protected final Table buildInfoTable(PageContext context)
  {
    StringBuilder pageBuffer = context.getPageBuffer();
    ResourceBundle bundle = context.getBundle();
    Table table = new Table();
    PageContext[] contexts = PageContextRegistry.get();

    table.setID(decrypt(24565, -5089));
    table.setClass(decrypt(24458, -28586));

    table.setWidth(decrypt(24525, 19867));
    // Inner layout table with no padding and 2-pixel spacing, nested in a single cell of the outer
    // table.
    Table innerTable = new Table().setCellPadding(0).setCellSpacing(2).setWidth(decrypt(24515, -9924));

    StringBuilder script = new StringBuilder(500);

    TD headingCell = new TD(new H3(bundle.getString(decrypt(24512, 26772))) + decrypt(24473, 2639)).setColSpan(2);
    headingCell.setAlign(decrypt(24456, 32520));
    innerTable.addElement(new TR(headingCell));

    TR row = new TR();
    TD labelCell = new TD(new org.apache.ecs.html.B(bundle.getString(decrypt(24478, -8634)) + ""));

    labelCell.setAlign(decrypt(24468, 1182));
    row.addElement(labelCell);

    // The value Divs carry ids, so script elsewhere on the page can replace their contents after
    // load.
    Div valueDiv = new Div(bundle.getString(decrypt(24531, -9699)));
    valueDiv.setID(decrypt(24547, 2170));

    TD valueCell = new TD();
    valueCell.addElement(new org.apache.ecs.html.B(valueDiv));
    valueCell.setID(decrypt(24469, -31726));
    row.addElement(valueCell);
    innerTable.addElement(row);

    TR imageRow = new TR();
    imageRow.addElement(new TD());
    TD imageCell = new TD();

    // The course image falls back to the system default when no course image URL was given.
    String image = !Validate.isBlank(this.courseImageUrl) ? this.courseImageUrl : context.getContextManager().getSystem().getDisplay().getDefaultImageUrl();

    CourseLink courseImage = new CourseLink(image, bundle.getString(decrypt(24568, 31386)));
    courseImage.setID(decrypt(24494, -20654));
    courseImage.setBorder(1).setWidth(decrypt(24457, 24452)).setHeight(decrypt(24457, 24452));
    imageCell.addElement(courseImage);
    imageRow.addElement(imageCell);
    innerTable.addElement(imageRow);

    TR secondRow = new TR();
    TD secondLabelCell = new TD(new org.apache.ecs.html.B(bundle.getString(decrypt(24559, 25227)) + ""));

    secondLabelCell.setAlign(decrypt(24468, 1182));
    secondRow.addElement(secondLabelCell);

    Div secondValueDiv = new Div(bundle.getString(decrypt(24535, 22519)));

    secondValueDiv.setID(decrypt(24538, -21169));
    TD secondValueCell = new TD();
    secondValueCell.addElement(secondValueDiv);
    secondRow.addElement(secondValueCell);
    innerTable.addElement(secondRow);

    // Writes the script buffer between header markers into pageBuffer directly rather than into
    // the returned table.
    HtmlHeaderUtil.begin(pageBuffer);

    pageBuffer.append(script.toString());
    HtmlHeaderUtil.end(pageBuffer);
    table.addElement(new TR(new TD(innerTable)));
    // Stores a new two-element context array when PageContext.getInstances() is null; the local
    // contexts value already read in formatBody does not change.
    if (PageContext.getInstances() == null)
    {
      PageContextRegistry.set(new PageContext[2]);
    }
    return table;
  }

  /**
   * Static helper that builds a link whose URL carries the learning id and a fixed action
   * parameter; an onclick handler is attached only when inline is false.
   */
  public static final A buildLink(PageContext context, String learningId, String label, boolean inline)
  {
    UrlBuilder urlBuilder = new UrlBuilder(context.getBaseUrl(), new NameValuePair(decrypt(24526, -155), learningId), new NameValuePair(decrypt(24574, -10365), decrypt(24467, -13792)));

    A link = new A(urlBuilder.toString(), label);
    if (!inline) {
      link.setOnClick(decrypt(24461, -27099));
    }
    return link;
  }

  /**
   * Returns the page's own descriptions map, not a copy, to code in this package.
   */
  static Map getDescriptions (CatalogTreePage page) {
    return page.descriptions;
  }

  /**
   * Returns its argument unchanged.
   */
  private static UnsupportedEncodingException wrapChecked (UnsupportedEncodingException ex) {
    return ex;
  }

  /**
   * Returns the decoded, interned string for an id/seed pair. The id selects a table slot and the
   * seed supplies two 8-bit keys; results are cached, so the seed only matters on the first call
   * for a slot.
   */
  private static String decrypt(int id, int seed)
  {
    // Maps the id to a slot; for example, 24484 is 0x5FA4, and 0x5FA4 ^ 0x5F9E = 0x3A = 58. The
    // table holds 135 entries, so valid ids must map below 135.
    int index = (id ^ 0x5f9e) & 0xffff;
    // Decodes only on the first request for a slot; later calls return the cached instance.
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int offset;
      // The low byte of the first encoded character selects an offset from this fixed table, and
      // the offset is subtracted from both key bytes.
      switch (chars[0] & 0xff) {
        case 0: offset = 143; break;
        case 1: offset = 154; break;
        case 2: offset = 216; break;
        case 3: offset = 123; break;
        case 4: offset = 232; break;
        case 5: offset = 239; break;
        case 6: offset = 212; break;
        case 7: offset = 17; break;
        case 8: offset = 96; break;
        case 9: offset = 89; break;
        case 10: offset = 126; break;
        case 11: offset = 0; break;
        case 12: offset = 179; break;
        case 13: offset = 43; break;
        case 14: offset = 214; break;
        case 15: offset = 150; break;
        case 16: offset = 128; break;
        case 17: offset = 125; break;
        case 18: offset = 49; break;
        case 19: offset = 79; break;
        case 20: offset = 247; break;
        case 21: offset = 80; break;
        case 22: offset = 63; break;
        case 23: offset = 76; break;
        case 24: offset = 158; break;
        case 25: offset = 199; break;
        case 26: offset = 168; break;
        case 27: offset = 20; break;
        case 28: offset = 242; break;
        case 29: offset = 45; break;
        case 30: offset = 213; break;
        case 31: offset = 222; break;
        case 32: offset = 171; break;
        case 33: offset = 205; break;
        case 34: offset = 142; break;
        case 35: offset = 187; break;
        case 36: offset = 167; break;
        case 37: offset = 204; break;
        case 38: offset = 53; break;
        case 39: offset = 164; break;
        case 40: offset = 62; break;
        case 41: offset = 166; break;
        case 42: offset = 217; break;
        case 43: offset = 18; break;
        case 44: offset = 174; break;
        case 45: offset = 86; break;
        case 46: offset = 180; break;
        case 47: offset = 30; break;
        case 48: offset = 231; break;
        case 49: offset = 227; break;
        case 50: offset = 74; break;
        case 51: offset = 147; break;
        case 52: offset = 253; break;
        case 53: offset = 85; break;
        case 54: offset = 28; break;
        case 55: offset = 152; break;
        case 56: offset = 23; break;
        case 57: offset = 70; break;
        case 58: offset = 3; break;
        case 59: offset = 100; break;
        case 60: offset = 246; break;
        case 61: offset = 188; break;
        case 62: offset = 66; break;
        case 63: offset = 165; break;
        case 64: offset = 207; break;
        case 65: offset = 60; break;
        case 66: offset = 25; break;
        case 67: offset = 52; break;
        case 68: offset = 194; break;
        case 69: offset = 145; break;
        case 70: offset = 58; break;
        case 71: offset = 175; break;
        case 72: offset = 92; break;
        case 73: offset = 91; break;
        case 74: offset = 132; break;
        case 75: offset = 228; break;
        case 76: offset = 69; break;
        case 77: offset = 27; break;
        case 78: offset = 24; break;
        case 79: offset = 200; break;
        case 80: offset = 71; break;
        case 81: offset = 33; break;
        case 82: offset = 90; break;
        case 83: offset = 95; break;
        case 84: offset = 243; break;
        case 85: offset = 206; break;
        case 86: offset = 13; break;
        case 87: offset = 149; break;
        case 88: offset = 121; break;
        case 89: offset = 229; break;
        case 90: offset = 117; break;
        case 91: offset = 44; break;
        case 92: offset = 114; break;
        case 93: offset = 230; break;
        case 94: offset = 110; break;
        case 95: offset = 203; break;
        case 96: offset = 235; break;
        case 97: offset = 182; break;
        case 98: offset = 19; break;
        case 99: offset = 169; break;
        case 100: offset = 248; break;
        case 101: offset = 4; break;
        case 102: offset = 155; break;
        case 103: offset = 12; break;
        case 104: offset = 193; break;
        case 105: offset = 22; break;
        case 106: offset = 130; break;
        case 107: offset = 196; break;
        case 108: offset = 178; break;
        case 109: offset = 209; break;
        case 110: offset = 34; break;
        case 111: offset = 237; break;
        case 112: offset = 215; break;
        case 113: offset = 250; break;
        case 114: offset = 236; break;
        case 115: offset = 245; break;
        case 116: offset = 32; break;
        case 117: offset = 9; break;
        case 118: offset = 220; break;
        case 119: offset = 185; break;
        case 120: offset = 241; break;
        case 121: offset = 97; break;
        case 122: offset = 137; break;
        case 123: offset = 105; break;
        case 124: offset = 151; break;
        case 125: offset = 131; break;
        case 126: offset = 40; break;
        case 127: offset = 127; break;
        case 128: offset = 144; break;
        case 129: offset = 224; break;
        case 130: offset = 6; break;
        case 131: offset = 7; break;
        case 132: offset = 181; break;
        case 133: offset = 211; break;
        case 134: offset = 252; break;
        case 135: offset = 141; break;
        case 136: offset = 56; break;
        case 137: offset = 244; break;
        case 138: offset = 221; break;
        case 139: offset = 107; break;
        case 140: offset = 162; break;
        case 141: offset = 116; break;
        case 142: offset = 157; break;
        case 143: offset = 192; break;
        case 144: offset = 118; break;
        case 145: offset = 139; break;
        case 146: offset = 72; break;
        case 147: offset = 99; break;
        case 148: offset = 106; break;
        case 149: offset = 82; break;
        case 150: offset = 148; break;
        case 151: offset = 226; break;
        case 152: offset = 73; break;
        case 153: offset = 81; break;
        case 154: offset = 29; break;
        case 155: offset = 94; break;
        case 156: offset = 15; break;
        case 157: offset = 134; break;
        case 158: offset = 133; break;
        case 159: offset = 198; break;
        case 160: offset = 202; break;
        case 161: offset = 208; break;
        case 162: offset = 251; break;
        case 163: offset = 240; break;
        case 164: offset = 120; break;
        case 165: offset = 176; break;
        case 166: offset = 83; break;
        case 167: offset = 64; break;
        case 168: offset = 140; break;
        case 169: offset = 103; break;
        case 170: offset = 115; break;
        case 171: offset = 87; break;
        case 172: offset = 67; break;
        case 173: offset = 42; break;
        case 174: offset = 2; break;
        case 175: offset = 225; break;
        case 176: offset = 146; break;
        case 177: offset = 1; break;
        case 178: offset = 218; break;
        case 179: offset = 26; break;
        case 180: offset = 234; break;
        case 181: offset = 54; break;
        case 182: offset = 112; break;
        case 183: offset = 113; break;
        case 184: offset = 38; break;
        case 185: offset = 68; break;
        case 186: offset = 31; break;
        case 187: offset = 36; break;
        case 188: offset = 21; break;
        case 189: offset = 156; break;
        case 190: offset = 177; break;
        case 191: offset = 135; break;
        case 192: offset = 119; break;
        case 193: offset = 41; break;
        case 194: offset = 249; break;
        case 195: offset = 191; break;
        case 196: offset = 101; break;
        case 197: offset = 219; break;
        case 198: offset = 201; break;
        case 199: offset = 190; break;
        case 200: offset = 233; break;
        case 201: offset = 161; break;
        case 202: offset = 254; break;
        case 203: offset = 10; break;
        case 204: offset = 184; break;
        case 205: offset = 159; break;
        case 206: offset = 57; break;
        case 207: offset = 183; break;
        case 208: offset = 8; break;
        case 209: offset = 195; break;
        case 210: offset = 129; break;
        case 211: offset = 111; break;
        case 212: offset = 210; break;
        case 213: offset = 93; break;
        case 214: offset = 39; break;
        case 215: offset = 172; break;
        case 216: offset = 14; break;
        case 217: offset = 102; break;
        case 218: offset = 78; break;
        case 219: offset = 75; break;
        case 220: offset = 59; break;
        case 221: offset = 35; break;
        case 222: offset = 65; break;
        case 223: offset = 160; break;
        case 224: offset = 37; break;
        case 225: offset = 5; break;
        case 226: offset = 77; break;
        case 227: offset = 189; break;
        case 228: offset = 84; break;
        case 229: offset = 197; break;
        case 230: offset = 48; break;
        case 231: offset = 122; break;
        case 232: offset = 124; break;
        case 233: offset = 238; break;
        case 234: offset = 109; break;
        case 235: offset = 104; break;
        case 236: offset = 223; break;
        case 237: offset = 163; break;
        case 238: offset = 136; break;
        case 239: offset = 138; break;
        case 240: offset = 153; break;
        case 241: offset = 50; break;
        case 242: offset = 88; break;
        case 243: offset = 173; break;
        case 244: offset = 255; break;
        case 245: offset = 98; break;
        case 246: offset = 46; break;
        case 247: offset = 170; break;
        case 248: offset = 186; break;
        case 249: offset = 55; break;
        case 250: offset = 61; break;
        case 251: offset = 51; break;
        case 252: offset = 108; break;
        case 253: offset = 11; break;
        case 254: offset = 47; break;
        default: offset = 16; break;
      }
      // Subtraction wraps modulo 256; for example, seed 0x1234 with offset 0x40 gives lowKey 0x34
      // - 0x40 = -12, which becomes 244, and highKey 0x12 - 0x40 = -46, which becomes 210.
      int lowKey = (seed & 0xff) - offset;
      if (lowKey < 0) {
        lowKey += 256;
      }
      // Masking with 0xffff first makes negative seeds usable: only the low 16 bits count, and the
      // upper byte becomes the high key.
      int highKey = ((seed & 0xffff) >>> 8) - offset;
      if (highKey < 0) {
        highKey += 256;
      }
      // Even positions use lowKey and odd positions use highKey, so the two keys advance
      // independently.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ lowKey);
          // Each key is rotated right by 3 within 8 bits and mixed with the just-decoded
          // character; for example, key 0x01 rotates to 0x20 before the mix, so every character
          // depends on all earlier ones in its lane.
          lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ highKey);
          highKey = ((highKey >>> 3 | highKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning lets repeated lookups and identical decoded values share a single instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

/**
 * Must finish filling encodedStrings and decodedStrings before the static fields below call
 * decrypt, because decrypt indexes both arrays.
 */
static
  {
    // Unpacks the length-prefixed segments of both blobs into the string table
    String[] segments = new String[135];
    // Running count of stored segments; it is also the next free slot in the 135-entry array.
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    // The first segment's length is preset; each later length is read from the character that
    // follows the previous segment.
    int segmentLength = 11;
    int position = -1;
    int key = 232;
    boolean secondBlob = false;
    // Trace: position -1 becomes 0, segment 0..11 is read, position becomes 11, the length
    // character at 11 is read, and the next pass starts at 12, skipping that length character.
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + segmentLength).toCharArray();
      int i = 0;
      do {
        int mask;
        // The mask cycles with period 7 over character positions and is combined with the per-blob
        // key; for example, key 232 with mask 190 XORs the first character with 86.
        switch (i % 7) {
          case 0: mask = 190; break;
          case 1: mask = 203; break;
          case 2: mask = 104; break;
          case 3: mask = 124; break;
          case 4: mask = 11; break;
          case 5: mask = 115; break;
          default: mask = 245; break;
        }
        // XOR is applied in place before the characters are turned into a string; this layer is
        // separate from the keys used later by decrypt.
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      segments[count++] = new String(chars).intern();
      position += segmentLength;
      // While the blob still has characters, the next segment length is read and the loop
      // continues in the same blob.
      if (position < blobLength) {
        segmentLength = blob.charAt(position);
        continue;
      }
      // After the second blob is exhausted the loop ends; after the first, state is reset for the
      // second blob with its own starting length and key.
      if (secondBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      segmentLength = 27;
      position = -1;
      key = 92;
      secondBlob = true;
    }
    // Published only after the loop, so decrypt never sees a partially filled table through these
    // fields.
    encodedStrings = segments;
    decodedStrings = new String[135];

    // Several of these constants use the same id and seed, so they resolve to the same cached
    // string.
    headerKey = decrypt(24457, 24452);
    pagePath = decrypt(24552, 23034);
    footerKey = decrypt(24573, 28654);
    pageTitleKey = decrypt(24463, -3532);
    emptyKey1 = decrypt(24460, -27124);
    emptyKey = decrypt(24457, 24452);
  }
}
