package com.lorlator.tx.exam.review;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.ExamAttempt;
import com.lorlator.appl.exam.ExamStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.transcript.TranscriptService;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.attempt.ExamAttemptDao;
import com.lorlator.dao.appl.course.CourseCounts;
import com.lorlator.dao.appl.activity.ActivityLogWriter;
import com.lorlator.dao.appl.review.AssignmentRepository;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.error.AppException;
import com.lorlator.objects.ObjectType;
import com.lorlator.clock.NullableParam;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.transcript.ProfileRowBinder;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.PageHeader;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.MessagePage;
import com.lorlator.view.table.HeaderCell;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.html.BR;
import org.apache.ecs.html.Input;

public final class ExamSummary
implements Transaction
{
    static final String STYLE_OPEN;
    static final String STYLE_CLOSE;
    static final String FORM_TARGET;
    public static final String ROW_CLASS;
    public static final String EMPTY = "";
    static String pageFieldName;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    @Override
    public final void execute(TransactionContext transactionContext)
    {
        transactionContext.setView(new ReviewView(this, true, transactionContext));
    }

    private static final void appendKeyLinks(StringBuilder stringBuilder, Connection connection, Map<String, ?> map, ResourceBundle resourceBundle)
    {
        boolean loopsOnce = ReviewFlags.loopsOnce();
        int index = 0;
        for (String key : map.keySet())
        {
            if (index > 0)
            {
                stringBuilder.append(new BR());
            }
            stringBuilder.append(ExamSummary.buildScoreSummary(connection, resourceBundle, key));
            if (!loopsOnce) break;
            ++index;
        }
    }

    private static final void appendSection(String baseUrl, ResourceBundle resourceBundle, StringBuilder stringBuilder, Connection connection, Map<String, String> map)
    {
        stringBuilder.append(decode(13328, -28329));
        stringBuilder.append(ExamSummary.appendEntries(baseUrl, resourceBundle, map));
        stringBuilder.append(decode(13425, -14738));
        stringBuilder.append(decode(13328, -28329));
        stringBuilder.append(ExamSummary.appendTitles(connection, map.keySet()));
        stringBuilder.append(decode(13425, -14738));
    }

    private static final Map<String, String> loadAttemptMap(Connection connection, String sessionKey)
    {
        String query = decode(13325, -1969) + ExamStatus.COMPLETED_BUT_NOT_GRADED.id + decode(13322, -27705) + ExamStatus.COMPLETED_AND_GRADED.id + decode(13349, -2738);
        AppLogger.logger().debug(decode(13400, -20253) + query);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        NullableParam[] nullableParamArray = new NullableParam[]{new StringParam(sessionKey)};
        QueryRunner.query(decode(13423, -21917), connection, query, new AttemptMapHandler(hashMap), nullableParamArray);
        return hashMap;
    }

    private static final void appendItems(StringBuilder stringBuilder, StringBuilder recordIds)
    {
        boolean loopsOnce = ReviewFlags.loopsOnce();
        Collection<String> collection = HtmlUtil.split(recordIds.toString(), EMPTY);
        String[] stringArray = collection.toArray(new String[collection.size()]);
        stringBuilder.append(decode(13409, 28756));
        for (String recordId : stringArray)
        {
            if (Validate.isBlank(recordId) && loopsOnce) continue;
            stringBuilder.append(decode(13353, 7507)).append(decode(13347, 8473) + recordId).append(decode(13370, 24853));
            if (!loopsOnce) break;
        }
        stringBuilder.append(decode(13385, 22910));
        stringBuilder.append(decode(13420, 12206));
    }

    private static final String formatPercent(float percent)
    {
        try
        {
            return new DecimalFormat(decode(13402, -5536)).format(percent) + EMPTY;
        }
        catch (Exception exception)
        {
            return EMPTY;
        }
    }

    private static final void appendStatus(StringBuilder stringBuilder, CourseStatus courseStatus, Locale locale)
    {
        stringBuilder.append(decode(13328, -28329));
        stringBuilder.append(courseStatus.getLabel().localize(locale).toUpperCase());
        stringBuilder.append(decode(13425, -14738));
    }

    private static final String buildScoreSummary(Connection connection, ResourceBundle resourceBundle, String key)
    {
        String query = decode(13321, 28219);
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<StringParam> arrayList = new ArrayList<StringParam>();
        arrayList.add(new StringParam(key));
        float earned = 0.0f;
        float possible = 0.0f;
        String error = EMPTY;
        ScoreResult scoreResult = QueryRunner.queryOne(decode(13430, 10335), connection, query.toString(), new ScoreHandler(), arrayList.toArray(new NullableParam[arrayList.size()]));
        if (scoreResult != null)
        {
            earned = scoreResult.earned;
            possible = scoreResult.possible;
            error = scoreResult.error;
        }
        float percent = 0.0f;
        if (possible != 0.0f)
        {
            percent = 100.0f * earned / possible;
        }
        stringBuilder.append(ExamSummary.formatPercent(percent));
        if (EMPTY.equals(error))
        {
            stringBuilder.append(EMPTY).append(resourceBundle.getString(decode(13410, 32304))).append(EMPTY);
        }
        if (EMPTY.equals(error))
        {
            stringBuilder.append(decode(13342, -22603)).append(resourceBundle.getString(decode(13408, 2815))).append(decode(13436, 32346));
        }
        return stringBuilder.toString();
    }

    private static final String appendEntries(String baseUrl, ResourceBundle resourceBundle, Map<String, String> map)
    {
        boolean breaksEarly = ReviewFlags.breaksEarly();
        StringBuilder stringBuilder = new StringBuilder(100);
        int index = 0;
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            if (index > 0)
            {
                stringBuilder.append(decode(13395, -31122));
            }
            AppLogger.logger().debug(decode(13333, -13899) + key);
            stringBuilder.append(decode(13338, 15279));
            stringBuilder.append(decode(13396, 21622));
            stringBuilder.append(baseUrl + decode(13432, 16413));
            stringBuilder.append(decode(13431, 31577)).append(key);
            stringBuilder.append(decode(13313, 27622)).append(value);
            stringBuilder.append(decode(13435, -14308));
            stringBuilder.append(decode(13404, 7259));
            stringBuilder.append(decode(13359, 22705));
            stringBuilder.append(EMPTY);
            stringBuilder.append(resourceBundle.getString(decode(13418, 22124)));
            stringBuilder.append(decode(13422, 24785));
            if (breaksEarly) break;
            ++index;
        }
        return stringBuilder.toString();
    }

    private static final int countCourseEntries(Connection connection, String courseId)
    {
        return CourseCounts.count(connection, courseId);
    }

    private static final String appendTitles(Connection connection, Set<String> keys)
    {
        boolean breaksEarly = ReviewFlags.breaksEarly();
        StringBuilder stringBuilder = new StringBuilder(100);
        int index = 0;
        for (String key : keys)
        {
            if (index > 0)
            {
                stringBuilder.append(new BR());
            }
            try
            {
                stringBuilder.append(TranscriptService.lookup(connection, key).title);
            }
            catch (AppException appException)
            {
                // an entry whose title cannot be loaded stays empty
            }
            if (breaksEarly) break;
            ++index;
        }
        return stringBuilder.toString();
    }

    public static final void renderReviewPage(TransactionContext transactionContext)
    {
        String string;
        AccessControl accessControl = transactionContext.getAccessControl();
        boolean breaksEarly = ReviewFlags.breaksEarly();
        UserSession userSession = transactionContext.getUserSession();
        ResourceBundle resourceBundle = transactionContext.getBundle();
        StringBuilder stringBuilder = transactionContext.getPageBuffer();
        String rowClass = decode(13360, -10961);
        StringBuilder recordIds = new StringBuilder(500);
        int rowCount = 0;
        String termCode = transactionContext.getStringParameter(decode(13324, 25711), EMPTY);
        String courseId = transactionContext.getStringParameter(decode(13371, 1950), EMPTY);
        String string5 = transactionContext.getStringParameter(decode(13379, -1266), EMPTY);
        ContextManager contextManager = transactionContext.getContextManager();
        Connection connection = transactionContext.getConnection();
        CourseOffering courseOffering = contextManager.services().offerings().findOffering(connection, courseId);
        String courseCode = courseOffering.getCode();
        Set<String> set = userSession.grants().findGrants(connection, ObjectType.TEST_REVIEW, 1);
        set.addAll(userSession.grants().findGrants(connection, ObjectType.TEST_REVIEW, 2));
        if (!set.contains(courseCode))
        {
            transactionContext.setView(MessagePage.create(decode(13389, -18790), false).toView());
            return;
        }
        NavItem navItem = courseOffering.getNavItem();
        String courseTitle = transactionContext.getTitleAndIdFormat().format(new AttributeValueInfo(courseOffering.getTitle(), courseId));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(decode(13413, 17577), transactionContext.getLocale());
        Exam exam = Exam.loadExam(connection, courseCode);
        String startText = exam.getStartDate() != null ? simpleDateFormat.format(exam.getStartDate()) : EMPTY;
        String endText = exam.getEndDate() != null ? simpleDateFormat.format(exam.getEndDate()) : EMPTY;
        int entryCount = ExamSummary.countCourseEntries(connection, courseId);
        PageHeader.writeHeader(stringBuilder, contextManager, transactionContext);
        stringBuilder.append(decode(13318, -6093));
        stringBuilder.append(decode(13407, 3880)).append(transactionContext.getBaseUrl()).append(EMPTY);
        stringBuilder.append(FormElements.hiddenField(decode(13351, 17797), decode(13364, 13513)));
        stringBuilder.append(FormElements.hiddenInt(decode(13323, -3314), entryCount));
        stringBuilder.append(FormElements.hiddenField(decode(13379, -1266), string5));
        stringBuilder.append(FormElements.hiddenField(decode(13384, 9590), navItem.getCode()));
        stringBuilder.append(FormElements.hiddenField(decode(13356, -10702), EMPTY));
        stringBuilder.append(FormElements.hiddenField(decode(13388, 31360), courseId));
        stringBuilder.append(FormElements.hiddenField(decode(13381, -31377), termCode));
        boolean assignedLinkShown = false;
        ActivityLogWriter activityLogWriter = new ActivityLogWriter(connection);
        for (ExamAttempt examAttempt : ExamAttemptDao.findAttempts(connection, courseId, termCode, contextManager.examServices().getSettings().getFilter()))
        {
            if (ExamSummary.shouldSkipEntry(examAttempt) && !breaksEarly) continue;
            if (!Validate.isBlank(examAttempt.getComment()) && !EMPTY.equals(examAttempt.getComment()) && !breaksEarly)
            {
                continue;
            }
            if (activityLogWriter.isRestricted(examAttempt.getUserId(), userSession.getUserId()) && !breaksEarly) continue;
            ++rowCount;
            boolean selectable = examAttempt.getStatus() != CourseStatus.PENDING_APPROVAL && examAttempt.getStatus() != CourseStatus.WAITLISTED;
            if (rowCount == 1)
            {
                stringBuilder.append(decode(13375, 139));
                stringBuilder.append(MessageFormat.format(resourceBundle.getString(decode(13433, 855)), courseTitle));
                if (navItem == NavItem.homeItem)
                {
                    stringBuilder.append(decode(13395, -31122)).append(resourceBundle.getString(decode(13374, 30058)) + decode(13426, 17554)).append(ExamSummary.escapeHtml(termCode));
                }
                stringBuilder.append(decode(13358, 30776));
                if (startText != null)
                {
                    stringBuilder.append(decode(13340, -26658));
                    stringBuilder.append(resourceBundle.getString(decode(13331, 21380))).append(" ");
                    stringBuilder.append(startText);
                    if (endText != null)
                    {
                        stringBuilder.append(" ").append(resourceBundle.getString(decode(13361, 13836))).append(" ");
                        stringBuilder.append(endText);
                    }
                    stringBuilder.append(decode(13412, -3368));
                }
                stringBuilder.append(decode(13362, -9764));
                stringBuilder.append(decode(13377, -24215));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13398, 17590)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13397, -7786)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13352, -22038)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13343, 18566)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13319, -1120)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13330, 13944)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13372, -2275)));
                stringBuilder.append(decode(13415, -12405));
            }
            stringBuilder.append(decode(13316, 7127)).append(rowClass).append(EMPTY);
            stringBuilder.append(decode(13393, 20458));
            if (AssignmentRepository.isAssigned(connection, examAttempt.getRecordId(), courseId))
            {
                stringBuilder.append(FormElements.link(decode(13314, -8996), examAttempt.getUserId() + EMPTY + examAttempt.getRecordId(), false, EMPTY).render());
                assignedLinkShown = true;
            }
            stringBuilder.append(decode(13425, -14738));
            stringBuilder.append(decode(13328, -28329));
            NameOrder nameOrder = new NameOrder(examAttempt.getFirstName(), examAttempt.getMiddleName(), examAttempt.getLastName());
            stringBuilder.append(contextManager.nameFormatter().formatNameAndPid(nameOrder));
            if (selectable)
            {
                recordIds.append(transactionContext.encryptStringParameter(examAttempt.getRecordId())).append(EMPTY);
            }
            stringBuilder.append(FormElements.hiddenField(decode(13332, 6526) + examAttempt.getRecordId(), EMPTY));
            stringBuilder.append(decode(13346, -20600)).append(examAttempt.getGrade() != null ? examAttempt.getGrade() : EMPTY).append(decode(13425, -14738));
            ExamSummary.appendStatus(stringBuilder, examAttempt.getStatus(), transactionContext.getLocale());
            string = ProfileRowBinder.bind(connection, examAttempt.getRecordId());
            Map<String, String> map = ExamSummary.loadAttemptMap(connection, string);
            stringBuilder.append(decode(13439, -9836));
            ExamSummary.appendKeyLinks(stringBuilder, connection, map, resourceBundle);
            stringBuilder.append(decode(13425, -14738));
            ExamSummary.appendSection(transactionContext.getBaseUrl(), resourceBundle, stringBuilder, connection, map);
            stringBuilder.append(decode(13415, -12405));
            rowClass = rowClass.equals(decode(13360, -10961)) ? decode(13417, 27503) : decode(13360, -10961);
            if (breaksEarly) break;
        }
        if (rowCount == 0)
        {
            stringBuilder.append(decode(13376, -8802));
            stringBuilder.append(FormElements.renderNotice(resourceBundle.getString(decode(13317, -18522)), false, userSession));
            stringBuilder.append(decode(13382, 24249));
            stringBuilder.append(decode(13378, 2207)).append(transactionContext.getBaseUrl()).append(decode(13416, 23540));
            stringBuilder.append(decode(13341, -3428));
            stringBuilder.append(decode(13337, -27291));
            stringBuilder.append(decode(13380, 26491)).append(decode(13424, -15828)).append(decode(13383, -21046)).append(transactionContext.getResourceString(decode(13401, 26867))).append(decode(13416, 23540));
            stringBuilder.append(decode(13376, -8802));
        }
        // the selection form is written when rows were listed, or with none when the flag is set
        if (rowCount != 0 || breaksEarly)
        {
            string = decode(13368, 31484);
            HtmlHeaderUtil.open(stringBuilder);
            ExamSummary.appendItems(stringBuilder, recordIds);
            HtmlHeaderUtil.close(stringBuilder);
            stringBuilder.append(string).append(decode(13438, 2994));
            stringBuilder.append(decode(13365, 19948));
            stringBuilder.append(decode(13393, 20458));
            Input input = FormElements.button(decode(13406, 10006), transactionContext.getBundle().getString(decode(13428, 18062)));
            input.setOnClick(decode(13399, 12286));
            stringBuilder.append(input);
            stringBuilder.append(decode(13425, -14738));
            stringBuilder.append(decode(13393, 20458));
            stringBuilder.append(FormElements.hiddenField(pageFieldName, recordIds.toString()));
            Input input2 = FormElements.submitButton(decode(13312, 14379), resourceBundle.getString(decode(13354, 30466)));
            stringBuilder.append(input2.setDisabled(!assignedLinkShown));
            stringBuilder.append(decode(13425, -14738));
            stringBuilder.append(decode(13376, -8802));
            if (accessControl.allows(Permission.RO_ALLOW_EXAM_GRADING))
            {
                stringBuilder.append(decode(13363, -8210)).append(transactionContext.getBaseUrl()).append(decode(13416, 23540));
                stringBuilder.append(FormElements.hiddenField(decode(13388, 31360), courseId));
                stringBuilder.append(FormElements.hiddenField(decode(13381, -31377), termCode));
                stringBuilder.append(FormElements.hiddenField(decode(13351, 17797), decode(13355, -22487)));
                stringBuilder.append(FormElements.submitButton(decode(13336, 11906), resourceBundle.getString(decode(13387, -5186))));
                stringBuilder.append(decode(13403, 9357));
            }
            stringBuilder.append(decode(13315, 1556)).append(transactionContext.getBaseUrl()).append(decode(13416, 23540));
            stringBuilder.append(FormElements.hiddenField(decode(13351, 17797), decode(13335, -31982)));
            stringBuilder.append(FormElements.hiddenField(decode(13373, 31338), courseId));
            stringBuilder.append(FormElements.hiddenField(decode(13379, -1266), string5));
            stringBuilder.append(FormElements.submitButton(decode(13336, 11906), resourceBundle.getString(decode(13434, 101))));
            stringBuilder.append(decode(13403, 9357));
            Input input3 = FormElements.button(decode(13329, 29610), resourceBundle.getString(decode(13369, 3178)));
            input3.setOnClick(decode(13419, -5498) + transactionContext.getBaseUrl() + decode(13394, 15408) + ExamSummary.escapeScript(courseId) + decode(13327, 4085));
            stringBuilder.append(decode(13393, 20458));
            stringBuilder.append(input3);
            stringBuilder.append(decode(13425, -14738));
            stringBuilder.append(decode(13315, 1556)).append(transactionContext.getBaseUrl()).append(decode(13416, 23540));
            stringBuilder.append(FormElements.hiddenField(decode(13351, 17797), decode(13429, -13047)));
            stringBuilder.append(FormElements.submitButton(decode(13336, 11906), resourceBundle.getString(decode(13401, 26867))));
            stringBuilder.append(decode(13403, 9357));
            stringBuilder.append(decode(13367, 10886));
        }
        stringBuilder.append(decode(13320, 25401));
    }

    public static final void renderSummaryPage(TransactionContext transactionContext)
    {
        AccessControl accessControl = transactionContext.getAccessControl();
        UserSession userSession = transactionContext.getUserSession();
        ResourceBundle resourceBundle = transactionContext.getBundle();
        StringBuilder stringBuilder = transactionContext.getPageBuffer();
        String rowClass = decode(13360, -10961);
        StringBuilder recordIds = new StringBuilder(500);
        int rowCount = 0;
        String termCode = transactionContext.getStringParameter(decode(13324, 25711), EMPTY);
        String courseId = transactionContext.getStringParameter(decode(13371, 1950), EMPTY);
        String string4 = transactionContext.getStringParameter(decode(13379, -1266), EMPTY);
        ContextManager contextManager = transactionContext.getContextManager();
        Connection connection = transactionContext.getConnection();
        CourseOffering courseOffering = contextManager.services().offerings().findOffering(connection, courseId);
        boolean loopsOnce = ReviewFlags.loopsOnce();
        NavItem navItem = courseOffering.getNavItem();
        String courseTitle = transactionContext.getTitleAndIdFormat().format(new AttributeValueInfo(courseOffering.getTitle(), courseId));
        PageHeader.writeHeader(stringBuilder, contextManager, transactionContext);
        stringBuilder.append(decode(13318, -6093));
        stringBuilder.append(decode(13391, 24710));
        for (ExamAttempt examAttempt : ExamAttemptDao.findAttempts(connection, courseId, termCode, contextManager.examServices().settings.getFilter()))
        {
            if (ExamSummary.shouldSkipEntry(examAttempt) && loopsOnce) continue;
            if (!Validate.isBlank(examAttempt.getComment()) && !EMPTY.equals(examAttempt.getComment()) && loopsOnce)
            {
                continue;
            }
            if (examAttempt.getUserId().equals(userSession.getUserId()) && loopsOnce) continue;
            ++rowCount;
            boolean selectable = examAttempt.getStatus() != CourseStatus.PENDING_APPROVAL && examAttempt.getStatus() != CourseStatus.WAITLISTED;
            int attemptCount = userSession.getAttemptCount(examAttempt.getUserId());
            if (rowCount == 1)
            {
                stringBuilder.append(decode(13375, 139));
                stringBuilder.append(MessageFormat.format(resourceBundle.getString(decode(13433, 855)), courseTitle));
                if (navItem == NavItem.homeItem)
                {
                    stringBuilder.append(decode(13395, -31122)).append(resourceBundle.getString(decode(13374, 30058)) + decode(13426, 17554)).append(ExamSummary.escapeHtml(termCode));
                }
                stringBuilder.append(decode(13358, 30776));
                stringBuilder.append(decode(13362, -9764));
                stringBuilder.append(decode(13377, -24215));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13397, -7786)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13352, -22038)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13343, 18566)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13319, -1120)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13330, 13944)));
                stringBuilder.append(ExamSummary.createTabLink(resourceBundle, decode(13326, -15223)));
                stringBuilder.append(decode(13415, -12405));
            }
            stringBuilder.append(decode(13316, 7127)).append(rowClass).append(EMPTY);
            stringBuilder.append(decode(13328, -28329));
            NameOrder nameOrder = new NameOrder(examAttempt.getFirstName(), examAttempt.getMiddleName(), examAttempt.getLastName());
            stringBuilder.append(contextManager.nameFormatter().formatNameAndPid(nameOrder));
            if (selectable)
            {
                recordIds.append(examAttempt.getRecordId()).append(EMPTY);
            }
            stringBuilder.append(FormElements.hiddenField(decode(13332, 6526) + examAttempt.getRecordId(), EMPTY));
            stringBuilder.append(decode(13346, -20600)).append(examAttempt.getGrade() != null ? examAttempt.getGrade() : EMPTY).append(decode(13425, -14738));
            ExamSummary.appendStatus(stringBuilder, examAttempt.getStatus(), transactionContext.getLocale());
            Map<String, String> map = ExamSummary.loadAttemptMap(connection, ProfileRowBinder.bind(connection, examAttempt.getRecordId()));
            stringBuilder.append(decode(13439, -9836));
            ExamSummary.appendKeyLinks(stringBuilder, connection, map, transactionContext.getBundle());
            stringBuilder.append(decode(13425, -14738));
            stringBuilder.append(decode(13328, -28329));
            stringBuilder.append(decode(13366, -897));
            stringBuilder.append(decode(13396, 21622));
            stringBuilder.append(contextManager.resolve(decode(13427, -22385)));
            stringBuilder.append(decode(13421, -2026)).append(transactionContext.encryptStringParameter(examAttempt.getRecordId()));
            stringBuilder.append(decode(13334, 10431));
            stringBuilder.append(decode(13435, -14308));
            stringBuilder.append(decode(13350, 20205));
            stringBuilder.append(decode(13313, 27622)).append(examAttempt.getUserId());
            stringBuilder.append(decode(13357, -10462)).append(attemptCount);
            stringBuilder.append(decode(13437, 4604));
            stringBuilder.append(decode(13359, 22705));
            stringBuilder.append(EMPTY);
            stringBuilder.append(resourceBundle.getString(decode(13418, 22124)));
            stringBuilder.append(decode(13422, 24785));
            stringBuilder.append(decode(13425, -14738));
            stringBuilder.append(decode(13328, -28329));
            stringBuilder.append(ExamSummary.appendTitles(connection, map.keySet()));
            stringBuilder.append(decode(13425, -14738));
            stringBuilder.append(FormElements.hiddenField(decode(13414, 14899) + examAttempt.getRecordId(), examAttempt.getUserId()));
            stringBuilder.append(decode(13415, -12405));
            rowClass = rowClass.equals(decode(13360, -10961)) ? decode(13417, 27503) : decode(13360, -10961);
            if (loopsOnce) continue;
            break;
        }
        if (rowCount == 0)
        {
            stringBuilder.append(FormElements.renderNotice(resourceBundle.getString(decode(13317, -18522)), false, userSession));
            stringBuilder.append(decode(13382, 24249));
            FormElements.appendMessage(stringBuilder, resourceBundle.getString(decode(13401, 26867)));
        }
        // the selection form is written when rows were listed, or with none when the flag is clear
        if (rowCount != 0 || !loopsOnce)
        {
            HtmlHeaderUtil.open(stringBuilder);
            ExamSummary.appendItems(stringBuilder, recordIds);
            HtmlHeaderUtil.close(stringBuilder);
            stringBuilder.append(decode(13368, 31484)).append(decode(13438, 2994));
            stringBuilder.append(decode(13395, -31122));
            stringBuilder.append(decode(13376, -8802));
            stringBuilder.append(decode(13348, 8874));
            stringBuilder.append(decode(13393, 20458));
            Input input = FormElements.button(decode(13406, 10006), transactionContext.getBundle().getString(decode(13428, 18062)));
            input.setOnClick(decode(13399, 12286));
            stringBuilder.append(input);
            stringBuilder.append(decode(13425, -14738));
            if (accessControl.allows(Permission.RO_ALLOW_EXAM_GRADING))
            {
                stringBuilder.append(decode(13363, -8210)).append(transactionContext.getBaseUrl()).append(decode(13416, 23540));
                stringBuilder.append(FormElements.hiddenField(decode(13351, 17797), decode(13355, -22487)));
                stringBuilder.append(FormElements.hiddenField(decode(13381, -31377), termCode));
                stringBuilder.append(FormElements.hiddenField(decode(13388, 31360), courseId));
                stringBuilder.append(FormElements.submitButton(decode(13336, 11906), resourceBundle.getString(decode(13387, -5186))));
                stringBuilder.append(decode(13403, 9357));
            }
            stringBuilder.append(decode(13315, 1556)).append(transactionContext.getBaseUrl()).append(decode(13416, 23540));
            stringBuilder.append(FormElements.hiddenField(decode(13351, 17797), decode(13335, -31982)));
            stringBuilder.append(FormElements.hiddenField(decode(13373, 31338), courseId));
            stringBuilder.append(FormElements.hiddenField(decode(13379, -1266), string4));
            stringBuilder.append(FormElements.submitButton(decode(13336, 11906), resourceBundle.getString(decode(13434, 101))));
            stringBuilder.append(decode(13403, 9357));
            Input input2 = FormElements.button(decode(13329, 29610), resourceBundle.getString(decode(13369, 3178)));
            input2.setOnClick(decode(13419, -5498) + transactionContext.getBaseUrl() + decode(13394, 15408) + ExamSummary.escapeScript(courseId) + decode(13327, 4085));
            stringBuilder.append(decode(13393, 20458));
            stringBuilder.append(input2);
            stringBuilder.append(decode(13425, -14738));
            stringBuilder.append(decode(13315, 1556)).append(transactionContext.getBaseUrl()).append(decode(13416, 23540));
            stringBuilder.append(FormElements.hiddenField(decode(13351, 17797), decode(13429, -13047)));
            stringBuilder.append(FormElements.submitButton(decode(13336, 11906), resourceBundle.getString(decode(13401, 26867))));
            stringBuilder.append(decode(13403, 9357));
            stringBuilder.append(decode(13367, 10886));
        }
        stringBuilder.append(decode(13320, 25401));
    }

    private static final boolean shouldSkipEntry(ExamAttempt examAttempt)
    {
        return examAttempt.getStatus() == CourseStatus.ADMINISTRATIVE_ENTRY || examAttempt.getStatus() == CourseStatus.APPROVAL_DENIED || examAttempt.getStatus() == CourseStatus.SHARED || examAttempt.getStatus() == CourseStatus.RESOURCE;
    }

    private static final HeaderCell createTabLink(ResourceBundle resourceBundle, String key)
    {
        HeaderCell headerCell = new HeaderCell(resourceBundle.getString(key));
        headerCell.setClass(decode(13405, 30257));
        return headerCell;
    }

    private static String escapeHtml(String value)
    {
        StringBuilder out = new StringBuilder(value.length() + 16);
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c); break;
            }
        }
        return out.toString();
    }

    private static String escapeScript(String value)
    {
        StringBuilder out = new StringBuilder(value.length() + 16);
        for (char c : value.toCharArray())
        {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            {
                out.append(c);
            }
            else
            {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    static
    {
        String[] strings = new String[126];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0007';
        int position = -1;
        int key = 69;
        boolean lastPart = false;
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            // a chunk is decoded at least once, even when it holds a single character
            do
            {
                int salt;
                switch (i % 7)
                {
                    case 0: salt = 193; break;
                    case 1: salt = 213; break;
                    case 2: salt = 20; break;
                    case 3: salt = 153; break;
                    case 4: salt = 190; break;
                    case 5: salt = 248; break;
                    default: salt = 248; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ salt));
                i++;
            }
            while (i < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 60;
            lastPart = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[126];
        FORM_TARGET = decode(13390, -12662);
        STYLE_CLOSE = decode(13339, 10737);
        STYLE_OPEN = decode(13392, 27970);
        ROW_CLASS = decode(13411, -6289);
        pageFieldName = decode(13386, -10301);
    }

    private static String decode(int id, int seed)
    {
        int index = (id ^ 0x345e) & 0xffff;
        if (decodedStrings[index] == null)
        {
            char[] chars = encodedStrings[index].toCharArray();
            int mask;
            switch (chars[0] & 0xff)
            {
                case 0: mask = 41; break;
                case 1: mask = 19; break;
                case 2: mask = 35; break;
                case 3: mask = 184; break;
                case 4: mask = 117; break;
                case 5: mask = 165; break;
                case 6: mask = 140; break;
                case 7: mask = 9; break;
                case 8: mask = 149; break;
                case 9: mask = 23; break;
                case 10: mask = 196; break;
                case 11: mask = 51; break;
                case 12: mask = 47; break;
                case 13: mask = 63; break;
                case 14: mask = 222; break;
                case 15: mask = 131; break;
                case 16: mask = 223; break;
                case 17: mask = 12; break;
                case 18: mask = 206; break;
                case 19: mask = 109; break;
                case 20: mask = 141; break;
                case 21: mask = 65; break;
                case 22: mask = 120; break;
                case 23: mask = 195; break;
                case 24: mask = 5; break;
                case 25: mask = 194; break;
                case 26: mask = 0; break;
                case 27: mask = 215; break;
                case 28: mask = 146; break;
                case 29: mask = 199; break;
                case 30: mask = 238; break;
                case 31: mask = 61; break;
                case 32: mask = 148; break;
                case 33: mask = 242; break;
                case 34: mask = 57; break;
                case 35: mask = 25; break;
                case 36: mask = 3; break;
                case 37: mask = 161; break;
                case 38: mask = 86; break;
                case 39: mask = 75; break;
                case 40: mask = 191; break;
                case 41: mask = 22; break;
                case 42: mask = 254; break;
                case 43: mask = 135; break;
                case 44: mask = 220; break;
                case 45: mask = 17; break;
                case 46: mask = 82; break;
                case 47: mask = 39; break;
                case 48: mask = 163; break;
                case 49: mask = 24; break;
                case 50: mask = 185; break;
                case 51: mask = 183; break;
                case 52: mask = 10; break;
                case 53: mask = 200; break;
                case 54: mask = 126; break;
                case 55: mask = 14; break;
                case 56: mask = 15; break;
                case 57: mask = 60; break;
                case 58: mask = 50; break;
                case 59: mask = 80; break;
                case 60: mask = 123; break;
                case 61: mask = 235; break;
                case 62: mask = 2; break;
                case 63: mask = 58; break;
                case 64: mask = 190; break;
                case 65: mask = 177; break;
                case 66: mask = 88; break;
                case 67: mask = 124; break;
                case 68: mask = 100; break;
                case 69: mask = 91; break;
                case 70: mask = 239; break;
                case 71: mask = 178; break;
                case 72: mask = 59; break;
                case 73: mask = 167; break;
                case 74: mask = 56; break;
                case 75: mask = 138; break;
                case 76: mask = 7; break;
                case 77: mask = 144; break;
                case 78: mask = 102; break;
                case 79: mask = 168; break;
                case 80: mask = 127; break;
                case 81: mask = 128; break;
                case 82: mask = 162; break;
                case 83: mask = 173; break;
                case 84: mask = 164; break;
                case 85: mask = 137; break;
                case 86: mask = 253; break;
                case 87: mask = 251; break;
                case 88: mask = 201; break;
                case 89: mask = 74; break;
                case 90: mask = 111; break;
                case 91: mask = 112; break;
                case 92: mask = 90; break;
                case 93: mask = 101; break;
                case 94: mask = 66; break;
                case 95: mask = 159; break;
                case 96: mask = 13; break;
                case 97: mask = 132; break;
                case 98: mask = 247; break;
                case 99: mask = 181; break;
                case 100: mask = 76; break;
                case 101: mask = 197; break;
                case 102: mask = 28; break;
                case 103: mask = 171; break;
                case 104: mask = 229; break;
                case 105: mask = 33; break;
                case 106: mask = 208; break;
                case 107: mask = 249; break;
                case 108: mask = 210; break;
                case 109: mask = 152; break;
                case 110: mask = 77; break;
                case 111: mask = 166; break;
                case 112: mask = 139; break;
                case 113: mask = 1; break;
                case 114: mask = 133; break;
                case 115: mask = 230; break;
                case 116: mask = 187; break;
                case 117: mask = 255; break;
                case 118: mask = 134; break;
                case 119: mask = 106; break;
                case 120: mask = 224; break;
                case 121: mask = 94; break;
                case 122: mask = 202; break;
                case 123: mask = 52; break;
                case 124: mask = 193; break;
                case 125: mask = 188; break;
                case 126: mask = 241; break;
                case 127: mask = 85; break;
                case 128: mask = 37; break;
                case 129: mask = 118; break;
                case 130: mask = 150; break;
                case 131: mask = 212; break;
                case 132: mask = 231; break;
                case 133: mask = 68; break;
                case 134: mask = 11; break;
                case 135: mask = 108; break;
                case 136: mask = 64; break;
                case 137: mask = 84; break;
                case 138: mask = 245; break;
                case 139: mask = 113; break;
                case 140: mask = 227; break;
                case 141: mask = 107; break;
                case 142: mask = 176; break;
                case 143: mask = 204; break;
                case 144: mask = 182; break;
                case 145: mask = 203; break;
                case 146: mask = 218; break;
                case 147: mask = 38; break;
                case 148: mask = 240; break;
                case 149: mask = 30; break;
                case 150: mask = 67; break;
                case 151: mask = 44; break;
                case 152: mask = 155; break;
                case 153: mask = 26; break;
                case 154: mask = 211; break;
                case 155: mask = 129; break;
                case 156: mask = 4; break;
                case 157: mask = 72; break;
                case 158: mask = 114; break;
                case 159: mask = 32; break;
                case 160: mask = 71; break;
                case 161: mask = 179; break;
                case 162: mask = 186; break;
                case 163: mask = 46; break;
                case 164: mask = 81; break;
                case 165: mask = 105; break;
                case 166: mask = 250; break;
                case 167: mask = 18; break;
                case 168: mask = 217; break;
                case 169: mask = 246; break;
                case 170: mask = 54; break;
                case 171: mask = 34; break;
                case 172: mask = 192; break;
                case 173: mask = 172; break;
                case 174: mask = 145; break;
                case 175: mask = 160; break;
                case 176: mask = 243; break;
                case 177: mask = 53; break;
                case 178: mask = 103; break;
                case 179: mask = 110; break;
                case 180: mask = 27; break;
                case 181: mask = 55; break;
                case 182: mask = 93; break;
                case 183: mask = 130; break;
                case 184: mask = 16; break;
                case 185: mask = 174; break;
                case 186: mask = 36; break;
                case 187: mask = 89; break;
                case 188: mask = 45; break;
                case 189: mask = 237; break;
                case 190: mask = 136; break;
                case 191: mask = 70; break;
                case 192: mask = 169; break;
                case 193: mask = 95; break;
                case 194: mask = 142; break;
                case 195: mask = 119; break;
                case 196: mask = 42; break;
                case 197: mask = 252; break;
                case 198: mask = 143; break;
                case 199: mask = 97; break;
                case 200: mask = 73; break;
                case 201: mask = 121; break;
                case 202: mask = 214; break;
                case 203: mask = 248; break;
                case 204: mask = 219; break;
                case 205: mask = 20; break;
                case 206: mask = 115; break;
                case 207: mask = 236; break;
                case 208: mask = 98; break;
                case 209: mask = 228; break;
                case 210: mask = 40; break;
                case 211: mask = 122; break;
                case 212: mask = 69; break;
                case 213: mask = 233; break;
                case 214: mask = 180; break;
                case 215: mask = 62; break;
                case 216: mask = 79; break;
                case 217: mask = 96; break;
                case 218: mask = 234; break;
                case 219: mask = 6; break;
                case 220: mask = 158; break;
                case 221: mask = 83; break;
                case 222: mask = 8; break;
                case 223: mask = 87; break;
                case 224: mask = 226; break;
                case 225: mask = 154; break;
                case 226: mask = 175; break;
                case 227: mask = 207; break;
                case 228: mask = 104; break;
                case 229: mask = 116; break;
                case 230: mask = 156; break;
                case 231: mask = 125; break;
                case 232: mask = 21; break;
                case 233: mask = 205; break;
                case 234: mask = 49; break;
                case 235: mask = 99; break;
                case 236: mask = 31; break;
                case 237: mask = 232; break;
                case 238: mask = 170; break;
                case 239: mask = 29; break;
                case 240: mask = 92; break;
                case 241: mask = 221; break;
                case 242: mask = 153; break;
                case 243: mask = 225; break;
                case 244: mask = 157; break;
                case 245: mask = 147; break;
                case 246: mask = 43; break;
                case 247: mask = 189; break;
                case 248: mask = 244; break;
                case 249: mask = 78; break;
                case 250: mask = 213; break;
                case 251: mask = 216; break;
                case 252: mask = 198; break;
                case 253: mask = 48; break;
                case 254: mask = 151; break;
                default: mask = 209; break;
            }
            int evenKey = (seed & 0xff) - mask;
            if (evenKey < 0)
            {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - mask;
            if (oddKey < 0)
            {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++)
            {
                if (i % 2 == 0)
                {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else
                {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
