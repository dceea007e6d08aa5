package com.lorlator.tx.transaction.news;

import com.lorlator.appl.article.Article;
import com.lorlator.appl.article.ArticleData;
import com.lorlator.appl.article.ArticleEntry;
import com.lorlator.appl.article.ArticleFlag;
import com.lorlator.appl.article.ArticleType;
import com.lorlator.appl.article.DisplayStatus;
import com.lorlator.core.Feature;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.permission.access.PermissionLookup;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.core.jobs.schedule.ScheduledEvent;
import com.lorlator.dao.appl.article.ArticleDao;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.render.HelpLinks;
import com.lorlator.objects.ObjectType;
import com.lorlator.pickers.ItemList;
import com.lorlator.pickers.LinkList;
import com.lorlator.pickers.MapList;
import com.lorlator.pickers.TargetList;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.util.StringLists;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.util.tracking.event.TrackingEvent;
import com.lorlator.view.BasePage2;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewContext2;
import com.lorlator.view.form.FormField;
import com.lorlator.view.layout.BodyFormatter;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

class NewsEditPage extends BasePage2 {
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    final EditNews owner;
    final boolean withHeader;
    final TransactionContext transactionContext;
    final Article article;
    final UserSession pageRegistry;
    final BodyFormatter bodyFormatter;
    final String articleIds;
    final Connection connection;
    final String defaultArticleIds;
    final List categoryOneItems;
    final StringBuilder categoryOneText;
    final List categoryTwoItems;
    final StringBuilder categoryTwoText;
    final List categoryThreeItems;
    final StringBuilder categoryThreeText;
    final List categoryFourItems;
    final StringBuilder categoryFourText;
    final List categoryFiveItems;
    final StringBuilder categoryFiveText;
    final List categorySixItems;
    final StringBuilder categorySixText;
    final List categorySevenItems;
    final StringBuilder categorySevenText;
    final List categoryEightItems;
    final StringBuilder categoryEightText;
    final List categoryNineItems;
    final StringBuilder categoryNineText;
    final List categoryTenItems;
    final StringBuilder categoryTenText;
    final List categoryElevenItems;
    final StringBuilder categoryElevenText;
    final List categoryTwelveItems;
    final StringBuilder categoryTwelveText;
    final List categoryThirteenItems;
    final StringBuilder categoryOneLinks;
    final StringBuilder categoryTwoLinks;
    final ContextManager services;
    final StringBuilder categoryThreeLinks;
    final StringBuilder categoryFourLinks;
    final StringBuilder categoryFiveLinks;
    final StringBuilder categorySixLinks;
    final StringBuilder categorySevenLinks;
    final StringBuilder categoryEightLinks;
    final StringBuilder categoryNineLinks;
    final StringBuilder categoryTenLinks;
    final StringBuilder categoryTwelveLinks;
    final StringBuilder categoryElevenLinks;
    final StringBuilder urlBuilder;
    final boolean disabled;

