/*
 * Builds the news editing page for one article and registers it as the transaction's view. execute
 * first lets NewsContext pick a handler; if it returns one, that handler does all the work.
 * Otherwise execute loads an existing article, or builds a new article or a copy of another one,
 * and checks category permission. It then fills in default values and test flags, and hands the
 * result, together with many empty buffers and lists, to ArticleEditModel and NewsEditPage. Static
 * helpers write page markup, recipient lists and link rows for those page classes. Every literal
 * text comes from decode, which reads a table that the static initializer fills and caches each
 * result.
 */
package com.lorlator.tx.transaction.news;

import com.lorlator.appl.article.Article;
import com.lorlator.appl.article.ArticleMeta;
import com.lorlator.appl.article.ArticleType;
import com.lorlator.appl.article.DisplayStatus;
import com.lorlator.appl.exam.ExamType;
import com.lorlator.appl.language.ItemQuery;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.permission.PermissionDeniedException;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.exam.test.TestDao;
import com.lorlator.dao.appl.news.ArticleListDao;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.error.AppException;
import com.lorlator.link.ArticleLink;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.objects.ObjectType;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.PageRenderer;
import com.lorlator.dao.SqlUtil;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.nav.NavigationItem;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.SelectFactory;
import com.lorlator.view.model.ArticleEditModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.P;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

