package com.lorlator.tx.test.deliver;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.action.types.ExamAction;
import com.lorlator.appl.exam.ExamSession;
import com.lorlator.appl.exam.ExamType;
import com.lorlator.appl.exam.ResultRow;
import com.lorlator.appl.exam.ResultSummary;
import com.lorlator.appl.exam.ScoreMode;
import com.lorlator.appl.exam.records.ExamRecord;
import com.lorlator.appl.exam.records.ScoreRecord;
import com.lorlator.appl.ar.assessment.ResultVisibility;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.aicc.api.format.DurationFormat;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.log.LoggerFactory;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.render.HtmlFactory;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.TextUtils;
import com.lorlator.view.MessagePage;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewContext2;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.component.button.ActionButton;
import com.lorlator.view.component.button.Alignment;
import com.lorlator.view.component.event.ActionListener;
import com.lorlator.view.component.event.EventType;
import com.lorlator.assessment.result.status.TestStatus;

import java.sql.Connection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.BlockQuote;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Center;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Strong;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public final class ShowResult implements Transaction {
    private static final String titleKey;
    private static final String footerKey;
    private final String linkAction = lookupString(29665, -9506);
    private static final String[] stringData;
    private static final String[] stringCache;

    // Builds the encoded string table used by lookupString.
    static {
        final String[] decoded = new String[140];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        int seed = 76;
        boolean secondBlock = false;
        while (true) {
            offset++;
            final char[] chunk = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 139;
                        break;
                    case 1:
                        mask = 157;
                        break;
                    case 2:
                        mask = 183;
                        break;
                    case 3:
                        mask = 211;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 154;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (seed ^ mask));
                index++;
            } while (index < chunk.length);
            decoded[count++] = new String(chunk).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001d';
            offset = -1;
            seed = 205;
            secondBlock = true;
        }
        stringData = decoded;
        stringCache = new String[140];
        titleKey = lookupString(29586, 4898);
        footerKey = lookupString(29501, 7629);
    }

    @Override
    public final void execute(final TransactionContext context) {
        final boolean previewing = TestPreview.isPreviewing();
        if (context.getContextManager().getExamSessions().findSession(context.getUserSession().getSessionKey()) == null) {
            context.setView(MessagePage.create(lookupString(29669, -8776), false));
            return;
        }
        if (context.getLicenseChecker().isLicensed()) {
            this.renderPrintPage(context);
            if (!previewing) {
                return;
            }
        }
        this.renderResult(context);
    }

    // Rounds milliseconds to whole seconds, ties going to the even second.
    private static final int millisToSeconds(final long millis) {
        return (int) ((millis / 1000L % 2L == 0L) ? ((millis + 499L) / 1000L) : ((millis + 500L) / 1000L));
    }

    final void renderResult(final TransactionContext transactionContext) {
        final StringBuilder pageBuffer = transactionContext.getPageBuffer();
        final Div div = new Div();
        div.setID(lookupString(29670, 9882));
        div.addElement(this.buildResultHtml(transactionContext));
        this.writeScripts(transactionContext);
        HtmlHeaderUtil.writeHeader(pageBuffer);
        HtmlHeaderUtil.writeStyles(pageBuffer);
        HtmlHeaderUtil.writeFooter(pageBuffer);
        pageBuffer.append(div);
        pageBuffer.append(lookupString(29568, 8371));
    }

    private String buildResultHtml(final TransactionContext transactionContext) {
        final StringBuilder sb = new StringBuilder();
        final ContextManager contextManager = transactionContext.getContextManager();
        final UserSession userSession = transactionContext.getUserSession();
        final boolean showMessage = transactionContext.getYnParameter(lookupString(29668, -23279));
        final boolean previewing = TestPreview.isPreviewing();
        final boolean primaryMessage = transactionContext.getYnParameter(lookupString(29671, -7041));
        final boolean detailView = transactionContext.getYnParameter(lookupString(29572, 10773));
        final boolean passThroughFlag = transactionContext.getYnParameter(lookupString(29499, 1876), false);
        int totalPoints = 0;
        int totalCorrect = 0;
        float totalWeight = 0.0f;
        float totalScore = 0.0f;
        long totalMillis = 0L;
        int rowCount = 0;
        final ExamSession session = contextManager.getExamSessions().findSession(transactionContext.getUserSession().getSessionKey());
        final boolean supervisorAssessment = session.getSettings().getType() == ExamType.SUPERVISOR_ASSESSMENT;
        final String key = session.getKey();
        final boolean showDuration = !contextManager.getConfiguration().getDisplayOptions().isDurationHidden();
        session.getSettings().prepare(transactionContext, null, this.getViewKey(), lookupString(29574, -15622));
        final boolean submitted = session.isSubmitted();
        final Connection connection = transactionContext.getConnection();
        final boolean testTaken = isTestTaken(key, connection);
        final boolean pendingReview = hasPendingReview(key, connection);
        float average = 0.0f;
        final float maxScore = session.getSettings().getPassMark();
        final ScoreMode scoreMode = session.getSettings().getScoreMode();
        if (!contextManager.getConfiguration().getDisplayOptions().isSummaryMode()) {
            if (session.getSettings().isShowResults()) {
                sb.append(new H2().addElement(transactionContext.getResourceString(supervisorAssessment ? lookupString(29682, -8152) : lookupString(29644, 31311))));
                final String title = session.getSettings().getTitle();
                if (StringUtils.isNotBlank(title)) {
                    sb.append(HtmlFactory.textParagraph2(title).setClass(lookupString(29650, -21720)));
                }
                sb.append(HtmlFactory.textParagraph2(transactionContext.getResourceString(supervisorAssessment ? lookupString(29502, 31892) : lookupString(29593, 19918))));
                final Iterator iterator = ScoreRecord.loadAll(connection, session).iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    final ScoreRecord scoreRecord = (ScoreRecord) iterator.next();
                    ++rowCount;
                    final int itemNumber = scoreRecord.getItemNumber();
                    final int points = scoreRecord.getPoints();
                    final int correctCount = scoreRecord.getCorrectCount();
                    final float score = scoreRecord.getScore();
                    final float weight = scoreRecord.getWeight();
                    long elapsedMillis;
                    int elapsedSeconds;
                    elapsed: {
                        if (session.isTimed()) {
                            elapsedMillis = scoreRecord.getElapsedMillis();
                            elapsedSeconds = millisToSeconds(elapsedMillis);
                            if (!previewing) {
                                break elapsed;
                            }
                        }
                        elapsedMillis = scoreRecord.getEndTime() - scoreRecord.getStartTime();
                        capped: {
                            if (session.getSettings().getTimeLimit() != -1L && elapsedMillis > session.getSettings().getTimeLimit()) {
                                elapsedMillis = session.getSettings().getTimeLimit();
                                if (!previewing) {
                                    break capped;
                                }
                            }
                            if (session.getSettings().getMaxTime() != 0 && elapsedMillis > session.getSettings().getMaxTime()) {
                                elapsedMillis = session.getSettings().getMaxTime();
                            }
                        }
                        elapsedSeconds = millisToSeconds(elapsedMillis);
                    }
                    if (rowCount == 1) {
                        final String resourceString = transactionContext.getResourceString(supervisorAssessment ? lookupString(29692, -5400) : lookupString(29570, 17835));
                        String heading;
                        if (testTaken || pendingReview) {
                            heading = resourceString + " " + transactionContext.getResourceString(lookupString(29615, -16268));
                        }
                        else {
                            heading = resourceString;
                        }
                        sb.append(new H3(heading));
                        sb.append(lookupString(29616, 14859));
                        sb.append(lookupString(29606, -1541)).append(lookupString(29592, 32305)).append(lookupString(29489, -17245));
                        sb.append(lookupString(29611, 4581)).append(new HeaderCell(transactionContext.getResourceString(lookupString(29640, -3890))));
                        sb.append(new HeaderCell(transactionContext.getResourceString(lookupString(29690, -8537))));
                        if (!userSession.isCandidateView()) {
                            sb.append(new HeaderCell(transactionContext.getResourceString(lookupString(29649, -18793))));
                        }
                        sb.append(new HeaderCell(transactionContext.getResourceString(lookupString(29582, -25993))));
                        if (!userSession.isCandidateView()) {
                            sb.append(new HeaderCell(transactionContext.getResourceString(lookupString(29687, 1457))).setAlign(lookupString(29613, -22539)));
                        }
                        sb.append(new HeaderCell(transactionContext.getResourceString(lookupString(29695, -19509))));
                        if (showDuration) {
                            sb.append(new HeaderCell(transactionContext.getResourceString(lookupString(29647, 24797))));
                        }
                        sb.append(lookupString(29667, -25025));
                    }
                    totalPoints += points;
                    totalCorrect += correctCount;
                    totalWeight += weight;
                    totalScore += score;
                    totalMillis += elapsedMillis;
                    sb.append(lookupString(29594, 9490)).append(lookupString(29654, -24055)).append(lookupString(29679, -2613)).append(itemNumber);
                    sb.append(lookupString(29621, -8808)).append(lookupString(29654, -24055)).append(lookupString(29679, -2613)).append(session.getAnswers().get(itemNumber - 1).format(session.getCandidate())).append(lookupString(29580, -8936));
                    countCells: {
                        if (!userSession.isCandidateView()) {
                            sb.append(lookupString(29500, 17493)).append(lookupString(29654, -24055)).append(lookupString(29679, -2613)).append(points).append(lookupString(29580, -8936));
                            sb.append(lookupString(29500, 17493)).append(lookupString(29654, -24055)).append(lookupString(29679, -2613)).append(correctCount).append(lookupString(29580, -8936));
                            if (!previewing) {
                                break countCells;
                            }
                        }
                        sb.append(lookupString(29500, 17493)).append(lookupString(29654, -24055)).append(lookupString(29679, -2613)).append(correctCount + "" + points).append(lookupString(29580, -8936));
                    }
                    scoreCells: {
                        if (!userSession.isCandidateView()) {
                            sb.append(lookupString(29500, 17493)).append(lookupString(29654, -24055)).append(lookupString(29679, -2613)).append(weight).append(lookupString(29580, -8936));
                            sb.append(lookupString(29500, 17493)).append(lookupString(29654, -24055)).append(lookupString(29679, -2613));
                            sb.append(new Em(Float.toString(score))).append(lookupString(29580, -8936));
                            if (!previewing) {
                                break scoreCells;
                            }
                        }
                        sb.append(lookupString(29500, 17493)).append(lookupString(29654, -24055)).append(lookupString(29679, -2613));
                        sb.append(new Em(Float.toString(score)) + "" + weight).append(lookupString(29580, -8936));
                    }
                    if (showDuration) {
                        sb.append(lookupString(29500, 17493)).append(lookupString(29654, -24055)).append(lookupString(29679, -2613)).append(DurationFormat.format(elapsedSeconds)).append(lookupString(29580, -8936));
                    }
                    sb.append(lookupString(29667, -25025));
                } while (!previewing);
            }
            if (rowCount > 0) {
                if (totalWeight > 0.0f) {
                    average = totalScore / totalWeight;
                    if (average < 0.0f) {
                        average = 0.0f;
                    }
                }
                sb.append(lookupString(29664, 2407)).append(lookupString(29648, -21843)).append(lookupString(29601, -692));
                sb.append(new Em(transactionContext.getResourceString(lookupString(29587, 6338))));
                sb.append(lookupString(29580, -8936));
                sb.append(lookupString(29603, -1365)).append(lookupString(29580, -8936));
                totalCells: {
                    if (!userSession.isCandidateView()) {
                        sb.append(lookupString(29603, -1365)).append(totalPoints).append(lookupString(29580, -8936));
                        sb.append(lookupString(29603, -1365)).append(totalCorrect).append(lookupString(29580, -8936));
                        if (!previewing) {
                            break totalCells;
                        }
                    }
                    sb.append(lookupString(29603, -1365)).append(totalCorrect + "" + totalPoints).append(lookupString(29580, -8936));
                }
                final String scoreText = NumberFormat.getNumberInstance(transactionContext.getLocale()).format(totalScore) + lookupString(29632, -9872) + ExamSession.formatScore(average, scoreMode == ScoreMode.PERCENTAGE, maxScore) + lookupString(29676, -24442);
                if (!userSession.isCandidateView()) {
                    sb.append(lookupString(29603, -1365)).append(totalWeight).append(lookupString(29580, -8936));
                }
                sb.append(new TD().setAlign(lookupString(29613, -22539)).addElement(new Em(scoreText)));
                if (showDuration) {
                    sb.append(new TD().setAlign(lookupString(29613, -22539)).addElement(DurationFormat.format(millisToSeconds(totalMillis)).toString()));
                }
                sb.append(lookupString(29575, 11600));
            }
        }
        if (session.getSettings().getAttempts() > 0) {
            sb.append(buildScoreTable(connection, transactionContext, session, transactionContext.getContextManager().getConfiguration().getDisplayOptions().isSummaryMode()));
        }
        TestStatus status = null;
        if (session.getSettings().isRetakeAllowed() && session.getSettings().isShowResults()) {
            final ExamRecord examRecord = ExamRecord.find(transactionContext.getConnection(), key);
            statusMessage: {
                if (examRecord == null) {
                    sb.append("" + transactionContext.getResourceString(lookupString(29569, -28567)) + "");
                    if (!previewing) {
                        break statusMessage;
                    }
                }
                status = examRecord.getStatus();
                if (status == TestStatus.PASSED) {
                    sb.append(new B(transactionContext.getResourceString(supervisorAssessment ? lookupString(29622, 14216) : lookupString(29633, 13681))));
                    if (!previewing) {
                        break statusMessage;
                    }
                }
                if (status == TestStatus.FAILED) {
                    sb.append(new B(transactionContext.getResourceString(supervisorAssessment ? lookupString(29646, 19903) : lookupString(29626, 27749))));
                    if (!previewing) {
                        break statusMessage;
                    }
                }
                sb.append("" + examRecord.getScoreStatus().format(transactionContext.getLocale()) + "");
            }
            sb.append(lookupString(29602, -30218));
        }
        if (submitted) {
            ExamRecord.update(connection, key, LoggerFactory.getLogger(contextManager.getLogService(), userSession.getLogKeyHolder().get()));
        }
        completionMessage: {
            if (showMessage && primaryMessage && status != TestStatus.FAILED) {
                sb.append(new B(transactionContext.getResourceString(supervisorAssessment ? lookupString(29686, -16624) : lookupString(29590, 23716))));
                sb.append(lookupString(29602, -30218));
                if (!previewing) {
                    break completionMessage;
                }
            }
            if (showMessage && !primaryMessage) {
                sb.append(new B(transactionContext.getResourceString(lookupString(29653, -15393))));
                sb.append(lookupString(29602, -30218));
            }
        }
        final Div div = new Div();
        div.setClass(lookupString(29685, 20798));
        div.setID(lookupString(29680, -22473));
        resultLink: {
            if (submitted) {
                sb.append(new B(transactionContext.getResourceString(lookupString(29588, 17318))));
                if (!previewing) {
                    break resultLink;
                }
            }
            if ((session.getSettings().visibility == ResultVisibility.ALWAYS || (session.getSettings().visibility == ResultVisibility.IF_PASSED && session.getStatus() == TestStatus.PASSED)) && session.getSettings().isShowResults()) {
                final ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new NameValuePair(lookupString(29572, 10773), TextUtils.formatBoolean(detailView)));
                list.add(new NameValuePair(lookupString(29629, -9009), lookupString(29659, 27874)));
                list.add(new NameValuePair(lookupString(29642, 30558), UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(key))));
                list.add(new NameValuePair(lookupString(29627, 2228), transactionContext.getStringParameter(lookupString(29627, 2228))));
                list.add(new NameValuePair(lookupString(29610, 8523), transactionContext.getStringParameter(lookupString(29610, 8523))));
                list.add(new NameValuePair(lookupString(29651, -24920), TextUtils.formatBoolean(passThroughFlag)));
                if (detailView) {
                    list.add(new NameValuePair(lookupString(29488, 26474), session.getExamId()));
                    list.add(new NameValuePair(lookupString(29618, 7949), userSession.getUserName(session.getExamId())));
                    list.add(new NameValuePair(lookupString(29607, 26107), ExamAction.VIEW_EXAM_DETAIL.name()));
                }
                final UrlBuilder urlBuilder = new UrlBuilder(this.linkAction, list);
                final ActionButton create = ActionButton.create(lookupString(29624, 27081), transactionContext.getResourceString(lookupString(29604, -15795)));
                create.setAttribute(lookupString(29637, -17563), urlBuilder.toString());
                create.setAlignment(Alignment.LEFT);
                create.addListener(new ActionListener(EventType.CLICK, lookupString(29608, -17512)));
                div.addElement(create.generate());
            }
        }
        if (detailView) {
            final StringBuilder sb2 = new StringBuilder();
            FormElements.appendMessage(sb2, transactionContext.getResourceString(lookupString(29614, -24438)));
            div.addElement(sb2.toString());
            if (previewing) {
                div.addElement(this.createCloseButton(transactionContext.getBundle()));
            }
        }
        else {
            div.addElement(this.createCloseButton(transactionContext.getBundle()));
        }
        sb.append(div);
        return sb.toString();
    }

    Button createCloseButton(final ResourceBundle resourceBundle) {
        final Button button = new Button();
        button.addElement(resourceBundle.getString(lookupString(29683, -3865)));
        button.setID(lookupString(29694, 17956));
        button.setType(lookupString(29630, 14521));
        button.setClass(lookupString(29630, 14521));
        return button;
    }

    private String getViewKey() {
        return lookupString(29657, -19319);
    }

    private void writeScripts(final TransactionContext transactionContext) {
        final JQuery jQuery = this.createConfiguredQuery();
        jQuery.ui();
        final boolean previewing = TestPreview.isPreviewing();
        transactionContext.getPageBuffer().append(jQuery.getScripts(transactionContext));
        for (final String sheet : new String[] { lookupString(29576, 31088), lookupString(29584, 25973), lookupString(29661, 29594), lookupString(29605, -4657) }) {
            HtmlHeaderUtil.writeSheet(transactionContext.getPageBuffer(), sheet, transactionContext.getBundle(), transactionContext.getContextManager().getStyleConfig());
            if (previewing) {
                break;
            }
        }
    }

    protected final JQuery createConfiguredQuery() {
        final JQuery query = this.createQuery();
        query.conditionizr();
        return query;
    }

    protected JQuery createQuery() {
        return JQuery.newInstanceWithCore();
    }

    private final void renderPrintPage(final TransactionContext transactionContext) {
        final ContextManager contextManager = transactionContext.getContextManager();
        final boolean detailView = transactionContext.getYnParameter(lookupString(29572, 10773));
        final UserSession userSession = transactionContext.getUserSession();
        final StringBuilder pageBuffer = transactionContext.getPageBuffer();
        final boolean perSection = contextManager.getConfiguration().getDisplayOptions().isPerSectionScoring();
        float totalWeight = 0.0f;
        final boolean ready = TestPreview.isReady();
        float totalScore = 0.0f;
        final ExamSession session = contextManager.getExamSessions().findSession(transactionContext.getUserSession().getSessionKey());
        final String key = session.getKey();
        session.getSettings().prepare(transactionContext, null, this.getViewKey());
        this.writeScripts(transactionContext);
        HtmlHeaderUtil.writeHeader(pageBuffer);
        HtmlHeaderUtil.writeStyles(pageBuffer);
        HtmlHeaderUtil.writeFooter(pageBuffer);
        final boolean submitted = session.isSubmitted();
        final Connection connection = transactionContext.getConnection();
        float average = 0.0f;
        final ExamRecord examRecord = ExamRecord.find(connection, key);
        final TestStatus overallStatus = ExamRecord.statusOf(transactionContext.getConnection(), key);
        final NameOrder nameOrder = NameOrder.forUser(connection, examRecord.getUserId());
        final String firstName = (nameOrder == null) ? "" : nameOrder.first;
        final String lastName = (nameOrder == null) ? "" : nameOrder.last;
        final List records = ScoreRecord.loadAll(connection, session);
        for (final ScoreRecord scoreRecord : (List<ScoreRecord>) records) {
            totalWeight += scoreRecord.getWeight();
            totalScore += scoreRecord.getScore();
            if (!ready) {
                break;
            }
        }
        if (totalWeight > 0.0f) {
            average = totalScore / totalWeight;
            if (average < 0.0f) {
                average = 0.0f;
            }
        }
        pageBuffer.append(lookupString(29689, -31227));
        if (session.getSettings().isShowResults()) {
            pageBuffer.append(new BlockQuote(new H2().addElement(new Center(transactionContext.getResourceString(lookupString(29644, 31311))))));
            pageBuffer.append(new BR());
            pageBuffer.append(new BR());
            pageBuffer.append(lookupString(29583, -20084)).append(lookupString(29623, 29595)).append(lookupString(29660, 16283)).append(lookupString(29634, -16818));
            pageBuffer.append(lookupString(29611, 4581)).append(new HeaderCell(new Strong(transactionContext.getResourceString(lookupString(29597, 7155)))).setColSpan(2));
            pageBuffer.append(lookupString(29617, -30527));
            pageBuffer.append(lookupString(29611, 4581));
            pageBuffer.append(lookupString(29595, 31677)).append(lookupString(29660, 16283)).append(lookupString(29634, -16818));
            final String name = session.getCandidate().getName();
            pageBuffer.append(lookupString(29663, 31904));
            pageBuffer.append(transactionContext.getResourceString(lookupString(29625, 25265))).append("");
            pageBuffer.append(lookupString(29688, -30491));
            pageBuffer.append(lookupString(29599, 10487));
            pageBuffer.append(StringEscapeUtils.escapeHtml4(name));
            pageBuffer.append(lookupString(29580, -8936));
            pageBuffer.append(lookupString(29667, -25025));
            pageBuffer.append(lookupString(29662, -10957));
            pageBuffer.append(lookupString(29611, 4581));
            pageBuffer.append(lookupString(29595, 31677)).append(lookupString(29660, 16283)).append(lookupString(29634, -16818));
            pageBuffer.append(lookupString(29663, 31904));
            pageBuffer.append(transactionContext.getResourceString(lookupString(29635, -4674))).append("");
            pageBuffer.append(lookupString(29688, -30491));
            pageBuffer.append(lookupString(29599, 10487));
            pageBuffer.append(examRecord.getCandidateId());
            pageBuffer.append(lookupString(29580, -8936));
            pageBuffer.append(lookupString(29667, -25025));
            pageBuffer.append(lookupString(29662, -10957));
            pageBuffer.append(lookupString(29638, 8246)).append(lookupString(29660, 16283)).append(lookupString(29634, -16818));
            pageBuffer.append(lookupString(29663, 31904));
            pageBuffer.append(transactionContext.getResourceString(lookupString(29652, 8938))).append("");
            pageBuffer.append(lookupString(29688, -30491));
            pageBuffer.append(lookupString(29599, 10487));
            pageBuffer.append(StringEscapeUtils.escapeHtml4(firstName));
            pageBuffer.append(" ");
            pageBuffer.append(StringEscapeUtils.escapeHtml4(lastName));
            pageBuffer.append(lookupString(29580, -8936));
            pageBuffer.append(lookupString(29617, -30527));
            pageBuffer.append(lookupString(29611, 4581));
            pageBuffer.append(new HeaderCell(new Strong(transactionContext.getResourceString(lookupString(29666, 4146)) + lookupString(29573, 5832) + StringEscapeUtils.escapeHtml4(name))).setColSpan(2));
            pageBuffer.append(lookupString(29617, -30527));
            String statusText = overallStatus.getLabel(transactionContext.getLocale()).toUpperCase();
            if (overallStatus == TestStatus.FAILED) {
                statusText = lookupString(29681, 17891) + overallStatus.getLabel(transactionContext.getLocale()).toUpperCase() + lookupString(29674, -27602);
            }
            pageBuffer.append(lookupString(29611, 4581));
            pageBuffer.append(lookupString(29638, 8246)).append(lookupString(29660, 16283)).append(lookupString(29634, -16818));
            pageBuffer.append(lookupString(29663, 31904));
            pageBuffer.append(transactionContext.getResourceString(lookupString(29655, -15942))).append("");
            pageBuffer.append(lookupString(29688, -30491));
            pageBuffer.append(lookupString(29599, 10487));
            pageBuffer.append(statusText);
            pageBuffer.append(lookupString(29580, -8936));
            pageBuffer.append(lookupString(29585, 14226));
            if (!perSection || records.size() == 1) {
                pageBuffer.append(lookupString(29638, 8246)).append(lookupString(29660, 16283)).append(lookupString(29634, -16818));
                pageBuffer.append(lookupString(29663, 31904));
                pageBuffer.append(transactionContext.getResourceString(lookupString(29596, 3052))).append("");
                pageBuffer.append(lookupString(29688, -30491));
                pageBuffer.append(lookupString(29599, 10487));
                pageBuffer.append(NumberFormat.getPercentInstance(transactionContext.getLocale()).format(average));
                pageBuffer.append(lookupString(29580, -8936));
                pageBuffer.append(lookupString(29585, 14226));
            }
            pageBuffer.append(new HeaderCell(new Strong(transactionContext.getResourceString(lookupString(29658, 9146)))).setColSpan(2));
            pageBuffer.append(lookupString(29667, -25025));
            int i = 0;
            while (i < records.size()) {
                final ScoreRecord sectionRecord = (ScoreRecord) records.get(i);
                float sectionAverage = 0.0f;
                if (sectionRecord.getWeight() > 0.0f) {
                    sectionAverage = sectionRecord.getScore() / sectionRecord.getWeight();
                    if (sectionAverage < 0.0f) {
                        sectionAverage = 0.0f;
                    }
                }
                final String format = NumberFormat.getPercentInstance(transactionContext.getLocale()).format(sectionAverage);
                pageBuffer.append(lookupString(29611, 4581));
                pageBuffer.append(lookupString(29638, 8246)).append(lookupString(29660, 16283)).append(lookupString(29634, -16818));
                pageBuffer.append(lookupString(29663, 31904));
                pageBuffer.append(i + 1);
                pageBuffer.append(lookupString(29619, 4328)).append(transactionContext.getResourceString(lookupString(29591, 27769))).append(lookupString(29645, -24222));
                pageBuffer.append(lookupString(29599, 10487));
                pageBuffer.append(StringEscapeUtils.escapeHtml4(sectionRecord.getTitle()));
                pageBuffer.append(lookupString(29580, -8936));
                pageBuffer.append(lookupString(29636, 24630));
                pageBuffer.append(lookupString(29600, -4791)).append(lookupString(29660, 16283)).append(lookupString(29490, 13627));
                final float ratio = (sectionRecord.getWeight() == 0) ? 0.0f : (sectionRecord.getScore() / sectionRecord.getWeight());
                TestStatus testStatus;
                if ((sectionRecord.isPercentBased() ? (ratio * 100.0f) : sectionRecord.getScore()) >= sectionRecord.getPassScore()) {
                    testStatus = TestStatus.PASSED;
                }
                else {
                    testStatus = TestStatus.FAILED;
                }
                String sectionStatusText = testStatus.getLabel(transactionContext.getLocale()).toUpperCase();
                if (testStatus == TestStatus.FAILED) {
                    sectionStatusText = lookupString(29681, 17891) + testStatus.getLabel(transactionContext.getLocale()).toUpperCase() + lookupString(29674, -27602);
                }
                pageBuffer.append(transactionContext.getResourceString(lookupString(29655, -15942))).append(lookupString(29643, 19796)).append(sectionStatusText).append(lookupString(29628, -28551));
                pageBuffer.append(transactionContext.getResourceString(lookupString(29596, 3052))).append(lookupString(29643, 19796)).append(format).append(lookupString(29571, -9215));
                pageBuffer.append(lookupString(29580, -8936));
                pageBuffer.append(lookupString(29667, -25025));
                i++;
                if (!ready) {
                    break;
                }
            }
            pageBuffer.append(lookupString(29612, -2724));
            pageBuffer.append(lookupString(29580, -8936));
            pageBuffer.append(lookupString(29667, -25025));
            pageBuffer.append(lookupString(29612, -2724));
        }
        pageBuffer.append(new BR());
        pageBuffer.append(new BR());
        if (session.getSettings().getAttempts() > 0) {
            pageBuffer.append(buildScoreTable(connection, transactionContext, session, transactionContext.getContextManager().getConfiguration().getDisplayOptions().isSummaryMode()));
        }
        pageBuffer.append(new BR());
        pageBuffer.append(lookupString(29583, -20084)).append(lookupString(29620, 21530));
        pageBuffer.append(lookupString(29598, 12161));
        pageBuffer.append(lookupString(29689, -31227));
        if (submitted) {
            ExamRecord.update(connection, key, LoggerFactory.getLogger(contextManager.getLogService(), userSession.getLogKeyHolder().get()));
        }
        pageBuffer.append(new BR());
        pageBuffer.append(new BR());
        final Div div = new Div();
        div.setClass(lookupString(29685, 20798));
        div.setID(lookupString(29680, -22473));
        resultLink: {
            if (submitted) {
                pageBuffer.append(transactionContext.getResourceString(lookupString(29588, 17318)));
                if (ready) {
                    break resultLink;
                }
            }
            if ((session.getSettings().visibility == ResultVisibility.ALWAYS || (session.getSettings().visibility == ResultVisibility.IF_PASSED && session.getStatus() == TestStatus.PASSED)) && session.getSettings().isShowResults()) {
                final ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new NameValuePair(lookupString(29572, 10773), ""));
                list.add(new NameValuePair(lookupString(29629, -9009), lookupString(29659, 27874)));
                list.add(new NameValuePair(lookupString(29642, 30558), UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(key))));
                list.add(new NameValuePair(lookupString(29627, 2228), transactionContext.getStringParameter(lookupString(29627, 2228))));
                list.add(new NameValuePair(lookupString(29610, 8523), transactionContext.getStringParameter(lookupString(29610, 8523))));
                list.add(new NameValuePair(lookupString(29651, -24920), TextUtils.formatBoolean(transactionContext.getYnParameter(lookupString(29499, 1876), false))));
                final UrlBuilder urlBuilder = new UrlBuilder(lookupString(29665, -9506), list);
                final ActionButton create = ActionButton.create(lookupString(29624, 27081), transactionContext.getResourceString(lookupString(29604, -15795)));
                create.setAttribute(lookupString(29637, -17563), urlBuilder.toString());
                create.setAlignment(Alignment.LEFT);
                create.addListener(new ActionListener(EventType.CLICK, lookupString(29608, -17512)));
                div.addElement(create.generate());
            }
        }
        pageBuffer.append(lookupString(29631, 17385));
        pageBuffer.append(lookupString(29693, -29944));
        pageBuffer.append(lookupString(29612, -2724));
        pageBuffer.append(lookupString(29571, -9215));
        if (detailView) {
            final StringBuilder sb = new StringBuilder();
            FormElements.appendMessage(sb, transactionContext.getResourceString(lookupString(29614, -24438)));
            div.addElement(sb.toString());
            if (ready) {
                pageBuffer.append(div);
                pageBuffer.append(lookupString(29631, 17385));
                pageBuffer.append(lookupString(29568, 8371));
                return;
            }
        }
        Input actionInput;
        if (!submitted) {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(lookupString(29496, -30753)).append(transactionContext.getBaseUrl()).append(lookupString(29675, 688));
            sb2.append(FormElements.hiddenFields((ViewContext2) transactionContext));
            sb2.append(FormElements.hiddenField(lookupString(29691, 2047), lookupString(29678, 30511)));
            sb2.append(FormElements.actionInput(lookupString(29491, -12324), transactionContext.getResourceString(lookupString(29577, -15748))));
            sb2.append(lookupString(29609, -7028));
            div.addElement(sb2.toString());
            if (!ready) {
                actionInput = FormElements.actionInput(lookupString(29503, 13234), transactionContext.getResourceString(lookupString(29677, 10939)));
                actionInput.setOnClick(lookupString(29581, -31913));
                div.addElement(actionInput);
            }
        }
        else {
            actionInput = FormElements.actionInput(lookupString(29503, 13234), transactionContext.getResourceString(lookupString(29677, 10939)));
            actionInput.setOnClick(lookupString(29581, -31913));
            div.addElement(actionInput);
        }
        pageBuffer.append(div);
        pageBuffer.append(lookupString(29631, 17385));
        pageBuffer.append(lookupString(29568, 8371));
    }

    private static final boolean isTestTaken(final String key, final Connection connection) {
        lookupString(29579, -25920);
        return new BooleanQuery(lookupString(29578, 28817), lookupString(29579, -25920), new StringParam(key)).run(connection, ParamConstants.DEFAULT).booleanValue();
    }

    private static final boolean hasPendingReview(final String key, final Connection connection) {
        lookupString(29672, -13129);
        return new BooleanQuery(lookupString(29497, -5208), lookupString(29672, -13129), new StringParam(key)).run(connection, ParamConstants.DEFAULT).booleanValue();
    }

    private static Element buildScoreTable(final Connection connection, final PageContext pageContext, final ExamSession examSession, final boolean showLinks) {
        final ResultSummary resultSummary = new ResultSummary(examSession.getSettings().getAttempts());
        resultSummary.load(connection, examSession.getKey());
        final boolean ready = TestPreview.isReady();
        final List rows = resultSummary.getRows();
        final ElementContainer elementContainer = new ElementContainer();
        final boolean testTaken = isTestTaken(examSession.getKey(), connection);
        String resourceString;
        if (testTaken) {
            resourceString = pageContext.getResourceString(lookupString(29639, 9212)) + " " + pageContext.getResourceString(lookupString(29615, -16268));
        }
        else {
            resourceString = pageContext.getResourceString(lookupString(29639, 9212));
        }
        elementContainer.addElement(new H3(resourceString));
        final Div div = new Div();
        div.setClass(lookupString(29498, 30003));
        final Table table = new Table();
        table.setClass(lookupString(29592, 32305));
        table.addElement(new THead().addElement(new TR().addElement(new HeaderCell(pageContext.getResourceString(lookupString(29673, 11387)))).addElement(new HeaderCell(pageContext.getResourceString(lookupString(29589, 30684))).setColSpan(2))));
        for (final ResultRow resultRow : (List<ResultRow>) rows) {
            final TR tr = new TR();
            final String label = resultRow.getLabel();
            cells: {
                if (showLinks) {
                    if (resultRow.href != null && resultRow.href.trim().length() > 0) {
                        final A link = new A();
                        link.setHref(resultRow.href);
                        link.addElement(label);
                        tr.addElement(new TD(link).setAlign(lookupString(29656, -3852)));
                        if (ready) {
                            break cells;
                        }
                    }
                    tr.addElement(new TD(label).setAlign(lookupString(29656, -3852)));
                    if (ready) {
                        break cells;
                    }
                }
                tr.addElement(new TD(label).setAlign(lookupString(29656, -3852)));
                tr.addElement(new TD(NumberFormat.getNumberInstance(pageContext.getLocale()).format(resultRow.score) + "" + resultRow.suffix).setAlign(lookupString(29684, 16750)));
            }
            tr.addElement(new TD(ExamSession.formatScore(resultRow.score / resultRow.suffix, true, 0.0f) + pageContext.getResourceString(lookupString(29641, -2706))).setAlign(lookupString(29684, 16750)));
            table.addElement(tr);
            if (!ready) {
                break;
            }
        }
        div.addElement(table);
        elementContainer.addElement(div);
        return elementContainer;
    }

    // Decodes an entry of the string table once and caches it.
    private static String lookupString(final int id, final int key) {
        final int index = (id ^ 0x73BB) & 0xFFFF;
        if (ShowResult.stringCache[index] == null) {
            final char[] charArray = ShowResult.stringData[index].toCharArray();
            int seed;
            switch (charArray[0] & 0xFF) {
                default: {
                    seed = 112;
                    break;
                }
                case 0: {
                    seed = 184;
                    break;
                }
                case 1: {
                    seed = 197;
                    break;
                }
                case 2: {
                    seed = 30;
                    break;
                }
                case 3: {
                    seed = 201;
                    break;
                }
                case 4: {
                    seed = 129;
                    break;
                }
                case 5: {
                    seed = 4;
                    break;
                }
                case 6: {
                    seed = 45;
                    break;
                }
                case 7: {
                    seed = 107;
                    break;
                }
                case 8: {
                    seed = 29;
                    break;
                }
                case 9: {
                    seed = 175;
                    break;
                }
                case 10: {
                    seed = 19;
                    break;
                }
                case 11: {
                    seed = 3;
                    break;
                }
                case 12: {
                    seed = 87;
                    break;
                }
                case 13: {
                    seed = 198;
                    break;
                }
                case 14: {
                    seed = 46;
                    break;
                }
                case 15: {
                    seed = 53;
                    break;
                }
                case 16: {
                    seed = 135;
                    break;
                }
                case 17: {
                    seed = 41;
                    break;
                }
                case 18: {
                    seed = 94;
                    break;
                }
                case 19: {
                    seed = 171;
                    break;
                }
                case 20: {
                    seed = 7;
                    break;
                }
                case 21: {
                    seed = 82;
                    break;
                }
                case 22: {
                    seed = 120;
                    break;
                }
                case 23: {
                    seed = 98;
                    break;
                }
                case 24: {
                    seed = 189;
                    break;
                }
                case 25: {
                    seed = 51;
                    break;
                }
                case 26: {
                    seed = 47;
                    break;
                }
                case 27: {
                    seed = 195;
                    break;
                }
                case 28: {
                    seed = 44;
                    break;
                }
                case 29: {
                    seed = 109;
                    break;
                }
                case 30: {
                    seed = 127;
                    break;
                }
                case 31: {
                    seed = 210;
                    break;
                }
                case 32: {
                    seed = 122;
                    break;
                }
                case 33: {
                    seed = 100;
                    break;
                }
                case 34: {
                    seed = 136;
                    break;
                }
                case 35: {
                    seed = 228;
                    break;
                }
                case 36: {
                    seed = 237;
                    break;
                }
                case 37: {
                    seed = 22;
                    break;
                }
                case 38: {
                    seed = 25;
                    break;
                }
                case 39: {
                    seed = 125;
                    break;
                }
                case 40: {
                    seed = 157;
                    break;
                }
                case 41: {
                    seed = 77;
                    break;
                }
                case 42: {
                    seed = 153;
                    break;
                }
                case 43: {
                    seed = 247;
                    break;
                }
                case 44: {
                    seed = 169;
                    break;
                }
                case 45: {
                    seed = 231;
                    break;
                }
                case 46: {
                    seed = 140;
                    break;
                }
                case 47: {
                    seed = 133;
                    break;
                }
                case 48: {
                    seed = 108;
                    break;
                }
                case 49: {
                    seed = 68;
                    break;
                }
                case 50: {
                    seed = 149;
                    break;
                }
                case 51: {
                    seed = 156;
                    break;
                }
                case 52: {
                    seed = 203;
                    break;
                }
                case 53: {
                    seed = 238;
                    break;
                }
                case 54: {
                    seed = 27;
                    break;
                }
                case 55: {
                    seed = 70;
                    break;
                }
                case 56: {
                    seed = 163;
                    break;
                }
                case 57: {
                    seed = 128;
                    break;
                }
                case 58: {
                    seed = 243;
                    break;
                }
                case 59: {
                    seed = 64;
                    break;
                }
                case 60: {
                    seed = 24;
                    break;
                }
                case 61: {
                    seed = 121;
                    break;
                }
                case 62: {
                    seed = 76;
                    break;
                }
                case 63: {
                    seed = 194;
                    break;
                }
                case 64: {
                    seed = 205;
                    break;
                }
                case 65: {
                    seed = 213;
                    break;
                }
                case 66: {
                    seed = 57;
                    break;
                }
                case 67: {
                    seed = 145;
                    break;
                }
                case 68: {
                    seed = 86;
                    break;
                }
                case 69: {
                    seed = 148;
                    break;
                }
                case 70: {
                    seed = 224;
                    break;
                }
                case 71: {
                    seed = 250;
                    break;
                }
                case 72: {
                    seed = 162;
                    break;
                }
                case 73: {
                    seed = 144;
                    break;
                }
                case 74: {
                    seed = 182;
                    break;
                }
                case 75: {
                    seed = 21;
                    break;
                }
                case 76: {
                    seed = 32;
                    break;
                }
                case 77: {
                    seed = 242;
                    break;
                }
                case 78: {
                    seed = 96;
                    break;
                }
                case 79: {
                    seed = 179;
                    break;
                }
                case 80: {
                    seed = 50;
                    break;
                }
                case 81: {
                    seed = 33;
                    break;
                }
                case 82: {
                    seed = 84;
                    break;
                }
                case 83: {
                    seed = 204;
                    break;
                }
                case 84: {
                    seed = 26;
                    break;
                }
                case 85: {
                    seed = 202;
                    break;
                }
                case 86: {
                    seed = 58;
                    break;
                }
                case 87: {
                    seed = 180;
                    break;
                }
                case 88: {
                    seed = 66;
                    break;
                }
                case 89: {
                    seed = 139;
                    break;
                }
                case 90: {
                    seed = 91;
                    break;
                }
                case 91: {
                    seed = 177;
                    break;
                }
                case 92: {
                    seed = 137;
                    break;
                }
                case 93: {
                    seed = 241;
                    break;
                }
                case 94: {
                    seed = 0;
                    break;
                }
                case 95: {
                    seed = 110;
                    break;
                }
                case 96: {
                    seed = 225;
                    break;
                }
                case 97: {
                    seed = 97;
                    break;
                }
                case 98: {
                    seed = 49;
                    break;
                }
                case 99: {
                    seed = 6;
                    break;
                }
                case 100: {
                    seed = 173;
                    break;
                }
                case 101: {
                    seed = 71;
                    break;
                }
                case 102: {
                    seed = 192;
                    break;
                }
                case 103: {
                    seed = 188;
                    break;
                }
                case 104: {
                    seed = 168;
                    break;
                }
                case 105: {
                    seed = 207;
                    break;
                }
                case 106: {
                    seed = 212;
                    break;
                }
                case 107: {
                    seed = 187;
                    break;
                }
                case 108: {
                    seed = 196;
                    break;
                }
                case 109: {
                    seed = 114;
                    break;
                }
                case 110: {
                    seed = 78;
                    break;
                }
                case 111: {
                    seed = 2;
                    break;
                }
                case 112: {
                    seed = 116;
                    break;
                }
                case 113: {
                    seed = 214;
                    break;
                }
                case 114: {
                    seed = 72;
                    break;
                }
                case 115: {
                    seed = 223;
                    break;
                }
                case 116: {
                    seed = 151;
                    break;
                }
                case 117: {
                    seed = 174;
                    break;
                }
                case 118: {
                    seed = 36;
                    break;
                }
                case 119: {
                    seed = 232;
                    break;
                }
                case 120: {
                    seed = 88;
                    break;
                }
                case 121: {
                    seed = 113;
                    break;
                }
                case 122: {
                    seed = 119;
                    break;
                }
                case 123: {
                    seed = 75;
                    break;
                }
                case 124: {
                    seed = 255;
                    break;
                }
                case 125: {
                    seed = 11;
                    break;
                }
                case 126: {
                    seed = 63;
                    break;
                }
                case 127: {
                    seed = 150;
                    break;
                }
                case 128: {
                    seed = 43;
                    break;
                }
                case 129: {
                    seed = 102;
                    break;
                }
                case 130: {
                    seed = 147;
                    break;
                }
                case 131: {
                    seed = 227;
                    break;
                }
                case 132: {
                    seed = 5;
                    break;
                }
                case 133: {
                    seed = 190;
                    break;
                }
                case 134: {
                    seed = 106;
                    break;
                }
                case 135: {
                    seed = 236;
                    break;
                }
                case 136: {
                    seed = 104;
                    break;
                }
                case 137: {
                    seed = 126;
                    break;
                }
                case 138: {
                    seed = 216;
                    break;
                }
                case 139: {
                    seed = 239;
                    break;
                }
                case 140: {
                    seed = 83;
                    break;
                }
                case 141: {
                    seed = 80;
                    break;
                }
                case 142: {
                    seed = 142;
                    break;
                }
                case 143: {
                    seed = 74;
                    break;
                }
                case 144: {
                    seed = 105;
                    break;
                }
                case 145: {
                    seed = 245;
                    break;
                }
                case 146: {
                    seed = 16;
                    break;
                }
                case 147: {
                    seed = 143;
                    break;
                }
                case 148: {
                    seed = 60;
                    break;
                }
                case 149: {
                    seed = 251;
                    break;
                }
                case 150: {
                    seed = 85;
                    break;
                }
                case 151: {
                    seed = 146;
                    break;
                }
                case 152: {
                    seed = 59;
                    break;
                }
                case 153: {
                    seed = 115;
                    break;
                }
                case 154: {
                    seed = 181;
                    break;
                }
                case 155: {
                    seed = 158;
                    break;
                }
                case 156: {
                    seed = 170;
                    break;
                }
                case 157: {
                    seed = 240;
                    break;
                }
                case 158: {
                    seed = 155;
                    break;
                }
                case 159: {
                    seed = 235;
                    break;
                }
                case 160: {
                    seed = 79;
                    break;
                }
                case 161: {
                    seed = 61;
                    break;
                }
                case 162: {
                    seed = 206;
                    break;
                }
                case 163: {
                    seed = 8;
                    break;
                }
                case 164: {
                    seed = 233;
                    break;
                }
                case 165: {
                    seed = 101;
                    break;
                }
                case 166: {
                    seed = 160;
                    break;
                }
                case 167: {
                    seed = 132;
                    break;
                }
                case 168: {
                    seed = 244;
                    break;
                }
                case 169: {
                    seed = 40;
                    break;
                }
                case 170: {
                    seed = 73;
                    break;
                }
                case 171: {
                    seed = 186;
                    break;
                }
                case 172: {
                    seed = 199;
                    break;
                }
                case 173: {
                    seed = 31;
                    break;
                }
                case 174: {
                    seed = 164;
                    break;
                }
                case 175: {
                    seed = 226;
                    break;
                }
                case 176: {
                    seed = 14;
                    break;
                }
                case 177: {
                    seed = 200;
                    break;
                }
                case 178: {
                    seed = 178;
                    break;
                }
                case 179: {
                    seed = 185;
                    break;
                }
                case 180: {
                    seed = 161;
                    break;
                }
                case 181: {
                    seed = 246;
                    break;
                }
                case 182: {
                    seed = 218;
                    break;
                }
                case 183: {
                    seed = 52;
                    break;
                }
                case 184: {
                    seed = 134;
                    break;
                }
                case 185: {
                    seed = 35;
                    break;
                }
                case 186: {
                    seed = 65;
                    break;
                }
                case 187: {
                    seed = 92;
                    break;
                }
                case 188: {
                    seed = 219;
                    break;
                }
                case 189: {
                    seed = 23;
                    break;
                }
                case 190: {
                    seed = 138;
                    break;
                }
                case 191: {
                    seed = 9;
                    break;
                }
                case 192: {
                    seed = 93;
                    break;
                }
                case 193: {
                    seed = 252;
                    break;
                }
                case 194: {
                    seed = 123;
                    break;
                }
                case 195: {
                    seed = 13;
                    break;
                }
                case 196: {
                    seed = 62;
                    break;
                }
                case 197: {
                    seed = 18;
                    break;
                }
                case 198: {
                    seed = 20;
                    break;
                }
                case 199: {
                    seed = 209;
                    break;
                }
                case 200: {
                    seed = 215;
                    break;
                }
                case 201: {
                    seed = 95;
                    break;
                }
                case 202: {
                    seed = 90;
                    break;
                }
                case 203: {
                    seed = 28;
                    break;
                }
                case 204: {
                    seed = 34;
                    break;
                }
                case 205: {
                    seed = 10;
                    break;
                }
                case 206: {
                    seed = 15;
                    break;
                }
                case 207: {
                    seed = 38;
                    break;
                }
                case 208: {
                    seed = 248;
                    break;
                }
                case 209: {
                    seed = 111;
                    break;
                }
                case 210: {
                    seed = 166;
                    break;
                }
                case 211: {
                    seed = 220;
                    break;
                }
                case 212: {
                    seed = 56;
                    break;
                }
                case 213: {
                    seed = 1;
                    break;
                }
                case 214: {
                    seed = 117;
                    break;
                }
                case 215: {
                    seed = 42;
                    break;
                }
                case 216: {
                    seed = 172;
                    break;
                }
                case 217: {
                    seed = 141;
                    break;
                }
                case 218: {
                    seed = 54;
                    break;
                }
                case 219: {
                    seed = 254;
                    break;
                }
                case 220: {
                    seed = 167;
                    break;
                }
                case 221: {
                    seed = 67;
                    break;
                }
                case 222: {
                    seed = 234;
                    break;
                }
                case 223: {
                    seed = 81;
                    break;
                }
                case 224: {
                    seed = 193;
                    break;
                }
                case 225: {
                    seed = 48;
                    break;
                }
                case 226: {
                    seed = 55;
                    break;
                }
                case 227: {
                    seed = 154;
                    break;
                }
                case 228: {
                    seed = 39;
                    break;
                }
                case 229: {
                    seed = 12;
                    break;
                }
                case 230: {
                    seed = 191;
                    break;
                }
                case 231: {
                    seed = 211;
                    break;
                }
                case 232: {
                    seed = 131;
                    break;
                }
                case 233: {
                    seed = 99;
                    break;
                }
                case 234: {
                    seed = 103;
                    break;
                }
                case 235: {
                    seed = 253;
                    break;
                }
                case 236: {
                    seed = 17;
                    break;
                }
                case 237: {
                    seed = 165;
                    break;
                }
                case 238: {
                    seed = 229;
                    break;
                }
                case 239: {
                    seed = 130;
                    break;
                }
                case 240: {
                    seed = 152;
                    break;
                }
                case 241: {
                    seed = 208;
                    break;
                }
                case 242: {
                    seed = 183;
                    break;
                }
                case 243: {
                    seed = 249;
                    break;
                }
                case 244: {
                    seed = 37;
                    break;
                }
                case 245: {
                    seed = 69;
                    break;
                }
                case 246: {
                    seed = 89;
                    break;
                }
                case 247: {
                    seed = 176;
                    break;
                }
                case 248: {
                    seed = 159;
                    break;
                }
                case 249: {
                    seed = 217;
                    break;
                }
                case 250: {
                    seed = 118;
                    break;
                }
                case 251: {
                    seed = 124;
                    break;
                }
                case 252: {
                    seed = 221;
                    break;
                }
                case 253: {
                    seed = 230;
                    break;
                }
                case 254: {
                    seed = 222;
                    break;
                }
            }
            int evenMask = (key & 0xFF) - seed;
            if (evenMask < 0) {
                evenMask += 256;
            }
            int oddMask = ((key & 0xFFFF) >>> 8) - seed;
            if (oddMask < 0) {
                oddMask += 256;
            }
            for (int k = 0; k < charArray.length; ++k) {
                if (k % 2 == 0) {
                    charArray[k] ^= (char) evenMask;
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ charArray[k]) & 0xFF;
                }
                else {
                    charArray[k] ^= (char) oddMask;
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ charArray[k]) & 0xFF;
                }
            }
            ShowResult.stringCache[index] = new String(charArray).intern();
        }
        return ShowResult.stringCache[index];
    }
}