    // Fills the encoded string table from two packed data blocks.
    static {
        String[] table = new String[128];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u0018';
        int pos = -1;
        int seed = 17;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 190;
                        break;
                    case 1:
                        mask = 193;
                        break;
                    case 2:
                        mask = 157;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 175;
                        break;
                    case 5:
                        mask = 144;
                        break;
                    default:
                        mask = 197;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0003';
            pos = -1;
            seed = 129;
            secondBlock = true;
        }
        encodedStrings = table;
        decodedStrings = new String[128];
    }

    NewsEditPage(EditNews owner, boolean withHeader,
 TransactionContext transactionContext,
 Article article,
 UserSession pageRegistry,
 BodyFormatter bodyFormatter,
 String articleIds,
 Connection connection,
 String defaultArticleIds,
 List categoryOneItems,
 StringBuilder categoryOneText,
 List categoryTwoItems,
 StringBuilder categoryTwoText,
 List categoryThreeItems,
 StringBuilder categoryThreeText,
 List categoryFourItems,
 StringBuilder categoryFourText,
 List categoryFiveItems,
 StringBuilder categoryFiveText,
 List categorySixItems,
 StringBuilder categorySixText,
 List categorySevenItems,
 StringBuilder categorySevenText,
 List categoryEightItems,
 StringBuilder categoryEightText,
 List categoryNineItems,
 StringBuilder categoryNineText,
 List categoryTenItems,
 StringBuilder categoryTenText,
 List categoryElevenItems,
 StringBuilder categoryElevenText,
 List categoryTwelveItems,
 StringBuilder categoryTwelveText,
 List categoryThirteenItems,
 StringBuilder categoryOneLinks,
 StringBuilder categoryTwoLinks,
 ContextManager services,
 StringBuilder categoryThreeLinks,
 StringBuilder categoryFourLinks,
 StringBuilder categoryFiveLinks,
 StringBuilder categorySixLinks,
 StringBuilder categorySevenLinks,
 StringBuilder categoryEightLinks,
 StringBuilder categoryNineLinks,
 StringBuilder categoryTenLinks,
 StringBuilder categoryTwelveLinks,
 StringBuilder categoryElevenLinks,
 StringBuilder urlBuilder,
 boolean disabled) {
        this.owner = owner;
        this.withHeader = withHeader;
        this.transactionContext = transactionContext;
        this.article = article;
        this.pageRegistry = pageRegistry;
        this.bodyFormatter = bodyFormatter;
        this.articleIds = articleIds;
        this.connection = connection;
        this.defaultArticleIds = defaultArticleIds;
        this.categoryOneItems = categoryOneItems;
        this.categoryOneText = categoryOneText;
        this.categoryTwoItems = categoryTwoItems;
        this.categoryTwoText = categoryTwoText;
        this.categoryThreeItems = categoryThreeItems;
        this.categoryThreeText = categoryThreeText;
        this.categoryFourItems = categoryFourItems;
        this.categoryFourText = categoryFourText;
        this.categoryFiveItems = categoryFiveItems;
        this.categoryFiveText = categoryFiveText;
        this.categorySixItems = categorySixItems;
        this.categorySixText = categorySixText;
        this.categorySevenItems = categorySevenItems;
        this.categorySevenText = categorySevenText;
        this.categoryEightItems = categoryEightItems;
        this.categoryEightText = categoryEightText;
        this.categoryNineItems = categoryNineItems;
        this.categoryNineText = categoryNineText;
        this.categoryTenItems = categoryTenItems;
        this.categoryTenText = categoryTenText;
        this.categoryElevenItems = categoryElevenItems;
        this.categoryElevenText = categoryElevenText;
        this.categoryTwelveItems = categoryTwelveItems;
        this.categoryTwelveText = categoryTwelveText;
        this.categoryThirteenItems = categoryThirteenItems;
        this.categoryOneLinks = categoryOneLinks;
        this.categoryTwoLinks = categoryTwoLinks;
        this.services = services;
        this.categoryThreeLinks = categoryThreeLinks;
        this.categoryFourLinks = categoryFourLinks;
        this.categoryFiveLinks = categoryFiveLinks;
        this.categorySixLinks = categorySixLinks;
        this.categorySevenLinks = categorySevenLinks;
        this.categoryEightLinks = categoryEightLinks;
        this.categoryNineLinks = categoryNineLinks;
        this.categoryTenLinks = categoryTenLinks;
        this.categoryTwelveLinks = categoryTwelveLinks;
        this.categoryElevenLinks = categoryElevenLinks;
        this.urlBuilder = urlBuilder;
        this.disabled = disabled;
        if (PageContext.getMarkers() == null) {
            GetArticle.setFlags(new int[3]);
        }
    }

    @Override
    protected final void formatHTMLHeader(final PageContext context) {
        super.formatHTMLHeader(context);
        EditNews.renderPage(context, this.withHeader);
    }

    @Override
    protected void appendJavaScriptFileNames(final List<String> list) {
        list.add(decodeString(28926, 29059));
        list.add(decodeString(28858, 31929));
    }

    @Override
    protected void initScripts(final JQuery jQuery, final PageContext pageContext) {
        jQuery.messageBar(pageContext).jMessage(pageContext).ui().justAnotherTooltip().datePicker();
    }

    private StringBuilder buildActionButtons(final PageContext pageContext, final boolean buttonDisabled) {
        final boolean showButtons = !(!this.transactionContext.assignment().orNull().isSuperUser() && !decodeString(28815, -27730).equals(this.article.getArticleData().getArticleId()) && !"".equals(this.transactionContext.getUserSession().getObjectPermissions().getAccessMap(this.transactionContext.getPermittedObjectPool(), ObjectType.NEWS).get(this.article.getArticleData().getArticleId())));
        final StringBuilder sb = new StringBuilder();
        if (showButtons) {
            final Div div = new Div();
            div.setClass(decodeString(28851, 26620));
            final Div div2 = new Div();
            div2.setClass(decodeString(28882, -8973));
            if (this.pageRegistry.getFeatureAccess().isAllowed(Feature.NEWS_MANAGER)) {
                final Input managerButton = FormElements.createButton("", pageContext.getResourceString(decodeString(28871, -12200)));
                managerButton.setOnClick(decodeString(28915, 20665));
                div2.addElement(managerButton);
            }
            final Input editButton = FormElements.createButton("", pageContext.getResourceString(decodeString(28878, -21863)));
            editButton.setDisabled(buttonDisabled);
            editButton.setOnClick(decodeString(28810, 1372) + pageContext.getTransactionUrl(decodeString(28881, 2665)) + decodeString(28927, -23682) + decodeString(28814, -30193) + decodeString(28925, -11436));
            div2.addElement(editButton);
            div2.addElement(FormElements.createLinkButton("", pageContext.getResourceString(decodeString(28819, 24321)), decodeString(28875, 21442) + pageContext.getTransactionUrl(decodeString(28905, 24625)) + ""));
            div.addElement(div2);
            sb.append(div);
        }
        return sb;
    }

    @Override
    protected void formatBody(final PageContext pageContext) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();
        final ResourceBundle bundle = pageContext.getBundle();
        pageBuffer.append(decodeString(28835, -4559)).append(this.transactionContext.getBaseUrl()).append("");
        PageRenderer.appendListForCode(pageContext, this.article.getArticleId(), 0);
        final int[] flags = GetArticle.getFlags();
        pageBuffer.append(this.createSpacerDiv());
        pageBuffer.append(decodeString(28895, 18308));
        this.bodyFormatter.formatBody(pageContext);
        pageBuffer.append(decodeString(28873, 30383));
        pageBuffer.append(decodeString(28808, -17965));
        pageBuffer.append(decodeString(28833, 7269));
        pageBuffer.append(decodeString(28917, 3655));
        final ArticleData articleData = this.article.getArticleData();
        final boolean showInCompCenter = articleData != null && articleData.isShowInCompCenter();
        final boolean toDescOrg = articleData != null && articleData.isToDescOrg();
        final boolean mekpTarget = articleData != null && articleData.isMekpTarget();
        boolean flagged = false;
        boolean hasCategoryOne = false;
        boolean hasCategoryTwo = false;
        boolean hasCategoryTwelve = false;
        boolean hasCategoryThree = false;
        boolean hasCategoryFour = false;
        boolean hasCategoryFive = false;
        boolean hasCategorySix = false;
        boolean hasCategorySeven = false;
        boolean hasCategoryEight = false;
        boolean hasCategoryNine = false;
        boolean hasCategoryTen = false;
        boolean hasCategoryEleven = false;
        Timestamp startTime = null;
        Timestamp endTime = null;
        List<ArticleEntry> list;
        if (!Validate.isBlank(this.articleIds)) {
            list = ArticleDao.findEntries(this.connection, this.articleIds);
            if (flags == null) {
                PageContext.setMarkers(new String[2]);
                list = ArticleDao.findEntries(this.connection, this.defaultArticleIds);
            }
        }
        else {
            list = ArticleDao.findEntries(this.connection, this.defaultArticleIds);
        }
        for (final ArticleEntry articleEntry : list) {
            final ArticleFlag flag = articleEntry.getFlag();
            final String value = articleEntry.getValue();
            // a case only falls through to the next one when no flags are set
            switch (flag) {
                case CATEGORY_ONE:
                    this.categoryOneItems.add(value);
                    hasCategoryOne = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryOneText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_TWO:
                    this.categoryTwoItems.add(value);
                    hasCategoryTwo = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryTwoText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_THREE:
                    this.categoryThreeItems.add(value);
                    hasCategoryThree = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryThreeText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_FOUR:
                    this.categoryFourItems.add(value);
                    hasCategoryFour = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryFourText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_FIVE:
                    this.categoryFiveItems.add(value);
                    hasCategoryFive = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryFiveText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_SIX:
                    this.categorySixItems.add(value);
                    hasCategorySix = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categorySixText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_SEVEN:
                    this.categorySevenItems.add(value);
                    hasCategorySeven = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categorySevenText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_EIGHT:
                    this.categoryEightItems.add(value);
                    hasCategoryEight = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryEightText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_NINE:
                    this.categoryNineItems.add(value);
                    hasCategoryNine = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryNineText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_TEN:
                    this.categoryTenItems.add(value);
                    hasCategoryTen = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryTenText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_ELEVEN:
                    this.categoryElevenItems.add(value);
                    hasCategoryEleven = true;
                    this.categoryElevenText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_TWELVE:
                    this.categoryTwelveItems.add(value);
                    hasCategoryTwelve = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryTwelveText.append(value).append("");
                    if (flags != null) {
                        break;
                    }
                case DATES_ONLY:
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    if (flags != null) {
                        break;
                    }
                case FLAGGED:
                    flagged = true;
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    if (flags != null) {
                        break;
                    }
                case CATEGORY_THIRTEEN:
                    startTime = articleEntry.getStartTime();
                    endTime = articleEntry.getEndTime();
                    this.categoryThirteenItems.add(value);
                    break;
                default:
                    break;
            }
            if (flags == null) {
                break;
            }
        }
        if (hasCategoryOne) {
            final StringBuilder sb = new StringBuilder(decodeString(28900, 27963));
            sb.append(StringLists.toSqlList(this.categoryOneItems));
            sb.append("");
            QueryRunner.query(decodeString(28876, 18664), this.connection, sb.toString(), new PaymentSummary(this));
            this.categoryOneText.deleteCharAt(this.categoryOneText.length() - 1);
            this.categoryOneLinks.deleteCharAt(this.categoryOneLinks.length() - 1);
        }
        if (hasCategoryTwo) {
            final StringBuilder sb2 = new StringBuilder(decodeString(28880, -14289));
            sb2.append(StringLists.toSqlList(this.categoryTwoItems));
            sb2.append("");
            QueryRunner.query(decodeString(28818, -9717), this.connection, sb2.toString(), new SessionTokenProvider(this));
            this.categoryTwoText.deleteCharAt(this.categoryTwoText.length() - 1);
            this.categoryTwoLinks.deleteCharAt(this.categoryTwoLinks.length() - 1);
        }
        groupOne: {
            if (hasCategoryThree && this.services.getTargetSettings().group1Enabled.booleanValue()) {
                if (this.services.getTargetSettings().group1FromDatabase.booleanValue()) {
                    decodeString(28888, 32086);
                    EditNews.appendRecipientsEntry(this.connection, decodeString(28888, 32086), this.categoryThreeText, this.categoryThreeItems, this.categoryThreeLinks);
                    if (flags != null) {
                        break groupOne;
                    }
                }
                if (this.categoryThreeText != null) {
                    EditNews.appendLinesEntry(this.categoryThreeItems, this.categoryThreeLinks);
                    this.categoryThreeText.deleteCharAt(this.categoryThreeText.length() - 1);
                }
            }
        }
        groupTwo: {
            if (hasCategoryFour && this.services.getTargetSettings().group2Enabled.booleanValue()) {
                if (this.services.getTargetSettings().group2FromDatabase.booleanValue()) {
                    decodeString(28908, -6416);
                    EditNews.appendRecipientsEntry(this.connection, decodeString(28908, -6416), this.categoryFourText, this.categoryFourItems, this.categoryFourLinks);
                    if (flags != null) {
                        break groupTwo;
                    }
                }
                if (this.categoryFourText != null) {
                    EditNews.appendLinesEntry(this.categoryFourItems, this.categoryFourLinks);
                    this.categoryFourText.deleteCharAt(this.categoryFourText.length() - 1);
                }
            }
        }
        groupThree: {
            if (hasCategoryFive && this.services.getTargetSettings().group3Enabled.booleanValue()) {
                if (this.services.getTargetSettings().group3FromDatabase.booleanValue()) {
                    decodeString(28850, -13916);
                    EditNews.appendRecipientsEntry(this.connection, decodeString(28850, -13916), this.categoryFiveText, this.categoryFiveItems, this.categoryFiveLinks);
                    if (flags != null) {
                        break groupThree;
                    }
                }
                if (this.categoryFiveText != null) {
                    EditNews.appendLinesEntry(this.categoryFiveItems, this.categoryFiveLinks);
                    this.categoryFiveText.deleteCharAt(this.categoryFiveText.length() - 1);
                }
            }
        }
        groupFour: {
            if (hasCategorySix && this.services.getTargetSettings().group4Enabled.booleanValue()) {
                if (this.services.getTargetSettings().group4FromDatabase.booleanValue()) {
                    decodeString(28800, -24184);
                    EditNews.appendRecipientsEntry(this.connection, decodeString(28800, -24184), this.categorySixText, this.categorySixItems, this.categorySixLinks);
                    if (flags != null) {
                        break groupFour;
                    }
                }
                if (this.categorySixText != null) {
                    EditNews.appendLinesEntry(this.categorySixItems, this.categorySixLinks);
                    this.categorySixText.deleteCharAt(this.categorySixText.length() - 1);
                }
            }
        }
        groupFive: {
            if (hasCategorySeven && this.services.getTargetSettings().group5Enabled.booleanValue()) {
                if (this.services.getTargetSettings().group5FromDatabase.booleanValue()) {
                    decodeString(28854, 22006);
                    EditNews.appendRecipientsEntry(this.connection, decodeString(28854, 22006), this.categorySevenText, this.categorySevenItems, this.categorySevenLinks);
                    if (flags != null) {
                        break groupFive;
                    }
                }
                if (this.categorySevenText != null) {
                    EditNews.appendLinesEntry(this.categorySevenItems, this.categorySevenLinks);
                    this.categorySevenText.deleteCharAt(this.categorySevenText.length() - 1);
                }
            }
        }
        groupSix: {
            if (hasCategoryEight && this.services.getTargetSettings().group6Enabled.booleanValue()) {
                if (this.services.getTargetSettings().group6FromDatabase.booleanValue()) {
                    decodeString(28870, 13437);
                    EditNews.appendRecipientsEntry(this.connection, decodeString(28870, 13437), this.categoryEightText, this.categoryEightItems, this.categoryEightLinks);
                    if (flags != null) {
                        break groupSix;
                    }
                }
                if (this.categoryEightText != null) {
                    EditNews.appendLinesEntry(this.categoryEightItems, this.categoryEightLinks);
                    this.categoryEightText.deleteCharAt(this.categoryEightText.length() - 1);
                }
            }
        }
        groupSeven: {
            if (hasCategoryNine && this.services.getTargetSettings().group7Enabled.booleanValue()) {
                if (this.services.getTargetSettings().group7FromDatabase.booleanValue()) {
                    decodeString(28896, 7483);
                    EditNews.appendRecipientsEntry(this.connection, decodeString(28896, 7483), this.categoryNineText, this.categoryNineItems, this.categoryNineLinks);
                    if (flags != null) {
                        break groupSeven;
                    }
                }
                if (this.categoryNineText != null) {
                    EditNews.appendLinesEntry(this.categoryNineItems, this.categoryNineLinks);
                    this.categoryNineText.deleteCharAt(this.categoryNineText.length() - 1);
                }
            }
        }
        groupEight: {
            if (hasCategoryTen && this.services.getTargetSettings().group8Enabled.booleanValue()) {
                if (this.services.getTargetSettings().group8FromDatabase.booleanValue()) {
                    decodeString(28898, 23607);
                    EditNews.appendRecipientsEntry(this.connection, decodeString(28898, 23607), this.categoryTenText, this.categoryTenItems, this.categoryTenLinks);
                    if (flags != null) {
                        break groupEight;
                    }
                }
                if (this.categoryTenText != null) {
                    EditNews.appendLinesEntry(this.categoryTenItems, this.categoryTenLinks);
                    this.categoryTenText.deleteCharAt(this.categoryTenText.length() - 1);
                }
            }
        }
        if (hasCategoryTwelve) {
            final Map<String, Organization> organizations = this.services.getOrganizationManager().findByIds(this.connection, this.categoryTwelveItems);
            Organization.loadDetails(organizations.values(), this.services, this.connection);
            final Iterator<String> iterator = this.categoryTwelveItems.iterator();
            while (iterator.hasNext()) {
                final Organization organization = organizations.get(iterator.next());
                if (organization != null) {
                    this.categoryTwelveLinks.append(organization.getDisplayName());
                    this.categoryTwelveLinks.append('\n');
                }
                if (flags == null) {
                    break;
                }
            }
        }
        if (hasCategoryEleven) {
            final List list2 = new ArrayList<>();
            final StringBuilder sb3 = new StringBuilder(decodeString(28880, -14289));
            sb3.append(StringLists.toSqlList(this.categoryElevenItems));
            sb3.append("");
            QueryRunner.query(decodeString(28846, 20291), this.connection, sb3.toString(), new ListCollector(this, list2));
            if (list2.size() > 0) {
                this.categoryElevenLinks.append(StringUtils.join(list2, '\n'));
            }
        }
        if (this.categoryTwoText.toString().endsWith("")) {
            this.categoryTwoText.deleteCharAt(this.categoryTwoText.length() - 1);
        }
        if (this.categoryElevenText.toString().endsWith("")) {
            this.categoryElevenText.deleteCharAt(this.categoryElevenText.length() - 1);
        }
        pageBuffer.append(FormElements.formHiddenFields((ViewContext2) pageContext));
        pageBuffer.append(FormElements.hiddenField(decodeString(28828, 8064), decodeString(28886, 30097)));
        pageBuffer.append(FormElements.hiddenField(decodeString(28806, -24869), this.defaultArticleIds));
        pageBuffer.append(FormElements.hiddenField(decodeString(28867, 4280), this.categoryTwelveText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28804, 21871), this.categoryTwoText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28923, 16691), this.categoryOneText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28866, 30731), this.categoryThreeText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28849, -21644), this.categoryFourText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28902, 19696), this.categoryFiveText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28899, -9608), this.categorySixText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28912, -26470), this.categorySevenText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28834, 18248), this.categoryEightText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28877, 13812), this.categoryNineText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28906, 32736), this.categoryTenText.toString()));
        pageBuffer.append(FormElements.hiddenField(decodeString(28904, 5034), this.categoryElevenText.toString()));
        final Table table = new Table();
        table.setWidth(decodeString(28869, -18490));
        int pickerId = this.getClass().getName().hashCode() * 20;
        articleTypeSection: {
            if (ArticleType.NEWS.getCode().equals(this.article.getArticleData().getArticleType())) {
                final TD td = new TD();
                if (this.services.getLicense().isLicensed(Feature.CAREER_DEVELOPMENT_CENTER)) {
                    final FormField hideOption = FormElements.createRadioButton(decodeString(28911, -1812), decodeString(28910, -22159), decodeString(28924, -20183), !showInCompCenter, bundle.getString(decodeString(28860, -5040)));
                    td.addElement(hideOption.getInput());
                    td.addElement(hideOption.getLabel());
                    td.addElement(new BR());
                    final FormField showOption = FormElements.createRadioButton(decodeString(28824, 27923), decodeString(28910, -22159), decodeString(28837, -30362), showInCompCenter, bundle.getString(decodeString(28839, -2214)));
                    td.addElement(showOption.getInput());
                    td.addElement(showOption.getLabel());
                    if (flags == null) {
                        td.addElement(bundle.getString(decodeString(28839, -2214)));
                    }
                }
                else {
                    td.addElement(bundle.getString(decodeString(28839, -2214)));
                }
                table.addElement(new TR().addElement(new TD(new B(bundle.getString(decodeString(28857, 26754)) + ""))).addElement(td));
                table.addElement(new TR(new TD(new BR())));
                final TD td2 = new TD();
                td2.addElement(FormElements.createCheckbox(decodeString(28919, -23136), "", flagged, bundle.getString(decodeString(28889, -15940))).toElement()).addElement(new BR());
                td2.addElement(FormElements.createCheckbox(decodeString(28847, -27516), "", mekpTarget, bundle.getString(decodeString(28853, 18527))).toElement()).addElement(new BR());
                if (this.services.getLicense().isLicensed(Feature.KNOWLEDGE_CENTER)) {
                    final TargetList list3 = new TargetList(pickerId);
                    final String url = decodeString(28907, -2809) + pickerId + decodeString(28829, -28655) + TextUtils.nextId();
                    list3.setFormName(decodeString(28845, 7290));
                    list3.setValueField(decodeString(28904, 5034));
                    list3.setTextField(decodeString(28893, 2261));
                    list3.setTitle(bundle.getString(decodeString(28836, -29122)) + " " + bundle.getString(decodeString(28884, 25242)));
                    list3.setShowHierarchy(false);
                    list3.setShowSearch(false);
                    list3.setMultiple(true);
                    list3.setSelected(this.categoryElevenItems);
                    list3.prepare();
                    this.pageRegistry.registerPicker(list3, pickerId);
                    this.urlBuilder.setLength(0);
                    this.urlBuilder.append(this.transactionContext.getBaseUrl()).append(url);
                    final A a3 = new A();
                    a3.setHref("");
                    a3.setOnClick(decodeString(28809, -12001) + this.urlBuilder.toString() + decodeString(28861, -1342));
                    a3.setTagText(bundle.getString(decodeString(28864, 25184)));
                    td2.addElement(FormElements.createCheckbox("", "", !StringUtils.isBlank(this.categoryElevenLinks.toString()), a3.toString()).toElement()).addElement(new BR());
                    final TextArea knowledgeArea = FormElements.createTextArea(decodeString(28893, 2261), this.categoryElevenLinks.toString(), 5, 43, "").getTextArea();
                    knowledgeArea.setReadOnly(true);
                    td2.addElement(knowledgeArea);
                    ++pickerId;
                }
                table.addElement(new TR().addElement(new TD(new B(bundle.getString(decodeString(28805, 19676)) + ""))).addElement(td2));
                table.addElement(new TR(new TD(new BR())));
                if (flags != null) {
                    break articleTypeSection;
                }
            }
            if (ArticleType.NEWSLETTER.getCode().equals(this.article.getArticleData().getArticleType())) {
                pageBuffer.append(new HR().toString());
                pageBuffer.append(EditNews.createTitleDivFor(this.owner, bundle).toString());
                final boolean showUntilExpiration = DisplayStatus.AUTOMATICALLY_SHOW_UNTIL_EXPIRATION.equals(this.article.getArticleData().getDisplayStatus());
                final Input sendButton = FormElements.createButton(decodeString(28922, -3803), bundle.getString(decodeString(28852, -31251)));
                sendButton.setOnClick(decodeString(28890, -14093) + pageContext.getBaseUrl() + decodeString(28822, -26836) + this.article.getArticleId() + decodeString(28868, 12904) + showUntilExpiration + decodeString(28879, 27678) + pageContext.getBaseUrl() + decodeString(28826, -2270));
                for (final TrackingEvent trackingEvent : this.services.getJobMonitor().getRunningJobs()) {
                    if (trackingEvent instanceof ScheduledEvent) {
                        final ScheduledEvent scheduledEvent = (ScheduledEvent) trackingEvent;
                        if (scheduledEvent.getTargetId().equals(this.article.getArticleId()) && scheduledEvent.getEndTime() == null) {
                            sendButton.setDisabled(true);
                        }
                    }
                    if (flags == null) {
                        break;
                    }
                }
                pageBuffer.append(new Div().addElement(sendButton).toString());
                pageBuffer.append(new HR().toString());
                if (flags != null) {
                    break articleTypeSection;
                }
            }
            if (ArticleType.PROMOTION.getCode().equals(this.article.getArticleData().getArticleType())) {
                pageBuffer.append(FormElements.hiddenField(decodeString(28910, -22159), decodeString(28924, -20183)));
            }
        }
        final TD td3 = new TD(bundle.getString(decodeString(28921, -7118)));
        td3.setClass(decodeString(28872, -22475));
        td3.setColSpan(2);
        td3.addElement(decodeString(28874, 11935));
        td3.addElement(HelpLinks.NEWS_TARGETS_HELP.createLink(pageContext.getBaseUrl(), pageContext.getDocumentRoot(), bundle.getString(decodeString(28823, -17078))));
        table.addElement(new TR(td3));
        table.addElement(new TR(new TD(new BR())));
        final LinkList linkList = new LinkList(pickerId);
        linkList.setFormName(decodeString(28845, 7290));
        linkList.setValueField(decodeString(28867, 4280));
        linkList.setTextField(decodeString(28802, -7634));
        linkList.setMultiple(true);
        linkList.setSelected(this.categoryTwelveItems);
        this.pageRegistry.registerPicker(linkList, pickerId);
        this.urlBuilder.setLength(0);
        this.urlBuilder.append(this.transactionContext.getBaseUrl()).append(decodeString(28813, -19255) + pickerId + decodeString(28829, -28655) + TextUtils.nextId());
        final A a4 = new A();
        a4.setHref(decodeString(28885, -234));
        a4.setOnClick(decodeString(28809, -12001) + this.urlBuilder.toString() + decodeString(28861, -1342));
        a4.setTagText(bundle.getString(decodeString(28920, 24412)));
        pageBuffer.append(decodeString(28894, 5010));
        final TD td4 = new TD();
        td4.setNoWrap(true);
        td4.addElement(new B(a4));
        td4.addElement(new BR());
        final FormField descendantsOption = FormElements.createRadioButton(decodeString(28859, -9384), decodeString(28842, 21281), "", toDescOrg, bundle.getString(decodeString(28856, 30168)));
        td4.addElement(FormElements.createRadioButton(decodeString(28841, -10180), decodeString(28842, 21281), "", !toDescOrg, bundle.getString(decodeString(28801, -32539))).toElement()).addElement(new BR());
        td4.addElement(descendantsOption.toElement());
        final TextArea organizationArea = FormElements.createTextArea(decodeString(28802, -7634), this.categoryTwelveLinks.toString(), 5, 43, "").getTextArea();
        table.addElement(new TR().addElement(td4).addElement(new TD(organizationArea)));
        ++pickerId;
        final Map<String, String> permissionNames = PermissionLookup.findNames(this.connection, this.categoryThirteenItems);
        final MapList list4 = new MapList(pickerId);
        list4.setMultiple(true);
        list4.setFormName(decodeString(28845, 7290));
        list4.setTextField(decodeString(28807, 8847));
        list4.setValueField(decodeString(28817, -20776));
        list4.setSelected(permissionNames);
        this.pageRegistry.registerPicker(list4, pickerId);
        final A a6 = new A();
        a6.setHref("");
        a6.setOnClick(FormElements.pickerScript(decodeString(28817, -20776), decodeString(28807, 8847), decodeString(28845, 7290), decodeString(28891, 13558) + pickerId + decodeString(28829, -28655) + TextUtils.nextId(), decodeString(28817, -20776), this.transactionContext.getBaseUrl(), decodeString(28820, -10766), true).toString());
        a6.setTagText(bundle.getString(decodeString(28816, -12641)));
        final StringBuilder sb4 = new StringBuilder(100);
        for (final String name : permissionNames.values()) {
            sb4.append(name).append('\n');
            if (flags == null) {
                break;
            }
        }
        final TextArea permissionArea = FormElements.createTextArea(decodeString(28807, 8847), sb4.toString(), 4, 43, "").getTextArea();
        permissionArea.setReadOnly(true);
        table.addElement(new TR().addElement(new TD(new B(a6))).addElement(new TD(permissionArea).addElement(FormElements.hiddenField(decodeString(28817, -20776), StringLists.join(permissionNames.keySet())))));
        ++pickerId;
        final TargetList list5 = new TargetList(pickerId);
        final String url2 = decodeString(28907, -2809) + pickerId + decodeString(28829, -28655) + TextUtils.nextId();
        list5.setFormName(decodeString(28845, 7290));
        list5.setValueField(decodeString(28804, 21871));
        list5.setTextField(decodeString(28825, -32557));
        list5.setShowHierarchy(true);
        list5.expandAll();
        list5.setShowSearch(false);
        list5.setMultiple(true);
        list5.setSelected(this.categoryTwoItems);
        this.pageRegistry.registerPicker(list5, pickerId);
        this.urlBuilder.setLength(0);
        this.urlBuilder.append(this.transactionContext.getBaseUrl()).append(url2);
        final TextArea categoryTwoArea = FormElements.createTextArea(decodeString(28825, -32557), this.categoryTwoLinks.toString(), 5, 43, "").getTextArea();
        final A a7 = new A();
        a7.setHref("");
        a7.setOnClick(decodeString(28809, -12001) + this.urlBuilder.toString() + decodeString(28861, -1342));
        a7.setTagText(bundle.getString(decodeString(28836, -29122)));
        table.addElement(new TR().addElement(new TD(new B(a7))).addElement(new TD(categoryTwoArea)));
        ++pickerId;
        final ItemList itemList = new ItemList(pickerId);
        itemList.setFormName(decodeString(28845, 7290));
        itemList.setValueField(decodeString(28923, 16691));
        itemList.setTextField(decodeString(28832, -16230));
        itemList.setMultiple(true);
        itemList.setSelected(this.categoryOneItems);
        itemList.setShowInactive(false);
        this.pageRegistry.registerPicker(itemList, pickerId);
        this.urlBuilder.setLength(0);
        this.urlBuilder.append(this.transactionContext.getBaseUrl()).append(decodeString(28916, -15609) + pickerId + decodeString(28829, -28655) + TextUtils.nextId());
        final A a8 = new A();
        a8.setHref(decodeString(28885, -234));
        a8.setOnClick(decodeString(28809, -12001) + this.urlBuilder.toString() + decodeString(28861, -1342));
        a8.setTagText(bundle.getString(decodeString(28863, 29839)));
        final TextArea categoryOneArea = FormElements.createTextArea(decodeString(28832, -16230), this.categoryOneLinks.toString(), 5, 43, "").getTextArea();
        categoryOneArea.setReadOnly(true);
        table.addElement(new TR().addElement(new TD(new B(a8))).addElement(new TD(categoryOneArea)));
        if (this.services.getTargetSettings().group1Enabled.booleanValue()) {
            EditNews.addRowWithLinkEntry(1, this.transactionContext, table, ++pickerId, this.categoryThreeItems, this.categoryThreeLinks, bundle.getString(decodeString(28865, 17246)), decodeString(28866, 30731), decodeString(28918, 14135));
        }
        if (this.services.getTargetSettings().group2Enabled.booleanValue()) {
            EditNews.addRowWithLinkEntry(2, this.transactionContext, table, ++pickerId, this.categoryFourItems, this.categoryFourLinks, bundle.getString(decodeString(28843, -18644)), decodeString(28849, -21644), decodeString(28883, 14439));
        }
        if (this.services.getTargetSettings().group3Enabled.booleanValue()) {
            EditNews.addRowWithLinkEntry(3, this.transactionContext, table, ++pickerId, this.categoryFiveItems, this.categoryFiveLinks, bundle.getString(decodeString(28830, -539)), decodeString(28902, 19696), decodeString(28827, 27068));
        }
        if (this.services.getTargetSettings().group4Enabled.booleanValue()) {
            EditNews.addRowWithLinkEntry(4, this.transactionContext, table, ++pickerId, this.categorySixItems, this.categorySixLinks, bundle.getString(decodeString(28840, 3742)), decodeString(28899, -9608), decodeString(28811, -9234));
        }
        if (this.services.getTargetSettings().group5Enabled.booleanValue()) {
            EditNews.addRowWithLinkEntry(5, this.transactionContext, table, ++pickerId, this.categorySevenItems, this.categorySevenLinks, bundle.getString(decodeString(28812, -24597)), decodeString(28912, -26470), decodeString(28914, -15706));
        }
        if (this.services.getTargetSettings().group6Enabled.booleanValue()) {
            EditNews.addRowWithLinkEntry(6, this.transactionContext, table, ++pickerId, this.categoryEightItems, this.categoryEightLinks, bundle.getString(decodeString(28892, -1499)), decodeString(28834, 18248), decodeString(28831, -17831));
        }
        if (this.services.getTargetSettings().group7Enabled.booleanValue()) {
            EditNews.addRowWithLinkEntry(7, this.transactionContext, table, ++pickerId, this.categoryNineItems, this.categoryNineLinks, bundle.getString(decodeString(28913, -5541)), decodeString(28877, 13812), decodeString(28848, 8203));
        }
        if (this.services.getTargetSettings().group8Enabled.booleanValue()) {
            EditNews.addRowWithLinkEntry(8, this.transactionContext, table, ++pickerId, this.categoryTenItems, this.categoryTenLinks, bundle.getString(decodeString(28821, 31006)), decodeString(28906, 32736), decodeString(28887, 1419));
        }
        table.addElement(new TR().addElement(new TD(new B(bundle.getString(decodeString(28903, 6270))))).addElement(new TD(EKPDate.dateSelector(bundle, decodeString(28855, -18062), 12, startTime, "", true, this.services.getDateSettings().getDateFormat(), this.transactionContext.calendarFactory(), true, pageContext.timeZone()))));
        table.addElement(new TR().addElement(new TD(new B(bundle.getString(decodeString(28897, -22993))))).addElement(new TD(EKPDate.dateSelector(bundle, decodeString(28909, -1414), 12, endTime, "", true, this.services.getDateSettings().getDateFormat(), this.transactionContext.calendarFactory(), true, pageContext.timeZone()))));
        pageBuffer.append(table);
        pageBuffer.append(decodeString(28838, 30385));
        pageBuffer.append(decodeString(28901, 17378));
        pageBuffer.append(this.buildActionButtons(pageContext, this.disabled));
    }

    private Div createSpacerDiv() {
        final Div div = new Div();
        div.setID(decodeString(28803, -12048));
        div.addElement(new Div().setID(decodeString(28862, -5121)));
        return div;
    }

    @Override
    protected void formatHeading(final PageContext pageContext) {
        pageContext.getPageBuffer().append(this.getTitle(pageContext));
    }

    @Override
    protected String getTitle(final PageContext pageContext) {
        return pageContext.getResourceString(decodeString(28844, -9687));
    }

    @Override
    protected boolean isTitleShown() {
        return true;
    }

    // Decodes the table entry selected by id on first use and caches it.
    private static String decodeString(final int id, final int key) {
        final int index = (id ^ 0x70bc) & 0xffff;
        if (decodedStrings[index] == null) {
            final char[] chars = encodedStrings[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 160; break;
                case 1: shift = 216; break;
                case 2: shift = 202; break;
                case 3: shift = 181; break;
                case 4: shift = 177; break;
                case 5: shift = 235; break;
                case 6: shift = 26; break;
                case 7: shift = 87; break;
                case 8: shift = 127; break;
                case 9: shift = 42; break;
                case 10: shift = 213; break;
                case 11: shift = 247; break;
                case 12: shift = 152; break;
                case 13: shift = 220; break;
                case 14: shift = 59; break;
                case 15: shift = 70; break;
                case 16: shift = 76; break;
                case 17: shift = 142; break;
                case 18: shift = 143; break;
                case 19: shift = 55; break;
                case 20: shift = 166; break;
                case 21: shift = 217; break;
                case 22: shift = 138; break;
                case 23: shift = 28; break;
                case 24: shift = 139; break;
                case 25: shift = 150; break;
                case 26: shift = 45; break;
                case 27: shift = 19; break;
                case 28: shift = 14; break;
                case 29: shift = 179; break;
                case 30: shift = 170; break;
                case 31: shift = 167; break;
                case 32: shift = 133; break;
                case 33: shift = 131; break;
                case 34: shift = 172; break;
                case 35: shift = 48; break;
                case 36: shift = 37; break;
                case 37: shift = 18; break;
                case 38: shift = 60; break;
                case 39: shift = 67; break;
                case 40: shift = 119; break;
                case 41: shift = 89; break;
                case 42: shift = 204; break;
                case 43: shift = 13; break;
                case 44: shift = 85; break;
                case 45: shift = 98; break;
                case 46: shift = 117; break;
                case 47: shift = 64; break;
                case 48: shift = 40; break;
                case 49: shift = 115; break;
                case 50: shift = 10; break;
                case 51: shift = 206; break;
                case 52: shift = 123; break;
                case 53: shift = 195; break;
                case 54: shift = 125; break;
                case 55: shift = 3; break;
                case 56: shift = 97; break;
                case 57: shift = 146; break;
                case 58: shift = 74; break;
                case 59: shift = 52; break;
                case 60: shift = 101; break;
                case 61: shift = 68; break;
                case 62: shift = 144; break;
                case 63: shift = 92; break;
                case 64: shift = 69; break;
                case 65: shift = 182; break;
                case 66: shift = 158; break;
                case 67: shift = 41; break;
                case 68: shift = 254; break;
                case 69: shift = 187; break;
                case 70: shift = 5; break;
                case 71: shift = 2; break;
                case 72: shift = 27; break;
                case 73: shift = 7; break;
                case 74: shift = 189; break;
                case 75: shift = 253; break;
                case 76: shift = 227; break;
                case 77: shift = 230; break;
                case 78: shift = 29; break;
                case 79: shift = 57; break;
                case 80: shift = 183; break;
                case 81: shift = 239; break;
                case 82: shift = 0; break;
                case 83: shift = 35; break;
                case 84: shift = 46; break;
                case 85: shift = 121; break;
                case 86: shift = 32; break;
                case 87: shift = 248; break;
                case 88: shift = 145; break;
                case 89: shift = 198; break;
                case 90: shift = 43; break;
                case 91: shift = 242; break;
                case 92: shift = 180; break;
                case 93: shift = 233; break;
                case 94: shift = 228; break;
                case 95: shift = 100; break;
                case 96: shift = 134; break;
                case 97: shift = 194; break;
                case 98: shift = 185; break;
                case 99: shift = 80; break;
                case 100: shift = 86; break;
                case 101: shift = 78; break;
                case 102: shift = 244; break;
                case 103: shift = 11; break;
                case 104: shift = 36; break;
                case 105: shift = 135; break;
                case 106: shift = 164; break;
                case 107: shift = 114; break;
                case 108: shift = 49; break;
                case 109: shift = 218; break;
                case 110: shift = 219; break;
                case 111: shift = 226; break;
                case 112: shift = 241; break;
                case 113: shift = 24; break;
                case 114: shift = 124; break;
                case 115: shift = 161; break;
                case 116: shift = 229; break;
                case 117: shift = 12; break;
                case 118: shift = 208; break;
                case 119: shift = 232; break;
                case 120: shift = 165; break;
                case 121: shift = 193; break;
                case 122: shift = 116; break;
                case 123: shift = 73; break;
                case 124: shift = 147; break;
                case 125: shift = 99; break;
                case 126: shift = 111; break;
                case 127: shift = 47; break;
                case 128: shift = 209; break;
                case 129: shift = 51; break;
                case 130: shift = 200; break;
                case 131: shift = 196; break;
                case 132: shift = 169; break;
                case 133: shift = 255; break;
                case 134: shift = 1; break;
                case 135: shift = 118; break;
                case 136: shift = 105; break;
                case 137: shift = 8; break;
                case 138: shift = 136; break;
                case 139: shift = 215; break;
                case 140: shift = 95; break;
                case 141: shift = 91; break;
                case 142: shift = 162; break;
                case 143: shift = 65; break;
                case 144: shift = 190; break;
                case 145: shift = 224; break;
                case 146: shift = 184; break;
                case 147: shift = 113; break;
                case 148: shift = 151; break;
                case 149: shift = 58; break;
                case 150: shift = 50; break;
                case 151: shift = 192; break;
                case 152: shift = 61; break;
                case 153: shift = 205; break;
                case 154: shift = 104; break;
                case 155: shift = 191; break;
                case 156: shift = 175; break;
                case 157: shift = 20; break;
                case 158: shift = 153; break;
                case 159: shift = 30; break;
                case 160: shift = 90; break;
                case 161: shift = 93; break;
                case 162: shift = 148; break;
                case 163: shift = 44; break;
                case 164: shift = 250; break;
                case 165: shift = 168; break;
                case 166: shift = 234; break;
                case 167: shift = 246; break;
                case 168: shift = 39; break;
                case 169: shift = 4; break;
                case 170: shift = 56; break;
                case 171: shift = 132; break;
                case 172: shift = 75; break;
                case 173: shift = 79; break;
                case 174: shift = 103; break;
                case 175: shift = 72; break;
                case 176: shift = 130; break;
                case 177: shift = 33; break;
                case 178: shift = 62; break;
                case 179: shift = 108; break;
                case 180: shift = 9; break;
                case 181: shift = 23; break;
                case 182: shift = 236; break;
                case 183: shift = 38; break;
                case 184: shift = 203; break;
                case 185: shift = 109; break;
                case 186: shift = 171; break;
                case 187: shift = 225; break;
                case 188: shift = 176; break;
                case 189: shift = 212; break;
                case 190: shift = 110; break;
                case 191: shift = 126; break;
                case 192: shift = 210; break;
                case 193: shift = 25; break;
                case 194: shift = 251; break;
                case 195: shift = 120; break;
                case 196: shift = 96; break;
                case 197: shift = 88; break;
                case 198: shift = 252; break;
                case 199: shift = 154; break;
                case 200: shift = 122; break;
                case 201: shift = 137; break;
                case 202: shift = 81; break;
                case 203: shift = 178; break;
                case 204: shift = 53; break;
                case 205: shift = 243; break;
                case 206: shift = 211; break;
                case 207: shift = 157; break;
                case 208: shift = 15; break;
                case 209: shift = 223; break;
                case 210: shift = 237; break;
                case 211: shift = 149; break;
                case 212: shift = 207; break;
                case 213: shift = 197; break;
                case 214: shift = 82; break;
                case 215: shift = 245; break;
                case 216: shift = 221; break;
                case 217: shift = 141; break;
                case 218: shift = 231; break;
                case 219: shift = 71; break;
                case 220: shift = 102; break;
                case 221: shift = 84; break;
                case 222: shift = 188; break;
                case 223: shift = 129; break;
                case 224: shift = 174; break;
                case 225: shift = 140; break;
                case 226: shift = 106; break;
                case 227: shift = 201; break;
                case 228: shift = 112; break;
                case 229: shift = 156; break;
                case 230: shift = 16; break;
                case 231: shift = 83; break;
                case 232: shift = 199; break;
                case 233: shift = 214; break;
                case 234: shift = 249; break;
                case 235: shift = 34; break;
                case 236: shift = 222; break;
                case 237: shift = 17; break;
                case 238: shift = 54; break;
                case 239: shift = 186; break;
                case 240: shift = 6; break;
                case 241: shift = 238; break;
                case 242: shift = 22; break;
                case 243: shift = 128; break;
                case 244: shift = 94; break;
                case 245: shift = 66; break;
                case 246: shift = 31; break;
                case 247: shift = 155; break;
                case 248: shift = 107; break;
                case 249: shift = 173; break;
                case 250: shift = 63; break;
                case 251: shift = 240; break;
                case 252: shift = 159; break;
                case 253: shift = 21; break;
                case 254: shift = 163; break;
                default: shift = 77; break;
            }
            int evenKey = (key & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