public final class EditNews
implements Transaction
{
  /**
   * Request parameter names. The static initializer sets all three through decode, after the
   * string tables exist.
   */
  static final String sourceParamKey;
  static final String articleParamKey;
  static final String newsTypeParamKey;
  /**
   * Encoded table of 58 entries, filled once by the static initializer and indexed by decode.
   */
  private static final String[] encoded;
  /**
   * Cache that runs parallel to encoded; a null slot means that entry has not been decoded yet.
   */
  private static final String[] decoded;

  public EditNews() {}
  
  /**
   * Writes the editing page's script and markup into the page buffer, between
   * HtmlHeaderUtil.writeStart and writeEnd. Fixed lines come first. Then two passes each append
   * one fragment per enabled settings option, checking the options in the same order both times.
   * Last comes an optional fragment for users allowed to edit the source. Each AppException is
   * rethrown unchanged, so the first failure stops rendering and leaves a partly written buffer
   * behind.
   */
  private static void renderEditPage(PageContext page, boolean isEditSourceUserPermitted) { StringBuilder out = page.getPageBuffer();
    ContextManager contextManager = page.getContextManager();
    try
    {
      HtmlHeaderUtil.writeStart(out);
      
      // Fixed header lines, each ending in a newline, that are written whatever the settings say.
      out.append(decode(28998, -15923)).append("\n");
      out.append(decode(29045, -7887)).append("\n");
      out.append(decode(29011, -21084)).append("\n");
      out.append(decode(29015, -12143)).append("\n");
      out.append(decode(29014, -2311)).append("\n");
      out.append(decode(29040, 25736)).append("\n");
      out.append(decode(29009, -9819)).append("\n");
      out.append(decode(29034, 13017)).append("\n");
      // First pass: each of the eight options adds its own fragment only when enabled. For
      // example, with only the third option on, only that one fragment lands here.
      if (contextManager.getSettings().firstOption.isEnabled()) {
        out.append(decode(29051, -2827));
      }
    } catch (AppException e) {
      // wrapChecked returns its argument, so this throws the original AppException with its type
      // and stack intact.
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().secondOption.isEnabled()) {
        out.append(decode(29035, 20371));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().thirdOption.isEnabled()) {
        out.append(decode(29010, -20215));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().fourthOption.isEnabled()) {
        out.append(decode(29000, -21363));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().fifthOption.isEnabled()) {
        out.append(decode(29047, 8236));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().sixthOption.isEnabled()) {
        out.append(decode(29023, -232));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().seventhOption.isEnabled()) {
        out.append(decode(29030, -25098));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().eighthOption.isEnabled()) {
        out.append(decode(29024, 31468));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      // Closing lines of the first pass. The line at 178 repeats the first of these with the same
      // id and salt, so both passes end with the same text.
      out.append(decode(29049, -10337)).append("\n");
      out.append(decode(29013, -6640));
      out.append(decode(29050, -20026)).append("\n");
      out.append(decode(29041, -12754));
      out.append(decode(29031, -31522));
      out.append(decode(29006, -29887));
      // Second pass over the same eight options, in the same order, using a different fragment for
      // each. An option that is on therefore adds exactly two fragments to the page.
      if (contextManager.getSettings().firstOption.isEnabled()) {
        out.append(decode(29026, 19321));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().secondOption.isEnabled()) {
        out.append(decode(29037, 11042));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().thirdOption.isEnabled()) {
        out.append(decode(29038, 28871));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().fourthOption.isEnabled()) {
        out.append(decode(29055, 25057));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().fifthOption.isEnabled()) {
        out.append(decode(29032, 13729));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().sixthOption.isEnabled()) {
        out.append(decode(29005, -28656));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().seventhOption.isEnabled()) {
        out.append(decode(29033, 2207));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      if (contextManager.getSettings().eighthOption.isEnabled()) {
        out.append(decode(29003, 1449));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }try {
      out.append(decode(29049, -10337)).append("\n");
      // Adds an empty line between the option blocks and the trailing script.
      out.append("").append("\n");
      out.append(decode(29028, 1832));
      out.append(decode(29043, -12571));
      // Only users whose organization does not restrict source editing get this fragment.
      if (isEditSourceUserPermitted) {
        // The localized resource string is escaped for ECMAScript before it is spliced between the
        // two fixed pieces. Without that, a quote or line break in the translation would end the
        // script literal early.
        out
          .append(decode(29004, 12590) + 
          StringEscapeUtils.escapeEcmaScript(page.getResourceString(decode(29025, -29499))) + 
          decode(28999, -10716));
      }
    } catch (AppException e) {
      throw wrapChecked(e);
    }
    // Final fragments; writeEnd then completes the markup that writeStart began.
    out.append(decode(29036, -13013));
    out.append(decode(29020, -14521));
    HtmlHeaderUtil.writeEnd(out);
  }

  @Override
  public final void execute(TransactionContext transactionContext) throws SQLException
  {
    // NewsContext wraps the request. A non-null handler from it takes over the whole request, and
    // no edit page is built.
    NewsContext newsContext = new NewsContext(transactionContext);

    ExistingNewsHandler articleHandler = newsContext.getHandler();
    if (articleHandler != null) {
      articleHandler.handle(newsContext);
      return;
    }

    UserSession userSession = transactionContext.getUserSession();
    ContextManager contextManager = transactionContext.getContextManager();
    // Shared buffers and lists start empty here. NewsEditPage receives them as the same object
    // references, so anything it appends shows through these variables too.
    StringBuilder loadOnError = new StringBuilder(100);

 
    // True unless the organization restrictions for this connection and the current assignment (or
    // null when there is none) contain one specific entry.
    boolean isEditSourceUserPermitted = 
      !Organization.getRestrictions(contextManager, transactionContext.getConnection(), 
      transactionContext.assignment().orNull()).contains(decode(29017, -2403));

    List fromIds = new ArrayList();
    List fromGroupIds = new ArrayList();
    List fromGroups = new ArrayList();
    List fromRoleGroupIds = new ArrayList();
    List fromRoleGroups = new ArrayList();

    List orgProductDepartmentIds = new ArrayList();
    List orgProductDepartments = new ArrayList();
    List orgCountryDeptIds = new ArrayList();
    List orgCountryDepts = new ArrayList();

    List catFroms = new ArrayList();
    List catGroups = new ArrayList();
    List loadIncludeJavaScripts = new ArrayList();
    List loadIncludeCss = new ArrayList();

    // Id of the article being edited, falling back to a fixed default when the parameter is
    // absent.
    String articleId = transactionContext.getStringParameter(decode(29002, -31024), decode(29029, 2800));

    StringBuilder saveOnError = new StringBuilder(100);
    StringBuilder errorMessage = new StringBuilder(100);
    StringBuilder saveBoldString = new StringBuilder(100);
    StringBuilder loadBoldString = new StringBuilder(100);
    StringBuilder loadOnSelect = new StringBuilder(100);
    StringBuilder forwardUrl = new StringBuilder(100);
    StringBuilder popupCallbackJs = new StringBuilder(100);
    StringBuilder fileMaxSize = new StringBuilder(100);
    StringBuilder categoryListContainer = new StringBuilder(100);
    StringBuilder headerContent = new StringBuilder(100);
    StringBuilder orderListContainer = new StringBuilder(100);
    StringBuilder subscriptionListContainer = new StringBuilder(100);
    StringBuilder orderListClearClick = new StringBuilder(100);
    StringBuilder orderListContent = new StringBuilder(100);
    StringBuilder updateCategories = new StringBuilder(100);
    StringBuilder loadCategories = new StringBuilder(100);
    StringBuilder loadSelectedCategories = new StringBuilder(100);
    StringBuilder recipientNames = new StringBuilder(100);
    StringBuilder roleGroupIdText = new StringBuilder(100);
    StringBuilder groupIdText = new StringBuilder(100);
    StringBuilder cssText = new StringBuilder(100);
    StringBuilder groupNames = new StringBuilder(100);
    StringBuilder fromIdText = new StringBuilder(100);
    StringBuilder roleNames = new StringBuilder(100);

    Connection conn = transactionContext.getConnection();

    // Built only when the rendering setting is on, otherwise null. The same instance goes to both
    // the edit model and the page.
    PageRenderer renderer = 
      contextManager.getSettings().getRenderingSetting()
      .isEnabled() ? new PageRenderer() : null;

    // Any non-empty value of the source parameter switches the transaction into create or copy
    // mode; only an empty or missing value means editing an existing article.
    boolean fromCopySource = !"".equals(transactionContext.getStringParameter(sourceParamKey, ""));
    String copySourceId = transactionContext.getStringParameter(articleParamKey, "");
    String articleType = transactionContext.getStringParameter(decode(29016, 13903), "");

    Article destinationArticle;
    // Existing article: a missing row raises AppException. The language map is loaded before the
    // title is read, and the article is recorded in the session as the current navigation item
    // under the same key used for the item itself.
    if (!fromCopySource)
    {
      destinationArticle = 
        contextManager.getServices().getArticleDao().findArticle(conn, articleId);
      if (destinationArticle == null) {
        throw new AppException();
      }
      destinationArticle.getArticleData().loadLangMap(conn, contextManager.getServices());
      NavigationItem navItem = new NavigationItem(decode(29022, -24681));
      navItem.setId(articleId);
      navItem.setTitle(destinationArticle.getArticleData().getTitle());
      navItem
        .setType(ObjectType.NEWS);
      transactionContext.getUserSession().setNavigationItem(decode(29022, -24681), navItem);
    }
    else {
      // New article that keeps the requested id. With a copy source, its data is copied and forced
      // to NEWSLETTER and DO_NOT_AUTOMATICALLY_SHOW, whatever type was requested.
      destinationArticle = new Article();
      destinationArticle.setArticleId(articleId);
      if (!Validate.isBlank(copySourceId)) {
        Article sourceArticle = 
          contextManager.getServices().getArticleDao().findArticle(conn, copySourceId);
        if (sourceArticle == null) {
          throw new AppException();
        }
        destinationArticle.setArticleData(sourceArticle.getArticleData().newCopy());
        destinationArticle.getArticleData().setArticleType(
          ArticleType.NEWSLETTER.value());
        destinationArticle.getArticleData().setDisplayStatus(
          DisplayStatus.DO_NOT_AUTOMATICALLY_SHOW);
      }
      else if (ArticleType.NEWSLETTER.value().equals(articleType)) {
        destinationArticle.getArticleData().setArticleType(
          ArticleType.NEWSLETTER.value());
      }
      else if ((contextManager.getConfig().getFeatures().hasPromotions()) && (ArticleType.PROMOTION.value().equals(articleType)))
        destinationArticle.getArticleData().setArticleType(
          ArticleType.PROMOTION.value());
      else {
        destinationArticle.getArticleData().setArticleType(ArticleType.NEWS.value());
      }

    }

    // All news categories (catl) and the subset this user may use (cal). The next check reads
    // both.
    List catl = 
      new ArticleListDao(conn).findAll();
    List cal = newsContext.getPermissionFilter()
      .filterPermitted(catl, 
      ArticleMeta.CATEGORY, 
      ObjectType.NEWS_CATEGORY);

    // A copy needs at least one permitted category, and access to the category of the article it copies; an existing article needs access to its own category.
    boolean isGranted = 
      (catl.isEmpty()) || 
      (fromCopySource ? 
      !cal.isEmpty() && (Validate.isBlank(copySourceId) || transactionContext.getPermittedObjectPool().isPermitted(
      ObjectType.NEWS_CATEGORY, String.valueOf(destinationArticle.getArticleData().getNewsCatId()))) : 
      transactionContext.getPermittedObjectPool().isPermitted(
      ObjectType.NEWS_CATEGORY, 
      String.valueOf(destinationArticle.getArticleData()
      .getNewsCatId())));

    // When catl is empty, isGranted is true and no category check runs. Otherwise a failed check
    // throws PermissionDeniedException with the user id, the category type code and the article's
    // category id as text.
    if (!isGranted) {
      throw new PermissionDeniedException(
        transactionContext.getUserSession()
        .getUserId(), 
        ObjectType.NEWS_CATEGORY
        .getCode(), String.valueOf(destinationArticle
        .getArticleData().getNewsCatId()));
    }

    // A blank sender defaults to the current user, so both new articles and copies get an author.
    if (Validate.isBlank(destinationArticle.getArticleData().getFromUserId())) {
      destinationArticle.getArticleData().setFromUserId(
        transactionContext
        .getUserSession()
        .getUserId());
    }

    // A missing expiry defaults to 2592000000 ms after now, which is 30 × 24 × 3600 × 1000 ms, or
    // 30 days.
    if (destinationArticle.getArticleData().getExpireDate() == null) {
      destinationArticle
        .getArticleData()
        .setExpireDate(
        new Timestamp(System
        .currentTimeMillis() + 2592000000L));
    }

    TestDao testDao = new TestDao(conn);
    // Holds the three test flags for this request. They are set through static setters and read
    // back once, when the edit model is built.
    TestFlagSetter testFlagSetter = new TestFlagSetter(this);

    // With no test attached, the load button shows only when at least one test exists
    // (countTests() > 0). With a test attached it always shows.
    boolean showLoadSurveyButton = Validate.isBlank(destinationArticle.getArticleData().getTestId()) ? testDao
      .countTests() > 0 : true;

    TestFlagSetter.setShowLoadTest(testFlagSetter, showLoadSurveyButton);

    // The attached test decides the flags. If its exam type can't be found, the test id is cleared
    // and the load button is recomputed. Only an existing article is marked as missing its test; a
    // copy drops the test without that mark. A non-survey test is read-only, and so is a poll
    // whose survey is no longer available.
    if (!Validate.isBlank(destinationArticle.getArticleData().getTestId())) {
      ExamType examType = testDao
        .findExamType(destinationArticle.getArticleData().getTestId());
      if (examType == null) {
        if (!fromCopySource)
        {
          TestFlagSetter.setTestMissing(testFlagSetter, true);
        }
        destinationArticle.getArticleData().setTestId("");
        boolean showLoadQuestionButton = testDao.countTests() > 0;
        TestFlagSetter.setShowLoadTest(testFlagSetter, showLoadQuestionButton);
      } else if (examType != ExamType.SURVEY)
      {
        TestFlagSetter.setTestReadOnly(testFlagSetter, true);
      } else if (destinationArticle.getArticleData().isPoll())
      {
        if (!testDao
          .isAvailable(destinationArticle.getArticleData().getTestId())) {
          TestFlagSetter.setTestReadOnly(testFlagSetter, true);
        }
      }
    }
  
    // A promotion, whether by the requested type or the stored type, and only with promotions
    // enabled, clears all three test flags. This overrides whatever the steps above set.
    if ((contextManager.getConfig().getFeatures().hasPromotions()) && ((ArticleType.PROMOTION.value().equals(articleType)) || (ArticleType.PROMOTION.value().equals(destinationArticle.getArticleData().getArticleType()))))
    {
      TestFlagSetter.setShowLoadTest(testFlagSetter, false);
      TestFlagSetter.setTestMissing(testFlagSetter, false);
      TestFlagSetter.setTestReadOnly(testFlagSetter, false);
    }

    // Selectable languages are the permitted items merged with the article's own bundles. The
    // primary bundle locale is added after the merge, so it is listed even when the filter left it
    // out.
    ItemQuery itemQuery = new ItemQuery(conn);
    Collection itemCompromiseList = SelectFactory.combine(itemQuery.findPermitted(transactionContext.getPermittedObjectPool(), 
      true), destinationArticle.getArticleData().getLanguageBundles());

    itemCompromiseList.add(ItemQuery
      .forLocale(destinationArticle.getArticleData().getPrimaryBundleLocale()));
  
    // The model receives the final flag values and the permitted category list cal, not the full
    // list catl.
    ArticleEditModel editModel = 
      new ArticleEditModel(destinationArticle, 
      fromCopySource, 
      TestFlagSetter.isShowLoadTest(testFlagSetter), 
      TestFlagSetter.isTestMissing(testFlagSetter), 
      TestFlagSetter.isTestReadOnly(testFlagSetter), 
      cal, 
      itemCompromiseList);

    editModel.setRenderer(renderer);

    // The page gets this instance, the loaded article and every shared buffer and list. Argument
    // order must match the NewsEditPage constructor, because many parameters share a type and a
    // swap would still compile.
    NewsEditPage newsEditPage = 
      new NewsEditPage(this, isEditSourceUserPermitted, 
      transactionContext, 
      destinationArticle, userSession, editModel, 
      copySourceId, conn, articleId, fromRoleGroupIds, roleGroupIdText, fromGroups, 
      loadSelectedCategories, fromRoleGroups, saveOnError, orgProductDepartmentIds, saveBoldString, 
      orgProductDepartments, loadOnSelect, orgCountryDeptIds, popupCallbackJs, 
      orgCountryDepts, categoryListContainer, 
      catFroms, orderListContainer, catGroups, orderListClearClick, 
      loadIncludeJavaScripts, updateCategories, 
      loadIncludeCss, cssText, 
      fromIds, fromIdText, fromGroupIds, groupIdText, recipientNames, 
      contextManager, errorMessage, loadBoldString, forwardUrl, fileMaxSize, 
      headerContent, subscriptionListContainer, orderListContent, loadCategories, 
      roleNames, groupNames, loadOnError, fromCopySource);

    // execute builds nothing itself; setting the view hands rendering over to NewsEditPage.
    newsEditPage.setPageRenderer(renderer);
    transactionContext.setView(newsEditPage);
  }

  /**
   * Builds a div with a fixed id and style, whose tooltip and paragraph text come from the bundle.
   * A key missing from the bundle makes getString throw MissingResourceException.
   */
  private Div createTitleDiv(ResourceBundle rb) { Div titleDiv = new Div();
    titleDiv.setID(decode(29053, -14361));

    titleDiv
      .setStyle(decode(29042, 12744));

    titleDiv.setTitle(rb.getString(decode(29046, -14639)));
    titleDiv.addElement(new P(rb.getString(decode(29039, 4172))));
    return titleDiv;
  }

  /**
   * Builds the query as useridFrom followed by an IN list of toUserList, then runs it with a
   * RecipientListener that appends to names. Afterwards it drops the last character of both fs and
   * names. Both must be non-empty at that point, or deleteCharAt(-1) throws
   * StringIndexOutOfBoundsException.
   */
  private static final void appendRecipients(Connection conn, String useridFrom, StringBuilder fs, List<String> toUserList, StringBuilder names)
  {
    StringBuilder sql = new StringBuilder(200);

    sql
      .append(useridFrom + SqlUtil.toInList(toUserList));

    sql.append("");

    QueryRunner.run(decode(29001, 13960), conn,
      sql.toString(), 
      new RecipientListener(names));

    fs.deleteCharAt(fs.length() - 1);
    names.deleteCharAt(names.length() - 1);
  }

  /**
   * Adds one table row: a bold link that opens a selection window, and a read-only text area
   * showing pstring. The ArticleLink carries the title, field name, type id, multi-select and the
   * preselected ids in aids. It is registered in the session under refId, the same number placed
   * in the URL, so the opened page can find it.
   */
  private static final void addRowWithLink(int typeId, TransactionContext tc, Table table, int refId, List<String> aids, StringBuilder pstring, String columnHeader, String articleTitle, String pname)
  {
    ArticleLink appLink = new ArticleLink(refId);

    // The URL joins a fixed prefix, refId, a separator and TextUtils.nextId(). It is a relative
    // URL until the base URL is put in front of it below.
    String url = decode(29019, -12336) + refId + decode(29044, 665) + TextUtils.nextId();

    appLink.setMode(decode(29027, -1080));
    appLink.setTitle(articleTitle);
    appLink.setFieldName(pname);
    appLink.setTypeId(typeId);
    appLink.setMultiple(true);
    appLink.setSelectedIds(aids);

    tc.getUserSession().registerLink(appLink, refId);

    StringBuilder subscriptionurl = new StringBuilder(100);
    subscriptionurl.append(tc.getBaseUrl()).append(url);

    A anch = new A();
    anch
      .setHref(decode(29008, -21657));
    // The click handler wraps the absolute URL, built from tc.getBaseUrl() plus url, between two
    // fixed script pieces.
    anch
      .setOnClick(decode(29048, 16425) + subscriptionurl.toString() + decode(29018, 7146));
    anch.setTagText(columnHeader);

    // The text area takes the field name pname, so its value is submitted under the same name the
    // link was set up with; 5 and 43 are its size arguments.
    TextArea ta = FormElements.textArea(pname, pstring.toString(), 5, 43, columnHeader).build();

    ta
      .setReadOnly(true);

    table.addElement(
      new TR()
      .addElement(new TD(new B(anch)))
      .addElement(new TD(ta)));
  }

  /**
   * Appends each item followed by a newline, so ["a","b"] gives "a\nb\n". A null list leaves lines
   * unchanged; an empty list adds nothing.
   */
  private static final void appendLines(List<String> items, StringBuilder lines)
  {
    if (items != null)
      for (String n : items)
        lines.append(n).append('\n');
  }

  // Package-level entry points for the page and helper classes of this transaction.
  static void renderPage(PageContext page, boolean isEditSourceUserPermitted) {
    // Passes the call straight through, so other classes in the package can use the private
    // renderer.
    renderEditPage(page, isEditSourceUserPermitted);
  }

  /**
   * Raw List passed through to List<String>. The elements must be strings because SqlUtil.toInList
   * gets them.
   */
  static void appendRecipientsEntry(Connection conn, String useridFrom, StringBuilder fs, List toUserList, StringBuilder names) {
    appendRecipients(conn, useridFrom, fs, toUserList, names);
  }

  static void appendLinesEntry(List items, StringBuilder lines) {
    appendLines(items, lines);
  }

  /**
   * createTitleDiv is an instance method, so callers must pass the EditNews object, such as the
   * one NewsEditPage is given.
   */
  static Div createTitleDivFor(EditNews news, ResourceBundle rb) {
    return news.createTitleDiv(rb);
  }

  /**
   * Same arguments in the same order as addRowWithLink; raw List passes through as List<String>
   * for the selected ids.
   */
  static void addRowWithLinkEntry(int typeId, TransactionContext tc, Table table, int refId, List aids, StringBuilder pstring, String columnHeader, String articleTitle, String pname) {
    addRowWithLink(typeId, tc, table, refId, aids, pstring, columnHeader, articleTitle, pname);
  }

  /**
   * Returns the exception unchanged. Callers write throw wrapChecked(e), so the exception keeps
   * its type and stack trace.
   */
  private static <E extends Exception> E wrapChecked(E e) {
    return e;
  }

  // Looks up an entry of the encoded string table and decodes it once.
  private static String decode(int id, int salt) {
    // The id is XORed with 0x717e and masked to 16 bits. For example, 29007 (0x714f) gives 0x31,
    // which is 49. Every id used must map below 58, or the array access throws.
    int index = (id ^ 0x717e) & 0xffff;
    // Decodes only on first use; later calls return the cached, interned string from decoded.
    if (decoded[index] == null) {
      char[] chars = encoded[index].toCharArray();
      int shift;
      // The low byte of the first encoded character picks a shift from a fixed 256-way table.
      // Values 0–254 have their own case, and 255 falls to default.
      switch (chars[0] & 0xff) {
        case 0: shift = 222; break;
        case 1: shift = 161; break;
        case 2: shift = 103; break;
        case 3: shift = 1; break;
        case 4: shift = 181; break;
        case 5: shift = 106; break;
        case 6: shift = 49; break;
        case 7: shift = 71; break;
        case 8: shift = 196; break;
        case 9: shift = 210; break;
        case 10: shift = 29; break;
        case 11: shift = 38; break;
        case 12: shift = 156; break;
        case 13: shift = 20; break;
        case 14: shift = 255; break;
        case 15: shift = 18; break;
        case 16: shift = 36; break;
        case 17: shift = 74; break;
        case 18: shift = 33; break;
        case 19: shift = 126; break;
        case 20: shift = 79; break;
        case 21: shift = 186; break;
        case 22: shift = 21; break;
        case 23: shift = 107; break;
        case 24: shift = 245; break;
        case 25: shift = 199; break;
        case 26: shift = 163; break;
        case 27: shift = 149; break;
        case 28: shift = 207; break;
        case 29: shift = 14; break;
        case 30: shift = 39; break;
        case 31: shift = 118; break;
        case 32: shift = 201; break;
        case 33: shift = 213; break;
        case 34: shift = 35; break;
        case 35: shift = 9; break;
        case 36: shift = 30; break;
        case 37: shift = 22; break;
        case 38: shift = 82; break;
        case 39: shift = 111; break;
        case 40: shift = 218; break;
        case 41: shift = 99; break;
        case 42: shift = 17; break;
        case 43: shift = 104; break;
        case 44: shift = 97; break;
        case 45: shift = 115; break;
        case 46: shift = 6; break;
        case 47: shift = 128; break;
        case 48: shift = 131; break;
        case 49: shift = 136; break;
        case 50: shift = 220; break;
        case 51: shift = 209; break;
        case 52: shift = 248; break;
        case 53: shift = 144; break;
        case 54: shift = 214; break;
        case 55: shift = 138; break;
        case 56: shift = 148; break;
        case 57: shift = 105; break;
        case 58: shift = 172; break;
        case 59: shift = 249; break;
        case 60: shift = 175; break;
        case 61: shift = 42; break;
        case 62: shift = 129; break;
        case 63: shift = 162; break;
        case 64: shift = 135; break;
        case 65: shift = 122; break;
        case 66: shift = 231; break;
        case 67: shift = 225; break;
        case 68: shift = 134; break;
        case 69: shift = 250; break;
        case 70: shift = 221; break;
        case 71: shift = 19; break;
        case 72: shift = 251; break;
        case 73: shift = 28; break;
        case 74: shift = 197; break;
        case 75: shift = 66; break;
        case 76: shift = 146; break;
        case 77: shift = 55; break;
        case 78: shift = 191; break;
        case 79: shift = 119; break;
        case 80: shift = 236; break;
        case 81: shift = 112; break;
        case 82: shift = 188; break;
        case 83: shift = 78; break;
        case 84: shift = 16; break;
        case 85: shift = 130; break;
        case 86: shift = 187; break;
        case 87: shift = 59; break;
        case 88: shift = 182; break;
        case 89: shift = 116; break;
        case 90: shift = 12; break;
        case 91: shift = 145; break;
        case 92: shift = 139; break;
        case 93: shift = 147; break;
        case 94: shift = 168; break;
        case 95: shift = 166; break;
        case 96: shift = 13; break;
        case 97: shift = 224; break;
        case 98: shift = 159; break;
        case 99: shift = 40; break;
        case 100: shift = 3; break;
        case 101: shift = 125; break;
        case 102: shift = 235; break;
        case 103: shift = 183; break;
        case 104: shift = 230; break;
        case 105: shift = 60; break;
        case 106: shift = 67; break;
        case 107: shift = 158; break;
        case 108: shift = 223; break;
        case 109: shift = 37; break;
        case 110: shift = 75; break;
        case 111: shift = 193; break;
        case 112: shift = 102; break;
        case 113: shift = 177; break;
        case 114: shift = 54; break;
        case 115: shift = 160; break;
        case 116: shift = 190; break;
        case 117: shift = 238; break;
        case 118: shift = 132; break;
        case 119: shift = 0; break;
        case 120: shift = 171; break;
        case 121: shift = 211; break;
        case 122: shift = 133; break;
        case 123: shift = 244; break;
        case 124: shift = 81; break;
        case 125: shift = 44; break;
        case 126: shift = 24; break;
        case 127: shift = 137; break;
        case 128: shift = 87; break;
        case 129: shift = 254; break;
        case 130: shift = 84; break;
        case 131: shift = 100; break;
        case 132: shift = 25; break;
        case 133: shift = 108; break;
        case 134: shift = 232; break;
        case 135: shift = 178; break;
        case 136: shift = 185; break;
        case 137: shift = 169; break;
        case 138: shift = 68; break;
        case 139: shift = 92; break;
        case 140: shift = 227; break;
        case 141: shift = 73; break;
        case 142: shift = 91; break;
        case 143: shift = 253; break;
        case 144: shift = 31; break;
        case 145: shift = 206; break;
        case 146: shift = 247; break;
        case 147: shift = 217; break;
        case 148: shift = 72; break;
        case 149: shift = 45; break;
        case 150: shift = 241; break;
        case 151: shift = 237; break;
        case 152: shift = 155; break;
        case 153: shift = 170; break;
        case 154: shift = 124; break;
        case 155: shift = 58; break;
        case 156: shift = 228; break;
        case 157: shift = 86; break;
        case 158: shift = 233; break;
        case 159: shift = 194; break;
        case 160: shift = 56; break;
        case 161: shift = 243; break;
        case 162: shift = 140; break;
        case 163: shift = 64; break;
        case 164: shift = 48; break;
        case 165: shift = 89; break;
        case 166: shift = 153; break;
        case 167: shift = 165; break;
        case 168: shift = 121; break;
        case 169: shift = 101; break;
        case 170: shift = 157; break;
        case 171: shift = 65; break;
        case 172: shift = 109; break;
        case 173: shift = 94; break;
        case 174: shift = 63; break;
        case 175: shift = 120; break;
        case 176: shift = 50; break;
        case 177: shift = 117; break;
        case 178: shift = 242; break;
        case 179: shift = 202; break;
        case 180: shift = 83; break;
        case 181: shift = 150; break;
        case 182: shift = 11; break;
        case 183: shift = 142; break;
        case 184: shift = 240; break;
        case 185: shift = 8; break;
        case 186: shift = 61; break;
        case 187: shift = 184; break;
        case 188: shift = 154; break;
        case 189: shift = 80; break;
        case 190: shift = 174; break;
        case 191: shift = 7; break;
        case 192: shift = 88; break;
        case 193: shift = 62; break;
        case 194: shift = 46; break;
        case 195: shift = 179; break;
        case 196: shift = 43; break;
        case 197: shift = 93; break;
        case 198: shift = 53; break;
        case 199: shift = 15; break;
        case 200: shift = 70; break;
        case 201: shift = 252; break;
        case 202: shift = 219; break;
        case 203: shift = 96; break;
        case 204: shift = 141; break;
        case 205: shift = 203; break;
        case 206: shift = 34; break;
        case 207: shift = 212; break;
        case 208: shift = 198; break;
        case 209: shift = 173; break;
        case 210: shift = 180; break;
        case 211: shift = 176; break;
        case 212: shift = 26; break;
        case 213: shift = 192; break;
        case 214: shift = 57; break;
        case 215: shift = 215; break;
        case 216: shift = 246; break;
        case 217: shift = 10; break;
        case 218: shift = 152; break;
        case 219: shift = 123; break;
        case 220: shift = 143; break;
        case 221: shift = 32; break;
        case 222: shift = 189; break;
        case 223: shift = 110; break;
        case 224: shift = 52; break;
        case 225: shift = 2; break;
        case 226: shift = 69; break;
        case 227: shift = 226; break;
        case 228: shift = 27; break;
        case 229: shift = 4; break;
        case 230: shift = 51; break;
        case 231: shift = 98; break;
        case 232: shift = 205; break;
        case 233: shift = 200; break;
        case 234: shift = 77; break;
        case 235: shift = 114; break;
        case 236: shift = 76; break;
        case 237: shift = 151; break;
        case 238: shift = 204; break;
        case 239: shift = 208; break;
        case 240: shift = 195; break;
        case 241: shift = 95; break;
        case 242: shift = 47; break;
        case 243: shift = 239; break;
        case 244: shift = 216; break;
        case 245: shift = 85; break;
        case 246: shift = 229; break;
        case 247: shift = 127; break;
        case 248: shift = 23; break;
        case 249: shift = 5; break;
        case 250: shift = 164; break;
        case 251: shift = 90; break;
        case 252: shift = 167; break;
        case 253: shift = 234; break;
        case 254: shift = 113; break;
        default: shift = 41; break;
      }
      // Two 8-bit keys come from the salt: evenKey from its low byte, oddKey from bits 8–15, each
      // minus the shift and wrapped into 0–255. For example, low byte 0x10 with shift 0x20 gives
      // −16 + 256 = 240.
      int evenKey = (salt & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((salt & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions each use their own key. After every character, its key is rotated
      // right by 3 bits within a byte and XORed with the just-decoded character. Each result
      // therefore depends on the earlier ones, and decoding must run from index 0 forward.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning lets repeated calls, and equal texts under different ids, share one String
      // instance.
      decoded[index] = new String(chars).intern();
    }
    return decoded[index];
  }

  // Unpacks the two length-prefixed string blocks into the encoded string table.
  static
  {
    // Splits two blocks into 58 parts. Each part starts right after a character that gives its
    // length; the first length is given directly as partLength. The first block fills strings from
    // index 0, and the second continues where it stopped.
    String[] strings = new String[58];
    int count = 0;
    String terminator = "";
    int length = "".length();
    char partLength = '\n';
    int number = -1;
    int key = 160;
    boolean secondBlock = false;
    while (true)
    {
      number++;
      // number starts at −1 and is increased first, so the first part begins at 0. After a part of
      // length n, number points at the next length character, and the increment at the top of the
      // loop skips it. For example, a first part of length 10 covers positions 0–9, its
      // successor's length sits at 10 and its text starts at 11.
      String term = terminator.substring(number, number + partLength);
      char[] buf = term.toCharArray();
      int i = 0;
      do
      {
        int mask;
        // The mask cycles through seven values by position. Each character is XORed with the block
        // key XORed with its mask, so the same character at positions 0 and 7 gets the same
        // treatment.
        switch (i % 7) {
          case 0: mask = 189; break;
          case 1: mask = 98; break;
          case 2: mask = 235; break;
          case 3: mask = 217; break;
          case 4: mask = 76; break;
          case 5: mask = 116; break;
          default: mask = 160; break;
        }
        buf[i] = (char) (buf[i] ^ (key ^ mask));
        i++;
      } while (i < buf.length);
      strings[count++] = new String(buf).intern();
      // More text left in the block means reading the next length and continuing. At the end of
      // the first block the loop moves on to the second, with its own key and first length; at the
      // end of the second it stops.
      if ((number += partLength) < length) {
        partLength = terminator.charAt(number);
        continue;
      }
      if (secondBlock) {
        break;
      }
      terminator = "";
      length = "".length();
      partLength = '\u0018';
      number = -1;
      key = 248;
      secondBlock = true;
    }
    // Both arrays are assigned before the parameter keys are decoded, because decode reads encoded
    // and writes decoded.
    encoded = strings;
    decoded = new String[58];
    sourceParamKey = decode(29007, -25819);
    newsTypeParamKey = decode(29021, 17419);
    articleParamKey = decode(29012, -26409);
  }
}
