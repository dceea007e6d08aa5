/*
 * Writes a learner home page as HTML fragments into a StringBuilder. The fragments are a menu
 * block gated by access levels for the MAIL, FORUM and MESSAGE_BOARD permissions, a course list
 * built from the assignment's course cache, and a run of link blocks for skills, catalog search,
 * learning modules, calendar, tasks and a configured home extension. Every markup fragment and
 * bundle key comes from a packed string table that the static initializer fills once. decode
 * unpacks each entry on its first use and caches it. Subclasses supply loadData and createResult,
 * and the static helpers write either into the buffer passed in or into the one the
 * TransactionContext holds.
 */
package com.lorlator.custom.m.d;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.OfferingLoader;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.Assignment;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.error.AppException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.FormElements;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.Localizable;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.util.LinkBuilder;
import com.lorlator.view.widget.CourseLink;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.BR;

/**
 * Base for home-page transactions: the static helpers here render shared page sections, and each
 * concrete subclass implements the two abstract hooks.
 */
abstract class AbstractLdsHomeTx
  implements Transaction
{
  /**
   * Unboxes Config.displayLimit with intValue, so the setting must be present; appendHomeSections
   * treats a result of exactly 1 as its special case.
   */
  protected static final int getDisplayLimit(TransactionContext transactionContext)
  {
    return transactionContext.getContextManager().getConfig().displayLimit.intValue();
  }
  
  /**
   * Gathers menu entries in a separate builder first, so the heading and wrapper fragments are
   * written only when the user may see at least one entry.
   */
  protected static final void appendMenuLinks(StringBuilder pageBuffer, ResourceBundle bundle, AccessControl accessControl, UserSession userSession, TransactionContext transactionContext)
  {
    StringBuilder menuLinks = new StringBuilder();
    // Access levels are compared as ints against the ordinal of NO_ACCESS, so any level ranked
    // above it shows the entry.
    if (accessControl.getAccessLevel(Permission.MAIL.getKey()) > AccessLevel.NO_ACCESS.ordinal()) {
      // Bundle text passed through escapeEcmaScript keeps quotes in a translation from breaking
      // the surrounding script string; the second bundle text is appended without that escaping.
      menuLinks.append(decode(-3359, 18629)).append(transactionContext.getContextManager().getUrl(decode(-3397, -150))).append(decode(-3353, -25526)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decode(-3430, -4011)))).append(decode(-3441, -8387)).append(bundle.getString(decode(-3411, 28041))).append(decode(-3445, 32109));
      // The unread count is appended only when it is positive; zero adds no count text to the
      // entry.
      if (userSession.getUnreadMailCount() > 0) {
        menuLinks.append(decode(-3443, 13976)).append(userSession.getUnreadMailCount()).append(" ").append(bundle.getString(decode(-3393, -4401))).append("");
      }
      menuLinks.append(decode(-3346, 27578));
    }
    if (accessControl.getAccessLevel(Permission.FORUM.getKey()) > AccessLevel.NO_ACCESS.ordinal()) {
      // The forum entry appends its fragments in a different order from the mail entry, and part
      // of it is a script made by toMouseOverScript with an empty message.
      menuLinks.append(decode(-3420, -2588)).append(decode(-3401, -28531) + toMouseOverScript("") + "").append(decode(-3353, -25526)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decode(-3437, -14315)))).append(decode(-3341, -26262)).append(decode(-3413, 10349)).append(transactionContext.getContextManager().getUrl(decode(-3404, 24137))).append(decode(-3448, -4747)).append(decode(-3403, 25609)).append(bundle.getString(decode(-3449, 6056))).append(decode(-3330, -4538));
    }
    if (accessControl.getAccessLevel(Permission.MESSAGE_BOARD.getKey()) > AccessLevel.NO_ACCESS.ordinal()) {
      menuLinks.append(decode(-3359, 18629)).append(transactionContext.getContextManager().getUrl(decode(-3350, 30399))).append(decode(-3353, -25526)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decode(-3432, -10878)))).append(decode(-3441, -8387)).append(bundle.getString(decode(-3432, -10878))).append(decode(-3340, 8148));
    }
    // If no permission check above passed, menuLinks is still empty and the page gets no menu
    // block at all.
    if (menuLinks.length() > 0)
    {
      pageBuffer.append(decode(-3416, 17777));
      pageBuffer.append(decode(-3342, -20051));
      pageBuffer.append(decode(-3427, 15584)).append(bundle.getString(decode(-3396, -26221))).append(decode(-3398, 920));
      pageBuffer.append(decode(-3425, 29749));
      pageBuffer.append(decode(-3440, -15478));
      pageBuffer.append(menuLinks.toString());
      pageBuffer.append(decode(-3334, 10885));
      pageBuffer.append(decode(-3405, 17522));
    }
  }
  
  /**
   * Lists the user's current courses with launch links and caps the count at maxHomeCourses.
   * printCount counts rendered entries and decides when the heading and the empty-list message
   * appear. The course data comes from the assignment's CourseCache, which can be reloaded first
   * on request. Each listed entry loads its CourseOffering to choose between a standard launch URL
   * and a knowledge-center URL.
   */
  protected static final void appendCourseList(StringBuilder pageBuffer, UserSession userSession, Connection con, ResourceBundle bundle, TransactionContext transactionContext, Config ldsConfig)
  {
    // A nonzero flag from LdsSearchResult switches on available-only mode, which lifts the course
    // cap and also stops the loop after its first pass.
    boolean isAvailableOnly = LdsSearchResult.availableOnlyFlag() != 0;
    boolean doListSkippedCourses = ldsConfig.listSkippedCourses.booleanValue();
    
    ContextManager contextManager = transactionContext.getContextManager();
    AccessControl accessControl = userSession.getAccessControl();
    
    Assignment assignment = transactionContext.assignment().get();
    // When the request's yes/no parameter is set, the assignment is reloaded and the user's cache
    // entry is refreshed before the course cache is read, so the list reflects current data.
    if (transactionContext.getYnParameter(decode(-3357, 3786))) {
      assignment.reload(contextManager, con);
      contextManager.getCaches().refreshUser(con, assignment.getUserId());
    }
    CourseCache courseCache = assignment.getCourseCache(contextManager, contextManager.getCourseScope());
    // The entries are read with the context's own connection and bundle, not with the con and
    // bundle parameters.
    List<CourseEntry> courseEntries = courseCache.listEntries(transactionContext.getConnection(), transactionContext.getBundle());
    
    // The cache load time goes into this suffix, which is appended after the course id in each
    // knowledge-center URL.
    String issueDateDelimiter = decode(-3419, 4964) + courseCache.getLoadedAt();
    int printCount = 0;
    pageBuffer.append(decode(-3450, -17107));
    // A null list skips the loop, so only the wrapper fragments and the empty-list message below
    // are written.
    if (courseEntries != null)
    {
      Iterator iterator = courseEntries.iterator();
      // the loop only goes on past one entry while the list is not in available-only mode
      do
      {
        if (!iterator.hasNext()) {
          break;
        }
        CourseEntry courseEntry = (CourseEntry)iterator.next();
        // The cap is skipped when the assignment's attribute 1 equals either of two table strings.
        // Otherwise, with maxHomeCourses 5, the check fails once printCount reaches 5 and the loop
        // breaks at the next entry, so exactly five rows show.
        if ((!decode(-3453, -2877).equals(assignment.getAttribute(1))) && 
          (!decode(-3434, -87).equals(assignment.getAttribute(1))))
        {
          if ((printCount >= ldsConfig.maxHomeCourses.intValue()) && (!isAvailableOnly)) {
            break;
          }
        }
        // Entries with a null title are skipped without counting toward printCount.
        if (courseEntry.getTitle() != null)
        {
          // These defaults hold unless the knowledge-center branch below replaces the parameter
          // name and turns off the standard launch URL.
          String eventPartIdParameterName = decode(-3451, -3004);
          boolean showCourseId = true;
          // Only IN_PROCESS and NOT_STARTED entries are listed, plus skipped entries when
          // listSkippedCourses is on; entries in any other status are ignored.
          if ((courseEntry.getStatus() == CourseStatus.IN_PROCESS) || (courseEntry.getStatus() == CourseStatus.NOT_STARTED) || ((CourseStatus.isSkipped(courseEntry.getStatus())) && (doListSkippedCourses)))
          {
            printCount++;
            // The section heading is written once, just before the first counted row.
            if (printCount == 1) {
              pageBuffer.append(bundle.getString(decode(-3356, -31573))).append(decode(-3351, 9393));
            }
            try
            {
              // The offering is loaded through the context manager's offering loader, or through
              // DEFAULT_LOADER when the manager is null.
              CourseOffering courseOffering = (
                contextManager == null ? CourseOffering.DEFAULT_LOADER : contextManager.getCaches().getOfferingLoader()).load(con, courseEntry.offeringId);
              // These three log lines record the flags that decide which link form the entry gets.
              AppLogger.getLogger().info(new StringBuilder().append(decode(-3400, -31317)).append((ldsConfig.launchFromKnowledgeCenter.booleanValue()) && (contextManager.getLicense().hasModule(Permission.KNOWLEDGE_CENTER)) ? decode(-3431, 28570) : decode(-3438, -16586)).toString());
              AppLogger.getLogger().info(new StringBuilder().append(decode(-3333, 16434)).append((courseOffering.getCatalogItem().getSettings().isKnowledgeCenterItem()) ? decode(-3431, 28570) : decode(-3438, -16586)).toString());
              AppLogger.getLogger().info(new StringBuilder().append(decode(-3336, 17347)).append((accessControl.isAllowed(Permission.KNOWLEDGE_CENTER)) ? decode(-3431, 28570) : decode(-3438, -16586)).toString());
              StringBuilder courseUrl = new StringBuilder(100);
              // The knowledge-center URL is chosen in two cases. The first is when config enables
              // launching from it and the license has the module. The second is when the catalog
              // item is a knowledge-center item, the user is allowed in, the icon setting is on,
              // and the item has a knowledge-center link.
              if (((ldsConfig.launchFromKnowledgeCenter.booleanValue()) && (contextManager.getLicense().hasModule(Permission.KNOWLEDGE_CENTER))) || ((courseOffering.getCatalogItem().getSettings().isKnowledgeCenterItem()) && (accessControl.isAllowed(Permission.KNOWLEDGE_CENTER)) && (ldsConfig.showKnowledgeCenterIcon.booleanValue()) && (courseOffering.getCatalogItem().getSettings().hasKnowledgeCenterLink())))
              {
                courseUrl.append(contextManager.getUrl(decode(-3329, -15678))).append(decode(-3406, 5328)).append(courseEntry.courseId).append(issueDateDelimiter);
                eventPartIdParameterName = decode(-3433, -18158);
                showCourseId = false;
              }
              // The standard launch URL carries course, enrollment, offering and event ids plus
              // the title. The title is form-escaped, and a null title becomes empty.
              if ((showCourseId) || (isAvailableOnly)) {
                courseUrl.append(contextManager.getUrl(decode(-3442, -14143))).append(decode(-3423, -22868)).append(courseEntry.courseId).append(decode(-3422, -11397)).append(courseEntry.getEnrollmentId()).append(decode(-3435, -18862)).append(courseEntry.offeringId).append(decode(-3436, -28221)).append(courseEntry.eventId).append(decode(-3338, -11864)).append(UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(courseEntry.getTitle())));
              }
              // The icon URL is resolved against the skin's image path, and the course row itself
              // is written by FormElements.appendCourseRow.
              String imageUrl = courseEntry.navItem.getIconUrl(contextManager.getSkin().getImagePath());
              String altText = bundle.getString(decode(-3418, -22751));
              pageBuffer.append(decode(-3426, 26806));
              pageBuffer.append(new CourseLink(imageUrl, 0, altText));
              pageBuffer.append(decode(-3352, -14399));
              FormElements.appendCourseRow(pageBuffer, eventPartIdParameterName, courseUrl.toString(), courseEntry.title, courseEntry.description, courseOffering, courseEntry.navItem, new LinkBuilder(transactionContext).build(courseOffering), ldsConfig);
              pageBuffer.append(decode(-3410, -28701));
              // The extra book-icon link is added only for rows that got the standard URL. It
              // reads showKnowledgeCenterIcon from the context manager's config, not from
              // ldsConfig.
              if ((contextManager.getConfig().showKnowledgeCenterIcon.booleanValue()) && (showCourseId) && 
                (courseOffering.getCatalogItem().getSettings().hasKnowledgeCenterLink()) && (accessControl.isAllowed(Permission.KNOWLEDGE_CENTER)))
              {
                // The builder is cleared and reused to build the knowledge-center URL for the icon
                // link.
                courseUrl.setLength(0);
                courseUrl.append(contextManager.getUrl(decode(-3329, -15678))).append(decode(-3406, 5328)).append(courseEntry.courseId).append(issueDateDelimiter);
                pageBuffer.append(decode(-3415, 986));
                pageBuffer.append(decode(-3353, -25526)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decode(-3421, -20341)))).append(decode(-3341, -26262));
                pageBuffer.append(decode(-3455, 8647));
                pageBuffer.append(decode(-3395, -20345)).append(courseUrl.toString()).append(decode(-3409, -2755)).append(decode(-3433, -18158)).append(decode(-3347, 6278));
                pageBuffer.append(IconType.BOOK.createIcon().setTitle(bundle.getString(decode(-3421, -20341))));
                pageBuffer.append(decode(-3407, 14612));
              }
              pageBuffer.append(decode(-3414, -21346));
            }
            catch (AppException e)
            {
              // A failed offering load logs at INFO and skips the row, but printCount was already
              // incremented. The entry therefore still counts toward the cap and still suppresses
              // the empty-list message.
              String errorMessage = decode(-3447, -2779) + courseEntry.offeringId + decode(-3339, 4315);
              AppLogger.getLogger().log(LogLevel.INFO, errorMessage, e);
            }
          }
        }
      } while (!isAvailableOnly);
    }
    pageBuffer.append(decode(-3343, -21032));
    // The empty-list message appears only when no entry was counted, for example when the list is
    // null or holds no eligible status.
    if (printCount <= 0) {
      pageBuffer.append(new BR()).append(bundle.getString(decode(-3349, 671))).append(new BR());
    }
  }
  
  /**
   * Appends the home page's link sections to the context's page buffer in a fixed order. The
   * skills link is considered only when the display limit is exactly 1, while any other limit
   * writes two line breaks in its place.
   */
  protected static final void appendHomeSections(TransactionContext txContext)
  {
    // A nonzero skills-only flag drops the two extra breaks that otherwise follow the skills link.
    boolean showSkillsOnly = LdsSearchResult.skillsOnlyFlag() != 0;
    
    StringBuilder pageBuffer = txContext.getPageBuffer();
    
    UserSession userSession = txContext.getUserSession();
    ResourceBundle bundle = txContext.getBundle();
    AccessControl accessControl = userSession.getAccessControl();
    if (getDisplayLimit(txContext) == 1)
    {
      if (accessControl.hasAccess(Permission.SKILLS))
      {
        // The skills section shows only with the SKILLS permission; without it, a display limit of
        // 1 adds nothing here.
        pageBuffer.append(bundle.getString(decode(-3354, -17391)));
        pageBuffer.append(decode(-3408, -17543)).append(txContext.getContextManager().getUrl(decode(-3456, 624)));
        pageBuffer.append(decode(-3353, -25526)).append(decode(-3341, -26262));
        pageBuffer.append(decode(-3401, -28531) + toMouseOverScript("") + "").append(decode(-3358, 13828));
        pageBuffer.append(bundle.getString(decode(-3337, -7067))).append(decode(-3445, 32109));
        pageBuffer.append(new BR());
        pageBuffer.append(new BR());
        if (!showSkillsOnly) {
          pageBuffer.append(new BR());
          pageBuffer.append(new BR());
        }
      }
    }
    else
    {
      pageBuffer.append(new BR());
      pageBuffer.append(new BR());
    }
    // The catalog search section escapes its bundle text for script use and ends with two line
    // breaks, like the blocks that createLinkBlock builds.
    if (accessControl.hasAccess(Permission.CATALOG_SEARCH))
    {
      pageBuffer.append(bundle.getString(decode(-3348, 30695)));
      pageBuffer.append(decode(-3360, 13719)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decode(-3402, -30766)))).append(decode(-3341, -26262)).append(decode(-3401, -28531) + toMouseOverScript("") + "");
      pageBuffer.append(decode(-3395, -20345)).append(txContext.getContextManager().getUrl(decode(-3454, -9917))).append(decode(-3331, 22185));
      pageBuffer.append(bundle.getString(decode(-3399, -22435))).append(decode(-3445, 32109));
      pageBuffer.append(new BR());
      pageBuffer.append(new BR());
    }
    // This check uses the context's AccessControl, while the other checks in this method use the
    // session's.
    if (txContext.getAccessControl().hasAccess(Permission.CURRENT_LEARNING_MODULES)) {
      pageBuffer.append(createLinkBlock(txContext, txContext.getContextManager().getUrl(decode(-3444, -28373)), bundle.getString(decode(-3439, -19174)), bundle.getString(decode(-3394, 27340)), null));
    }
    // The home link depends on a site feature switch, not on a permission.
    if (txContext.getContextManager().getSiteSettings().getFeatures().isHomeLinkEnabled()) {
      pageBuffer.append(createLinkBlock(txContext, txContext.getContextManager().getUrl(decode(-3344, 23239)), bundle.getString(decode(-3332, -32374)), bundle.getString(decode(-3412, 11670)), null));
    }
    if (accessControl.hasAccess(Permission.PERSONAL_CALENDAR)) {
      // The same bundle text serves as both the link label and the mouse-over message.
      pageBuffer.append(createLinkBlock(txContext, txContext.getContextManager().getUrl(decode(-3335, -24134)), bundle.getString(decode(-3417, 13159)), bundle.getString(decode(-3417, 13159)), null));
    }
    // The tasks block needs a configured task service with a non-null serviceUrl and the MY_TASKS
    // permission, in addition to access.
    if ((txContext.getContextManager().getSiteSettings().getTaskService() != null) && (txContext.getContextManager().getSiteSettings().getTaskService().serviceUrl != null) && 
      (accessControl.hasAccess(Permission.MY_TASKS))) {
      pageBuffer.append(createMyTasksBlock(txContext));
    }
    // The extension renders only when the config property named by its key is non-blank. It casts
    // the context to PageContext, so the context must be one.
    if (!isBlank(txContext.getContextManager().getConfig().properties.getProperty(txContext.getContextManager().getConfig().homeExtension.getPropertyKey()))) {
      pageBuffer.append(txContext.getContextManager().getConfig().homeExtension.render((PageContext)txContext));
    }
  }
  
  /**
   * A value counts as blank when it is null, empty, or made only of characters that trim removes,
   * such as spaces or tabs.
   */
  private static final boolean isBlank(String value)
  {
    return (value == null) || (value.trim().equals(""));
  }
  
  /**
   * Formats a bundle pattern with the link as argument {0}, then adds two line breaks, so every
   * block ends with the same spacing.
   */
  protected static final ElementContainer createLinkBlock(TransactionContext txContext, String url, String label, String mouseOverMessage, String target)
  {
    ElementContainer result = new ElementContainer();
    result.addElement(MessageFormat.format(txContext.getBundle().getString(decode(-3424, 1038)), new Object[] { createLink(txContext, url, label, mouseOverMessage, target) }));
    result.addElement(new BR());
    result.addElement(new BR());
    return result;
  }
  

  /**
   * Builds an anchor whose mouse-over script shows the message and whose mouse-out script passes
   * an empty message. A null target leaves the target attribute unset.
   */
  private static final A createLink(TransactionContext txContext, String url, String label, String mouseOverMessage, String target)
  {
    ResourceBundle bundle = txContext.getBundle();
    A result = new A(url, label);
    result.setOnMouseOver(toMouseOverScript(mouseOverMessage));
    result.setOnMouseOut(toMouseOverScript(""));
    if (target != null) {
      result.setTarget(target);
    }
    return result;
  }
  
  /**
   * Wraps the ECMAScript-escaped message between two fixed script fragments. An empty message
   * yields just the two fragments joined.
   */
  static final String toMouseOverScript(String message)
  {
    return decode(-3446, 25560) + StringEscapeUtils.escapeEcmaScript(message) + decode(-3452, 20628);
  }
  
  /**
   * Packs the tasks header text and two line breaks into one element, matching the spacing of
   * createLinkBlock.
   */
  private static final Element createMyTasksBlock(TransactionContext txContext)
  {
    ElementContainer result = new ElementContainer();
    result.addElement(createHeaderText(txContext));
    result.addElement(new BR());
    result.addElement(new BR());
    return result;
  }
  
  /**
   * Reads the pattern from LocaleBundles for the transaction's locale, not from the context
   * bundle, and fills argument {0} with the profile link.
   */
  private static final String createHeaderText(TransactionContext transactionContext)
  {
    return MessageFormat.format(LocaleBundles.getString(decode(-3429, -27520), transactionContext.getLocale()), new Object[] { createProfileLink(transactionContext) });
  }
  
  /**
   * The link URL comes from TaskLinks.buildUrl. The site's link target is applied only when one is
   * configured.
   */
  private static final Element createProfileLink(TransactionContext txContext)
  {
    A anchor = new A(com.lorlator.external.integration.tasks.TaskLinks.buildUrl(txContext), LocaleBundles.getString(decode(-3345, 9923), txContext.getLocale()));
    if (txContext.getContextManager().getSiteSettings().getLinkTarget() != null) {
      anchor.setTarget(txContext.getContextManager().getSiteSettings().getLinkTarget());
    }
    return anchor;
  }
  
  /**
   * Implemented by subclasses to build the localized result for the transaction.
   */
  protected abstract Localizable createResult(TransactionContext txContext);
  
  /**
   * Implemented by subclasses to load their data and may throw SQLException.
   */
  abstract void loadData(TransactionContext txContext) throws SQLException;
  
  /**
   * Always returns an ErrorMessage. With detailedErrorMessages on, the message also carries the
   * assignment's display name and login id.
   */
  public static final Localizable createResultOrError(TransactionContext txContext)
  {
    if (txContext.getContextManager().getConfig().detailedErrorMessages.booleanValue()) {
      return new ErrorMessage(decode(-3428, -20381), txContext.assignmentOrNull().getDisplayName(), txContext.assignmentOrNull().getLoginId());
    }
    return new ErrorMessage(decode(-3355, -10027));
  }
  
  // Builds the encoded string table that decode() reads from
  static
  {
    // The table has 96 slots, matching decodedCache, so the packed data must not hold more than 96
    // entries.
    String[] strings = new String[96];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // chunkLength holds the length of the first entry. Each later entry's length is read from the
    // character that follows the previous entry.
    char chunkLength = ' ';
    int position = -1;
    int key = 166;
    boolean lastPart = false;
    while (true)
    {
      // position starts one before the data and steps over each length character, so the substring
      // covers only the entry's characters.
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        // A seven-value mask cycles by the character's index within the entry and is combined with
        // the segment key by XOR.
        switch (index % 7)
        {
        case 0: mask = 85; break;
        case 1: mask = 218; break;
        case 2: mask = 181; break;
        case 3: mask = 235; break;
        case 4: mask = 215; break;
        case 5: mask = 22; break;
        default: mask = 31; break;
        }
        chars[index] = ((char)(chars[index] ^ (key ^ mask)));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      // After an entry, position lands on the next length character while data remains; otherwise
      // this segment is finished.
      if ((position += chunkLength) < dataLength)
      {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      // The second segment has its own first length and its own key, and lastPart makes the loop
      // end after it.
      data = "";
      dataLength = data.length();
      chunkLength = '\r';
      position = -1;
      key = 207;
      lastPart = true;
    }
    encodedStrings = strings;
    // decodedCache runs parallel to encodedStrings and is filled slot by slot on first use.
    decodedCache = new String[96];
  }
  
  private static final String[] encodedStrings;
  private static final String[] decodedCache;
  
  // Decodes and caches one entry of the string table
  private static String decode(int off, int key)
  {
    // The first argument is XORed with a fixed constant and masked to 16 bits to give the slot.
    // For example, -3359 gives slot 89 and -3329 gives slot 71.
    off = (off ^ 0xfffff2b8) & 0xffff;
    if (decodedCache[off] == null)
    {
      char[] chars = encodedStrings[off].toCharArray();
      int v;
      // The low byte of the entry's first character picks a substitution byte v from this 256-case
      // table.
      switch (chars[0] & 0xFF) {
      case 0: v = 3; break;
      case 1: v = 112; break;
      case 2: v = 222; break;
      case 3: v = 130; break;
      case 4: v = 253; break;
      case 5: v = 179; break;
      case 6: v = 120; break;
      case 7: v = 213; break;
      case 8: v = 157; break;
      case 9: v = 206; break;
      case 10: v = 254; break;
      case 11: v = 81; break;
      case 12: v = 65; break;
      case 13: v = 218; break;
      case 14: v = 155; break;
      case 15: v = 214; break;
      case 16: v = 159; break;
      case 17: v = 39; break;
      case 18: v = 228; break;
      case 19: v = 126; break;
      case 20: v = 251; break;
      case 21: v = 88; break;
      case 22: v = 103; break;
      case 23: v = 70; break;
      case 24: v = 121; break;
      case 25: v = 154; break;
      case 26: v = 183; break;
      case 27: v = 189; break;
      case 28: v = 30; break;
      case 29: v = 224; break;
      case 30: v = 31; break;
      case 31: v = 53; break;
      case 32: v = 219; break;
      case 33: v = 142; break;
      case 34: v = 119; break;
      case 35: v = 45; break;
      case 36: v = 244; break;
      case 37: v = 17; break;
      case 38: v = 54; break;
      case 39: v = 128; break;
      case 40: v = 66; break;
      case 41: v = 182; break;
      case 42: v = 176; break;
      case 43: v = 158; break;
      case 44: v = 140; break;
      case 45: v = 97; break;
      case 46: v = 171; break;
      case 47: v = 132; break;
      case 48: v = 229; break;
      case 49: v = 84; break;
      case 50: v = 87; break;
      case 51: v = 51; break;
      case 52: v = 148; break;
      case 53: v = 11; break;
      case 54: v = 170; break;
      case 55: v = 217; break;
      case 56: v = 252; break;
      case 57: v = 46; break;
      case 58: v = 72; break;
      case 59: v = 108; break;
      case 60: v = 20; break;
      case 61: v = 137; break;
      case 62: v = 113; break;
      case 63: v = 55; break;
      case 64: v = 234; break;
      case 65: v = 40; break;
      case 66: v = 56; break;
      case 67: v = 22; break;
      case 68: v = 32; break;
      case 69: v = 161; break;
      case 70: v = 78; break;
      case 71: v = 96; break;
      case 72: v = 149; break;
      case 73: v = 104; break;
      case 74: v = 15; break;
      case 75: v = 16; break;
      case 76: v = 107; break;
      case 77: v = 29; break;
      case 78: v = 48; break;
      case 79: v = 153; break;
      case 80: v = 188; break;
      case 81: v = 33; break;
      case 82: v = 245; break;
      case 83: v = 187; break;
      case 84: v = 82; break;
      case 85: v = 109; break;
      case 86: v = 6; break;
      case 87: v = 165; break;
      case 88: v = 0; break;
      case 89: v = 93; break;
      case 90: v = 71; break;
      case 91: v = 184; break;
      case 92: v = 47; break;
      case 93: v = 12; break;
      case 94: v = 134; break;
      case 95: v = 24; break;
      case 96: v = 199; break;
      case 97: v = 160; break;
      case 98: v = 247; break;
      case 99: v = 249; break;
      case 100: v = 102; break;
      case 101: v = 2; break;
      case 102: v = 150; break;
      case 103: v = 18; break;
      case 104: v = 111; break;
      case 105: v = 92; break;
      case 106: v = 41; break;
      case 107: v = 162; break;
      case 108: v = 242; break;
      case 109: v = 123; break;
      case 110: v = 59; break;
      case 111: v = 193; break;
      case 112: v = 172; break;
      case 113: v = 127; break;
      case 114: v = 146; break;
      case 115: v = 200; break;
      case 116: v = 34; break;
      case 117: v = 116; break;
      case 118: v = 8; break;
      case 119: v = 144; break;
      case 120: v = 117; break;
      case 121: v = 209; break;
      case 122: v = 100; break;
      case 123: v = 186; break;
      case 124: v = 67; break;
      case 125: v = 58; break;
      case 126: v = 43; break;
      case 127: v = 255; break;
      case 128: v = 240; break;
      case 129: v = 198; break;
      case 130: v = 231; break;
      case 131: v = 68; break;
      case 132: v = 74; break;
      case 133: v = 124; break;
      case 134: v = 246; break;
      case 135: v = 136; break;
      case 136: v = 138; break;
      case 137: v = 174; break;
      case 138: v = 221; break;
      case 139: v = 80; break;
      case 140: v = 203; break;
      case 141: v = 52; break;
      case 142: v = 89; break;
      case 143: v = 50; break;
      case 144: v = 139; break;
      case 145: v = 85; break;
      case 146: v = 248; break;
      case 147: v = 60; break;
      case 148: v = 114; break;
      case 149: v = 129; break;
      case 150: v = 210; break;
      case 151: v = 95; break;
      case 152: v = 205; break;
      case 153: v = 98; break;
      case 154: v = 44; break;
      case 155: v = 26; break;
      case 156: v = 177; break;
      case 157: v = 238; break;
      case 158: v = 77; break;
      case 159: v = 216; break;
      case 160: v = 241; break;
      case 161: v = 168; break;
      case 162: v = 145; break;
      case 163: v = 101; break;
      case 164: v = 208; break;
      case 165: v = 9; break;
      case 166: v = 164; break;
      case 167: v = 215; break;
      case 168: v = 143; break;
      case 169: v = 105; break;
      case 170: v = 13; break;
      case 171: v = 236; break;
      case 172: v = 42; break;
      case 173: v = 194; break;
      case 174: v = 220; break;
      case 175: v = 62; break;
      case 176: v = 10; break;
      case 177: v = 79; break;
      case 178: v = 90; break;
      case 179: v = 69; break;
      case 180: v = 197; break;
      case 181: v = 37; break;
      case 182: v = 204; break;
      case 183: v = 49; break;
      case 184: v = 141; break;
      case 185: v = 91; break;
      case 186: v = 63; break;
      case 187: v = 235; break;
      case 188: v = 173; break;
      case 189: v = 135; break;
      case 190: v = 195; break;
      case 191: v = 239; break;
      case 192: v = 1; break;
      case 193: v = 230; break;
      case 194: v = 99; break;
      case 195: v = 61; break;
      case 196: v = 118; break;
      case 197: v = 225; break;
      case 198: v = 190; break;
      case 199: v = 223; break;
      case 200: v = 192; break;
      case 201: v = 27; break;
      case 202: v = 226; break;
      case 203: v = 196; break;
      case 204: v = 86; break;
      case 205: v = 35; break;
      case 206: v = 243; break;
      case 207: v = 14; break;
      case 208: v = 227; break;
      case 209: v = 180; break;
      case 210: v = 106; break;
      case 211: v = 75; break;
      case 212: v = 133; break;
      case 213: v = 73; break;
      case 214: v = 21; break;
      case 215: v = 178; break;
      case 216: v = 19; break;
      case 217: v = 185; break;
      case 218: v = 201; break;
      case 219: v = 211; break;
      case 220: v = 28; break;
      case 221: v = 151; break;
      case 222: v = 83; break;
      case 223: v = 166; break;
      case 224: v = 115; break;
      case 225: v = 167; break;
      case 226: v = 207; break;
      case 227: v = 5; break;
      case 228: v = 125; break;
      case 229: v = 237; break;
      case 230: v = 250; break;
      case 231: v = 191; break;
      case 232: v = 110; break;
      case 233: v = 232; break;
      case 234: v = 4; break;
      case 235: v = 23; break;
      case 236: v = 131; break;
      case 237: v = 169; break;
      case 238: v = 147; break;
      case 239: v = 175; break;
      case 240: v = 122; break;
      case 241: v = 94; break;
      case 242: v = 212; break;
      case 243: v = 36; break;
      case 244: v = 152; break;
      case 245: v = 38; break;
      case 246: v = 25; break;
      case 247: v = 7; break;
      case 248: v = 181; break;
      case 249: v = 76; break;
      case 250: v = 202; break;
      case 251: v = 233; break;
      case 252: v = 163; break;
      case 253: v = 64; break;
      case 254: v = 156; break;
      default: v = 57; break;
      }
      // The second argument supplies two 8-bit keys, its low byte and its second byte, and v is
      // subtracted from each with wrap into 0..255. For example, 72 minus 200 gives -128, which
      // becomes 128.
      int keyL1 = (key & 0xFF) - v;
      if (keyL1 < 0) {
        keyL1 += 256;
      }
      int keyL2 = ((key & 0xFFFF) >>> 8) - v;
      if (keyL2 < 0) {
        keyL2 += 256;
      }
      // Even positions use the first key and odd positions the second. After each character, its
      // key is rotated right by three bits within a byte and XORed with the decoded character, so
      // each character depends on all earlier ones of the same parity.
      for (int i = 0; i < chars.length; i++)
      {
        if (i % 2 == 0)
        {
          chars[i] = ((char)(chars[i] ^ keyL1));
          keyL1 = ((keyL1 >>> 3 | keyL1 << 5) ^ chars[i]) & 0xFF;
        }
        else
        {
          chars[i] = ((char)(chars[i] ^ keyL2));
          keyL2 = ((keyL2 >>> 3 | keyL2 << 5) ^ chars[i]) & 0xFF;
        }
      }
      // The cache is keyed only by slot, so later calls for that slot return the stored string
      // without using their key argument.
      decodedCache[off] = new String(chars).intern();
    }
    return decodedCache[off];
  }
}
