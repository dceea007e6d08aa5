package com.lorlator.appl.nav;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.api.resource.ResourceRef;
import com.lorlator.appl.CourseOffering;
import com.lorlator.clock.ColumnType;
import com.lorlator.config.system.Config;
import com.lorlator.core.Feature;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.error.AppException;
import com.lorlator.util.render.MenuEntry;
import com.lorlator.render.HtmlFactory;
import com.lorlator.servlet.xml.ResourcesXmlService;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ListUtils;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.Localizable;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.ViewContext2;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;

public abstract class NavItem
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private static final List<NavItem> orderedItems;
  public static final Set<NavItem> enabledItems;
  public static final Set<NavItem> restrictedItems;
  public static final String lookupKey;
  private final Set<Feature> permissions = EnumSet.of(Feature.LEARNING_PLUS);
  public final String key;
  public final boolean alwaysVisible;
  private final boolean disabled;
  public static final NavItem homeItem;

  public static final NavItem reportsItem;

  public static final NavItem adminItem;

  public static final NavItem settingsItem;

  public static final NavItem profileItem;

  public static final NavItem coursesItem;
  public static final NavItem gradesItem;
  public static final NavItem learningItem;

  public static final NavItem calendarItem;

  public static final NavItem teachingItem;

  public static final NavItem archiveItem;

  public static final NavItem tutorItem;

  public static final NavItem messageItem;

  public static final NavItem searchItem;

  public static final NavItem toolItem;

  public static final NavItem helpItem;

  public static final NavItem logoutItem;

  public static final NavItem assignmentItem;

  public static final NavItem contentItem;

  public static final NavItem reviewItem;

  public static final NavItem diagnosticItem;
  public static final String[] defaultItemNames;

  public static Function<NavItem, Pair<String, Localizable>> nameMapper;

  public static Function<NavItem, String> keyMapper;
  private static int[] keyTable;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static
  {
    String[] strings = new String[26];
    int[] table = new int[5];
    int count = 0;
    setKeyTable(table);

    // The packed data is a run of chunks, each one preceded by its length char;
    // every chunk is unmasked with a rotating 7-entry mask and the pass key.
    String packed = "";
    int packedLength = "".length();
    int chunkLength = '\u001c';
    int pos = -1;
    int passKey = 192;
    boolean secondPass = false;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        int mask;
        switch (charIndex % 7) {
        case 0:
          mask = 207;
          break;
        case 1:
          mask = 190;
          break;
        case 2:
          mask = 213;
          break;
        case 3:
          mask = 94;
          break;
        case 4:
          mask = 88;
          break;
        case 5:
          mask = 173;
          break;
        default:
          mask = 77;
        }
        chars[charIndex] = (char)(chars[charIndex] ^ (passKey ^ mask));
        charIndex++;
      } while (charIndex < chars.length);
      strings[(count++)] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPass) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0003';
      pos = -1;
      passKey = 155;
      secondPass = true;
    }

    encodedStrings = strings;
    decodedStrings = new String[26];
    lookupKey = decodeString(-24817, 14979);
    orderedItems = new ArrayList<>();
    enabledItems = Collections.synchronizedSet(new HashSet<>());
    restrictedItems = Collections.synchronizedSet(new HashSet<>());

    homeItem = new HomeItem();
    reportsItem = new ReportsItem();
    adminItem = new AdminItem();
    settingsItem = new SettingsItem();
    profileItem = new ProfileItem();
    coursesItem = new CoursesItem();
    gradesItem = new GradesItem();
    learningItem = new LearningItem();
    calendarItem = new CalendarItem();
    teachingItem = new TeachingItem();
    archiveItem = new ArchiveItem();
    tutorItem = new TutorItem();
    messageItem = new MessageItem();
    searchItem = new SearchItem();
    toolItem = new ToolItem();
    helpItem = new HelpItem();
    logoutItem = new LogoutItem();
    assignmentItem = new AssignmentItem();
    contentItem = new ContentItem2();
    reviewItem = new ReviewItem();
    diagnosticItem = new DiagnosticItem();
    defaultItemNames = new String[] { learningItem.getCode(), coursesItem.getCode(), calendarItem.getCode(), archiveItem.getCode(), reviewItem.getCode() };

    orderedItems.add(profileItem);
    orderedItems.add(reportsItem);
    orderedItems.add(settingsItem);

    orderedItems.add(coursesItem);
    orderedItems.add(gradesItem);
    orderedItems.add(adminItem);

    for (NavItem item : getAll()) {
      if (item.isEnabled()) {
        enabledItems.add(item);
      }
    }

    restrictedItems.add(learningItem);
    restrictedItems.add(archiveItem);
    restrictedItems.add(calendarItem);

    nameMapper = new NamePairMapper();
    keyMapper = new NameMapper();
  }

  protected NavItem(String key, boolean alwaysVisible, boolean disabled)
  {
    this.key = key;

    this.alwaysVisible = alwaysVisible;

    this.disabled = disabled;
  }

  protected abstract boolean isEnabled();

  /** Whether items of the type can be used: whether the type is enabled. */
  public final boolean isAvailable() {
    return isEnabled();
  }

  protected Set<Feature> getPermissions()
  {
    return this.permissions;
  }

  public abstract boolean isEditable();

  public abstract boolean isVisible();

  public final boolean isAllowedFor(Set<Feature> features)
  {
    EnumSet allowed = EnumSet.copyOf(features);
    allowed.retainAll(getPermissions());
    return !allowed.isEmpty();
  }

  public boolean isPinned()
  {
    return false;
  }

  public abstract boolean isCompact();

  public abstract boolean isRestricted();

  /** Whether the item is taken in sessions: a restricted item is. */
  public boolean isSessionAware() {
    return isRestricted();
  }

  public abstract boolean isLocked();

  public abstract boolean isApplicableTo(Config config);

  public abstract boolean isAdvanced();

  public abstract boolean isDirect();

  public CourseOffering loadRecordFor(Connection connection, String id)
  {
    return CourseOffering.loadByIds(connection, Lists.newArrayList(new String[] { id }))
      .get(id);
  }

  public abstract CourseOffering loadRecord(String id, Config config);

  public abstract String getResourceKey();

  public abstract String getCode();

  /** The URL of the item's icon under the image path: its code, as a GIF. */
  public String getIconUrl(String imagePath)
  {
    return imagePath + getCode().toLowerCase(java.util.Locale.ROOT) + ".gif";
  }

  /** The same as {@link #getIconUrl(String)}, under the name that the catalog home page calls. */
  public String getIconPath(String imagePath)
  {
    return getIconUrl(imagePath);
  }

  public abstract String getDescription();

  abstract String getSuffix();

  public abstract boolean isExternal();

  public abstract boolean isNewWindow();

  public String getTitle()
  {
    return null;
  }

  /** The same as {@link #getLocalizedName(Locale)}, under the name that the module editor calls. */
  public final String getName(Locale locale)
  {
    return getLocalizedName(locale);
  }

  /** The localized name, the default where it has none, HTML-escaped where asked. */
  public final String getName(Locale locale, String defaultName, boolean escape)
  {
    String name = getLocalizedName(locale);
    if (name == null) {
      name = defaultName;
    }
    return escape ? org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(name) : name;
  }

  /** The same as {@link #getLocalizedName(Locale)}, under the name that the Thales detail report calls. */
  public final String getLabel(Locale locale)
  {
    return getLocalizedName(locale);
  }

  public final String getLocalizedName(Locale locale)
  {
    return LocaleBundles.getString2(getResourceKey(), locale);
  }

  public static final List<MenuEntry> buildMenuEntries(Locale locale, List<String> codes, Set<Feature> features, Config config)
  {
    NavItem[] items = filterItems(config, features);
    ArrayList entries = new ArrayList(items.length);
    int[] table = getKeyTable();
    Arrays.sort(items, new LocaleComparator(locale));
    for (NavItem item : items)
    {
      if ((!item.isAllowedFor(features)) && (table != null))
        continue;
      String code = item.getCode();
      if (((codes == null) || (codes.indexOf(code) != -1)) || (table == null))
      {
        MenuEntry entry = new MenuEntry();
        entry.code = code;

        entry.label = fromCode(code).getLocalizedName(locale);
        entries.add(entry); }
    }
    return entries;
  }

  public static final Optional<NavItem> findByCode(Connection connection, String id)
  {
    decodeString(-24822, 14688);

    String code = QueryRunner.queryString(decodeString(-24806, -20911), connection, decodeString(-24822, 14688), ColumnType.CODE, new StringParam(id));
    if (code == null)
      return Optional.absent();
    return Optional.fromNullable(fromCode(code));
  }

  public static final NavItem getByCode(Connection connection, String id)
  {
    Optional found = findByCode(connection, id);
    if (found.isPresent())
      return (NavItem)found.get();
    throw new AppException(decodeString(-24813, -32002) + id + "");
  }

  public final String withSuffix(String base)
  {
    return buildUrl(base, false);
  }

  public final String getStyleClass()
  {
    return decodeString(-24821, 4526) + getSuffix();
  }

  public final Span renderSpan(Locale locale, String styleClass, boolean withLabel)
  {
    int[] table = getKeyTable();
    String name = getLocalizedName(locale);
    Span span = new Span();
    if (styleClass.isEmpty())
      span.setClass(decodeString(-24808, 16618) + getStyleClass());
    else
      span.setClass(decodeString(-24808, 16618) + styleClass + " " + getStyleClass());
    if (withLabel)
    {
      Span wrapper = new Span();

      wrapper.setClass(decodeString(-24809, 26362));

      wrapper.addElement(span);
      wrapper.addElement(name);
      return wrapper;
    }

    span.setTitle(name);
    span.addAttribute(decodeString(-24811, 27111), name);
    return span;
  }

  public final String buildUrl(String base, boolean extended)
  {
    return joinPathWithSlash(base, getSuffix(), extended);
  }

  public static final String buildPath(String base)
  {
    return joinPath(base, decodeString(-24810, -9316));
  }

  public static final String joinPath(String base, String suffix)
  {
    return joinPathWithSlash(base, suffix, false);
  }

  public static final String joinPathWithSlash(String base, String suffix, boolean extended)
  {
    String path = new StringBuilder().append(decodeString(-24812, -18731)).append(suffix).append(extended ? decodeString(-24823, -18817) : "").toString();
    return joinThree(base, path, extended ? decodeString(-24824, 7691) : decodeString(-24820, -13657));
  }

  public static final String joinThree(String first, String second, String third)
  {
    return first + decodeString(-24804, -30404) + second + "" + third;
  }

  @Override
  public final String toString()
  {
    return getCode();
  }

  @Override
  public final boolean equals(Object other)
  {
    return super.equals(other);
  }

  @Override
  public final int hashCode()
  {
    return super.hashCode();
  }

  public static final NavItem fromCode(String code)
  {
    int[] table = getKeyTable();
    if (code == null)
      throw new NullPointerException(decodeString(-24816, -21366));
    for (NavItem item : getAll())
    {
      if (item.getCode().equals(code))
        return item;
    }
    throw new IllegalArgumentException(decodeString(-24819, -23817) + code + "");
  }

  public static final NavItem fromKey(String key)
  {
    int[] table = getKeyTable();
    for (NavItem item : getAll())
    {
      if (item.key.equals(key))
        return item;
    }
    throw new IllegalArgumentException(decodeString(-24805, 31991) + key + "");
  }

  public final CalendarFactory decorateFormat(CalendarFactory fallback, TimeZone zone, Locale locale)
  {
    return isEnabled() ? new DateDecorator(this, zone, locale) : fallback;
  }

  public static final Element renderSelect(Config config, NavItem selected, Locale locale, boolean learningOnly, Set<Feature> features)
  {
    return buildSelect(config, selected, locale, learningOnly, features, false);
  }

  public static final Element renderSelectCompact(Config config, NavItem selected, Locale locale, Set<Feature> features, boolean withEmptyOption)
  {
    return buildSelect(config, selected, locale, false, features, withEmptyOption);
  }

  private static final Element buildSelect(Config config, NavItem selected, Locale locale, boolean learningOnly, Set<Feature> features, boolean withEmptyOption)
  {
    NavItem[] items = filterItems(config, features);
    int[] table = getKeyTable();
    Arrays.sort(items, new SelectComparator(locale));
    Select select = new Select(decodeString(-24807, 6433));
    select.setID(decodeString(-24802, 9796));
    if (withEmptyOption) {
      select.addElement(HtmlFactory.option(decodeString(-24830, -1832), LocaleBundles.getString2(decodeString(-24815, -19520), locale), selected == null));
    }

    if (learningOnly) {
      select.addElement(HtmlFactory.option(learningItem.getCode(), learningItem.getLocalizedName(locale), true));
      if (table != null)
        return select;
    }

    for (NavItem item : items)
    {
      if (!item.isApplicableTo(config)) continue;
      select.addElement(HtmlFactory.option(item.getCode(), item.getLocalizedName(locale), item == selected)); }

    return select;
  }

  public static final NavItem[] filterItems(Config config, Set<Feature> features)
  {
    List filtered = ListUtils.filter(Arrays.asList(getAll()), new SetFilter(features, config));
    return (NavItem[])filtered.toArray(new NavItem[filtered.size()]);
  }

  public final boolean isSpecialItem()
  {
    return this instanceof SpecialItem;
  }

  public final boolean isDefaultItem()
  {
    int[] table = getKeyTable();
    for (String name : defaultItemNames) {
      if (getCode().equals(name)) {
        return true;
      }
    }
    return false;
  }

  public final boolean readFlag(ResourceBundle bundle)
  {
    decodeString(-24801, 20845);

    String value = bundle.getString(decodeString(-24801, 20845));
    if ((Validate.isBlank(value)) || (value.equals(decodeString(-24801, 20845))))
      return false;
    Object number = null;
    try {
      number = Integer.parseInt(value);
    }
    catch (NumberFormatException e) {
      AppLogger.getLogger().log(LogLevel.ERROR, decodeString(-24803, -12440), e);
    }
    return (number != null) && !((Integer)number).equals(Integer.valueOf(0));
  }

  public static final List<String> getExposedNames()
  {
    List names = Lists.newArrayList();
    for (NavItem item : getAll())
      if (item.isPinned()) {
        names.add(item.getCode());
      }
    return names;
  }

  public static final NavItem[] getAll()
  {
    return new NavItem[] { profileItem, reportsItem, settingsItem, learningItem, assignmentItem, searchItem, tutorItem, coursesItem, contentItem, gradesItem, messageItem, reviewItem, homeItem, toolItem, helpItem, logoutItem, diagnosticItem, adminItem, calendarItem, teachingItem, archiveItem };
  }

  public static final NavItem[] getAllFor(Config config)
  {
    List filtered = ListUtils.filter(Arrays.asList(getAll()), new ScopeFilter(config));
    return (NavItem[])filtered.toArray(new NavItem[filtered.size()]);
  }

  public static final List<Option> buildOptions(ResourceBundle bundle, Config config, Set<Feature> features, String selectedCode)
  {
    ArrayList options = new ArrayList();
    NavItem[] items = filterItems(config, features);
    int[] table = getKeyTable();
    for (NavItem item : items)
      options.add(new Option().setValue(item.getCode()).setSelected(item.getCode().equals(selectedCode)).addElement(bundle.getString(item.getResourceKey())));
    return options;
  }

  public static final boolean isPrimary(NavItem item)
  {
    return (messageItem == item) || (searchItem == item) || (toolItem == item) || (helpItem == item) || (logoutItem == item) || (calendarItem == item) || (teachingItem == item) || (assignmentItem == item) || (contentItem == item) || (reviewItem == item);
  }

  public static final String getEnabledNames()
  {
    List names = new ArrayList();
    for (NavItem item : getAll()) {
      if (item.isRestricted()) {
        names.add(item.getCode());
      }
    }
    return "" + ListUtils.join(names) + "";
  }

  public static final String getFlaggedNames()
  {
    List names = new ArrayList();
    int[] table = getKeyTable();
    for (NavItem item : getAll()) {
      if (item.isCompact()) {
        names.add(item.getCode());
      }
    }
    return "" + ListUtils.join(names) + "";
  }

  public static final boolean isSecondary(NavItem item)
  {
    return (messageItem == item) || (searchItem == item) || (toolItem == item) || (helpItem == item) || (logoutItem == item) || (teachingItem == item) || (assignmentItem == item) || (contentItem == item) || (reviewItem == item) || (diagnosticItem == item);
  }

  public static final boolean isCore(NavItem item)
  {
    return (messageItem == item) || (searchItem == item) || (learningItem == item) || (calendarItem == item) || (teachingItem == item) || (archiveItem == item) || (toolItem == item) || (helpItem == item) || (logoutItem == item) || (assignmentItem == item) || (contentItem == item) || (reviewItem == item) || (diagnosticItem == item) || (tutorItem == item);
  }

  public static final boolean isSidebar(NavItem item)
  {
    return (homeItem == item) || (messageItem == item) || (searchItem == item) || (learningItem == item) || (calendarItem == item) || (teachingItem == item) || (archiveItem == item) || (toolItem == item) || (helpItem == item) || (logoutItem == item) || (assignmentItem == item) || (contentItem == item) || (reviewItem == item) || (diagnosticItem == item);
  }

  public static final boolean isNotRoot(NavItem item)
  {
    return (item != homeItem) && (isSidebar(item));
  }

  public static final boolean isPinnedItem(NavItem item)
  {
    return (homeItem == item) || (learningItem == item) || (calendarItem == item) || (archiveItem == item);
  }

  /** The same as {@link #getVisibleFor(Config)}, with the configuration of the settings. */
  public static final NavItem[] getVisibleFor(com.lorlator.core.Settings settings)
  {
    return getVisibleFor(new com.lorlator.config.system.Config(settings));
  }

  public static final NavItem[] getVisibleFor(Config config)
  {
    List filtered = ListUtils.filter(Arrays.asList(getAll()), new ViewFilter(config));
    return (NavItem[])filtered.toArray(new NavItem[filtered.size()]);
  }

  public static final List<NavItem> getDefaultItems()
  {
    return Arrays.asList(new NavItem[] { learningItem, archiveItem, calendarItem });
  }

  public boolean isInDefaultItems() {
    return getDefaultItems().contains(this);
  }

  public static final boolean isShared(NavItem item)
  {
    return (item != null) && (restrictedItems.contains(item));
  }

  public abstract ElementContainer render(ViewContext2 context, Connection connection, CourseOffering offering, String firstValue, String secondValue, String thirdValue, String fourthValue, String fifthValue, PersonRole role);

  /** The same as {@link #render}, under the name that the attendance calendar calls. */
  public final ElementContainer renderFieldPrompt(ViewContext2 context, Connection connection, CourseOffering offering, String firstValue, String secondValue, String thirdValue, String fourthValue, String fifthValue, PersonRole role)
  {
    return render(context, connection, offering, firstValue, secondValue, thirdValue, fourthValue, fifthValue, role);
  }

  /** The same as {@link #renderSpan}, under the name that the attendance calendar calls. */
  public final Span renderIcon(Locale locale, String styleClass, boolean withLabel)
  {
    return renderSpan(locale, styleClass, withLabel);
  }

  public boolean isTopLevel() {
    return orderedItems.contains(this);
  }

  public boolean isNested() {
    return false;
  }

  /** Whether the item stands for a course group; the items that do override this. */
  public boolean isGroup() {
    return false;
  }

  /** Whether the item's courses carry tags. */
  public boolean supportsTags() {
    return true;
  }

  public final boolean isAdminOnly() {
    return (isRestricted()) || (this == calendarItem) || (this == teachingItem) || (this == learningItem);
  }

  public boolean hasLevel(int level)
  {
    return (level != 0) && (
      (isRestricted()) || (this == teachingItem));
  }

  public static boolean isAlternate(NavItem item) {
    return (item == learningItem) || (item == calendarItem) || (item == archiveItem);
  }

  public final ResourceRef toResourceRef(Locale locale)
  {
    return ResourceRef.of(new ResourceAttribute(decodeString(-24818, 19122), ResourcesXmlService.type(getCode()).value()), new ResourceAttribute(decodeString(-24814, -14786), getLocalizedName(locale)));
  }

  public static final boolean isRemovable(NavItem item)
  {
    return (diagnosticItem != item) && (learningItem != item);
  }

  public static void main(String[] args) {
    int[] table = getKeyTable();
    for (NavItem item : getAll())
      System.out.println(item.key + decodeString(-24829, 22013) + ResourcesXmlService.type(item.getCode()).value());
  }

  public static final boolean isLearningItem(NavItem item)
  {
    return (item == calendarItem) || (item == teachingItem);
  }

  public final AccessLevel getAccessLevel(boolean dynamic)
  {
    if (this.disabled)
      return AccessLevel.ALWAYS_DISABLED;
    if ((this.alwaysVisible) || ((isRestricted()) && (dynamic)))
      return AccessLevel.DYNAMIC;
    return AccessLevel.HIDDEN;
  }

  public boolean isDefaultVisible() {
    return true;
  }

  public String getKey() {
    return this.key;
  }

  public static final boolean isReportItem(NavItem item) {
    return (isCore(item)) || (gradesItem.equals(item));
  }

  /** Whether items of the type are courses with launch settings: the learning items. */
  /** Whether this item is a course (see {@link #isCourse(NavItem)}). */
  public final boolean isCourse() {
    return isCourse(this);
  }

  public static final boolean isCourse(NavItem item) {
    return isLearningItem(item);
  }

  /** Whether items of the type are linked to content shared elsewhere: the shared items. */
  public static final boolean isLinked(NavItem item) {
    return isShared(item);
  }

  /** Whether items of the type carry a price per catalog: every kind of item does. */
  public static final boolean hasCatalogPricing(NavItem item) {
    return item != null;
  }

  /** Whether a bundle of an item of this type may be added only while its catalog is not in use. */
  public boolean requiresCatalogCheck() {
    return true;
  }

  /** A new, unsaved course of this type with the default launch settings, in the locale's language. */
  public CourseOffering newCourse(com.lorlator.launch.ItemConfig defaults, Locale locale) {
    com.lorlator.appl.course.CourseGroup course = com.lorlator.appl.course.CourseGroup.forCourseType(
        defaults.courseType == null ? 0 : defaults.courseType.intValue(), this);
    course.setConfig(defaults);
    course.setLanguage(locale == null ? null : locale.toString());
    return course;
  }

  public static void setKeyTable(int[] table)
  {
    keyTable = table;
  }

  public static int[] getKeyTable() {
    return keyTable;
  }

  private static RuntimeException rethrow(RuntimeException exception) {
    return exception;
  }

  private static String decodeString(int id, int seed)
  {
    int index = (id ^ 0xFFFF9F1A) & 0xFFFF;
    int base;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      switch (chars[0] & 0xFF) {
      case 0:
        base = 162;
        break;
      case 1:
        base = 180;
        break;
      case 2:
        base = 53;
        break;
      case 3:
        base = 219;
        break;
      case 4:
        base = 81;
        break;
      case 5:
        base = 163;
        break;
      case 6:
        base = 17;
        break;
      case 7:
        base = 103;
        break;
      case 8:
        base = 0;
        break;
      case 9:
        base = 73;
        break;
      case 10:
        base = 82;
        break;
      case 11:
        base = 144;
        break;
      case 12:
        base = 202;
        break;
      case 13:
        base = 188;
        break;
      case 14:
        base = 19;
        break;
      case 15:
        base = 84;
        break;
      case 16:
        base = 59;
        break;
      case 17:
        base = 152;
        break;
      case 18:
        base = 237;
        break;
      case 19:
        base = 239;
        break;
      case 20:
        base = 40;
        break;
      case 21:
        base = 58;
        break;
      case 22:
        base = 91;
        break;
      case 23:
        base = 89;
        break;
      case 24:
        base = 125;
        break;
      case 25:
        base = 251;
        break;
      case 26:
        base = 248;
        break;
      case 27:
        base = 230;
        break;
      case 28:
        base = 86;
        break;
      case 29:
        base = 201;
        break;
      case 30:
        base = 92;
        break;
      case 31:
        base = 181;
        break;
      case 32:
        base = 20;
        break;
      case 33:
        base = 157;
        break;
      case 34:
        base = 131;
        break;
      case 35:
        base = 116;
        break;
      case 36:
        base = 41;
        break;
      case 37:
        base = 56;
        break;
      case 38:
        base = 166;
        break;
      case 39:
        base = 154;
        break;
      case 40:
        base = 151;
        break;
      case 41:
        base = 183;
        break;
      case 42:
        base = 57;
        break;
      case 43:
        base = 148;
        break;
      case 44:
        base = 85;
        break;
      case 45:
        base = 247;
        break;
      case 46:
        base = 146;
        break;
      case 47:
        base = 119;
        break;
      case 48:
        base = 130;
        break;
      case 49:
        base = 164;
        break;
      case 50:
        base = 102;
        break;
      case 51:
        base = 121;
        break;
      case 52:
        base = 214;
        break;
      case 53:
        base = 61;
        break;
      case 54:
        base = 222;
        break;
      case 55:
        base = 190;
        break;
      case 56:
        base = 31;
        break;
      case 57:
        base = 139;
        break;
      case 58:
        base = 128;
        break;
      case 59:
        base = 243;
        break;
      case 60:
        base = 177;
        break;
      case 61:
        base = 6;
        break;
      case 62:
        base = 194;
        break;
      case 63:
        base = 37;
        break;
      case 64:
        base = 69;
        break;
      case 65:
        base = 234;
        break;
      case 66:
        base = 24;
        break;
      case 67:
        base = 111;
        break;
      case 68:
        base = 98;
        break;
      case 69:
        base = 141;
        break;
      case 70:
        base = 218;
        break;
      case 71:
        base = 90;
        break;
      case 72:
        base = 160;
        break;
      case 73:
        base = 7;
        break;
      case 74:
        base = 229;
        break;
      case 75:
        base = 200;
        break;
      case 76:
        base = 158;
        break;
      case 77:
        base = 15;
        break;
      case 78:
        base = 184;
        break;
      case 79:
        base = 94;
        break;
      case 80:
        base = 67;
        break;
      case 81:
        base = 236;
        break;
      case 82:
        base = 87;
        break;
      case 83:
        base = 195;
        break;
      case 84:
        base = 193;
        break;
      case 85:
        base = 156;
        break;
      case 86:
        base = 39;
        break;
      case 87:
        base = 3;
        break;
      case 88:
        base = 21;
        break;
      case 89:
        base = 153;
        break;
      case 90:
        base = 178;
        break;
      case 91:
        base = 45;
        break;
      case 92:
        base = 93;
        break;
      case 93:
        base = 228;
        break;
      case 94:
        base = 33;
        break;
      case 95:
        base = 136;
        break;
      case 96:
        base = 221;
        break;
      case 97:
        base = 50;
        break;
      case 98:
        base = 49;
        break;
      case 99:
        base = 44;
        break;
      case 100:
        base = 255;
        break;
      case 101:
        base = 46;
        break;
      case 102:
        base = 18;
        break;
      case 103:
        base = 249;
        break;
      case 104:
        base = 250;
        break;
      case 105:
        base = 198;
        break;
      case 106:
        base = 79;
        break;
      case 107:
        base = 196;
        break;
      case 108:
        base = 14;
        break;
      case 109:
        base = 115;
        break;
      case 110:
        base = 104;
        break;
      case 111:
        base = 27;
        break;
      case 112:
        base = 143;
        break;
      case 113:
        base = 32;
        break;
      case 114:
        base = 176;
        break;
      case 115:
        base = 159;
        break;
      case 116:
        base = 226;
        break;
      case 117:
        base = 150;
        break;
      case 118:
        base = 60;
        break;
      case 119:
        base = 28;
        break;
      case 120:
        base = 64;
        break;
      case 121:
        base = 167;
        break;
      case 122:
        base = 232;
        break;
      case 123:
        base = 165;
        break;
      case 124:
        base = 242;
        break;
      case 125:
        base = 240;
        break;
      case 126:
        base = 16;
        break;
      case 127:
        base = 185;
        break;
      case 128:
        base = 217;
        break;
      case 129:
        base = 97;
        break;
      case 130:
        base = 182;
        break;
      case 131:
        base = 140;
        break;
      case 132:
        base = 129;
        break;
      case 133:
        base = 238;
        break;
      case 134:
        base = 227;
        break;
      case 135:
        base = 63;
        break;
      case 136:
        base = 83;
        break;
      case 137:
        base = 245;
        break;
      case 138:
        base = 29;
        break;
      case 139:
        base = 231;
        break;
      case 140:
        base = 252;
        break;
      case 141:
        base = 76;
        break;
      case 142:
        base = 197;
        break;
      case 143:
        base = 117;
        break;
      case 144:
        base = 192;
        break;
      case 145:
        base = 206;
        break;
      case 146:
        base = 233;
        break;
      case 147:
        base = 75;
        break;
      case 148:
        base = 74;
        break;
      case 149:
        base = 112;
        break;
      case 150:
        base = 38;
        break;
      case 151:
        base = 72;
        break;
      case 152:
        base = 126;
        break;
      case 153:
        base = 5;
        break;
      case 154:
        base = 199;
        break;
      case 155:
        base = 122;
        break;
      case 156:
        base = 68;
        break;
      case 157:
        base = 189;
        break;
      case 158:
        base = 8;
        break;
      case 159:
        base = 42;
        break;
      case 160:
        base = 106;
        break;
      case 161:
        base = 138;
        break;
      case 162:
        base = 70;
        break;
      case 163:
        base = 110;
        break;
      case 164:
        base = 225;
        break;
      case 165:
        base = 135;
        break;
      case 166:
        base = 127;
        break;
      case 167:
        base = 9;
        break;
      case 168:
        base = 13;
        break;
      case 169:
        base = 171;
        break;
      case 170:
        base = 22;
        break;
      case 171:
        base = 169;
        break;
      case 172:
        base = 241;
        break;
      case 173:
        base = 120;
        break;
      case 174:
        base = 174;
        break;
      case 175:
        base = 223;
        break;
      case 176:
        base = 213;
        break;
      case 177:
        base = 253;
        break;
      case 178:
        base = 109;
        break;
      case 179:
        base = 175;
        break;
      case 180:
        base = 123;
        break;
      case 181:
        base = 12;
        break;
      case 182:
        base = 47;
        break;
      case 183:
        base = 208;
        break;
      case 184:
        base = 235;
        break;
      case 185:
        base = 161;
        break;
      case 186:
        base = 132;
        break;
      case 187:
        base = 2;
        break;
      case 188:
        base = 204;
        break;
      case 189:
        base = 224;
        break;
      case 190:
        base = 26;
        break;
      case 191:
        base = 172;
        break;
      case 192:
        base = 186;
        break;
      case 193:
        base = 134;
        break;
      case 194:
        base = 215;
        break;
      case 195:
        base = 246;
        break;
      case 196:
        base = 207;
        break;
      case 197:
        base = 23;
        break;
      case 198:
        base = 209;
        break;
      case 199:
        base = 1;
        break;
      case 200:
        base = 10;
        break;
      case 201:
        base = 99;
        break;
      case 202:
        base = 77;
        break;
      case 203:
        base = 168;
        break;
      case 204:
        base = 210;
        break;
      case 205:
        base = 66;
        break;
      case 206:
        base = 55;
        break;
      case 207:
        base = 155;
        break;
      case 208:
        base = 191;
        break;
      case 209:
        base = 114;
        break;
      case 210:
        base = 244;
        break;
      case 211:
        base = 101;
        break;
      case 212:
        base = 11;
        break;
      case 213:
        base = 118;
        break;
      case 214:
        base = 62;
        break;
      case 215:
        base = 220;
        break;
      case 216:
        base = 78;
        break;
      case 217:
        base = 149;
        break;
      case 218:
        base = 137;
        break;
      case 219:
        base = 36;
        break;
      case 220:
        base = 51;
        break;
      case 221:
        base = 147;
        break;
      case 222:
        base = 25;
        break;
      case 223:
        base = 108;
        break;
      case 224:
        base = 95;
        break;
      case 225:
        base = 4;
        break;
      case 226:
        base = 124;
        break;
      case 227:
        base = 105;
        break;
      case 228:
        base = 100;
        break;
      case 229:
        base = 133;
        break;
      case 230:
        base = 54;
        break;
      case 231:
        base = 211;
        break;
      case 232:
        base = 52;
        break;
      case 233:
        base = 179;
        break;
      case 234:
        base = 113;
        break;
      case 235:
        base = 203;
        break;
      case 236:
        base = 142;
        break;
      case 237:
        base = 88;
        break;
      case 238:
        base = 35;
        break;
      case 239:
        base = 48;
        break;
      case 240:
        base = 254;
        break;
      case 241:
        base = 96;
        break;
      case 242:
        base = 170;
        break;
      case 243:
        base = 173;
        break;
      case 244:
        base = 80;
        break;
      case 245:
        base = 71;
        break;
      case 246:
        base = 187;
        break;
      case 247:
        base = 107;
        break;
      case 248:
        base = 145;
        break;
      case 249:
        base = 30;
        break;
      case 250:
        base = 205;
        break;
      case 251:
        base = 34;
        break;
      case 252:
        base = 65;
        break;
      case 253:
        base = 43;
        break;
      case 254:
        base = 216;
        break;
      default:
        base = 212;
      }
      int offset = base;
      int evenKey = (seed & 0xFF) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xFFFF) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = (char)(chars[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xFF;
        } else {
          chars[pos] = (char)(chars[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xFF;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  public boolean hasSessions() {
    return isSessionAware();
  }
}
