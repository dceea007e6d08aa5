package com.lorlator.tx.exam.review;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.OfferingSource;
import com.lorlator.appl.exam.Enrollment;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.ScoreMode;
import com.lorlator.appl.exam.records.ExamRecord;
import com.lorlator.appl.exam.records.ScoreRecord;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.question.Question;
import com.lorlator.appl.question.ValueFormatter;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.clock.NullableParam;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.exam.EnrollmentDao;
import com.lorlator.dao.appl.exam.score.ScoreAdjuster;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.PageHeader;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.form.TextAreaField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.TextArea;

public final class ExamRegrade implements Transaction {

    private static final int MAX_LABEL_LENGTH = 150;

    @Override
    public final void execute(TransactionContext context) throws SQLException {
        ResourceBundle bundle = context.getBundle();
        StringBuilder pageBuffer = context.getPageBuffer();
        RegradeParams params = new RegradeParams();
        boolean initialLoad = ReviewFlags.first();

        params.setPrefix(context.getStringParameter(decrypt(6911, -10117)));
        params.setCourseCode(context.getStringParameter(decrypt(6866, 22538), null));
        params.setTermCode(context.getStringParameter(decrypt(6891, -15893), null));
        params.setFilter(context.getStringParameter(decrypt(6909, -4733), ""));
        params.setStart(context.getIntParameter(params.prefix() + decrypt(6830, 27780)));
        params.setEnd(context.getIntParameter(params.prefix() + decrypt(6875, 29976)));
        String status = context.getStringParameter(decrypt(6859, -11147), decrypt(6901, -10857));
        if (params.courseCode() == null) {
            lookup(context.getConnection(), params);
        }

        ContextManager contextManager = context.getContextManager();
        OfferingSource courseSource = contextManager.getServices().getOfferingSource();
        CourseOffering offering = courseSource.load(context.getConnection(), params.termCode());
        NavItem navItem = offering.getNavItem();
        AttributeValueInfo titleInfo = new AttributeValueInfo(offering.getTitle(), params.termCode());
        String courseName = context.getTitleAndIdFormat().format(titleInfo);

        PageHeader.write(pageBuffer, contextManager, context);
        writeScript(pageBuffer, bundle);
        pageBuffer.append(decrypt(6864, -2023));
        pageBuffer.append(decrypt(6833, 20855));
        pageBuffer.append(MessageFormat.format(bundle.getString(decrypt(6844, 24429)), courseName));
        if (navItem == NavItem.homeItem) {
            pageBuffer.append(new BR());
            pageBuffer.append(bundle.getString(decrypt(6853, -29260))).append(decrypt(6797, 19498));
            pageBuffer.append(StringEscapeUtils.escapeHtml4(params.courseCode()));
        }

        pageBuffer.append(decrypt(6889, 29184));
        pageBuffer.append(decrypt(6794, 17736)).append(context.getBaseUrl()).append(decrypt(6905, -10247));
        pageBuffer.append(FormElements.hidden(decrypt(6831, 14477), decrypt(6821, 30942)));
        pageBuffer.append(FormElements.hidden(decrypt(6866, 22538), params.courseCode()));
        pageBuffer.append(FormElements.hidden(decrypt(6891, -15893), params.termCode()));
        pageBuffer.append(decrypt(6907, 31371));
        if (!Validate.isBlank(params.prefix()) && !status.equals(decrypt(6901, -10857))) {
            Question question = Question.load(context.getConnection(), params.prefix(), contextManager, contextManager.getSecurity().getPrincipal(), false);
            if (question == null) {
                pageBuffer.append(decrypt(6847, -20525));
                pageBuffer.append(decrypt(6885, 23925));
                pageBuffer.append(FormElements.hidden(decrypt(6831, 14477), decrypt(6821, 30942)));
                pageBuffer.append(decrypt(6815, 10250));
                pageBuffer.append(decrypt(6719, -11107));
                pageBuffer.append(FormElements.label(decrypt(6808, -32226), bundle.getString(decrypt(6792, -1905))));
                pageBuffer.append(decrypt(6910, -23970));
                pageBuffer.append(decrypt(6799, -9718));
                pageBuffer.append(decrypt(6870, 25211));
                return;
            }
            pageBuffer.append(decrypt(6819, -1236)).append(bundle.getString(decrypt(6888, -16135)));
            pageBuffer.append(decrypt(6896, -6838)).append(StringEscapeUtils.escapeHtml4(params.prefix())).append(decrypt(6874, 15717));
            pageBuffer.append(decrypt(6910, -23970));
            String questionText;
            try {
                questionText = question.getItem().getAnswer(context.getConnection(), params.prefix(), contextManager, contextManager.getSecurity().getPrincipal(), false).getText();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            TextAreaField textArea = FormElements.textAreaField(decrypt(6838, 19877), questionText, 5, 50, bundle.getString(decrypt(6840, -263)));
            textArea.getArea().setReadOnly(true);
            textArea.getArea().setStyle(decrypt(6900, -9757));
            pageBuffer.append(decrypt(6819, -1236)).append(textArea.getLabel());
            pageBuffer.append(decrypt(6846, -23110));
            pageBuffer.append(textArea.getArea());
            pageBuffer.append(decrypt(6910, -23970));
            pageBuffer.append(decrypt(6883, -3226));
            pageBuffer.append(decrypt(6860, 18813)).append(context.getBaseUrl()).append(decrypt(6905, -10247));
            TextAreaField regradeComment = FormElements.textAreaField(decrypt(6841, 30668), "", 3, 50, bundle.getString(decrypt(6712, -22389)));
            TextArea regradeArea = regradeComment.getArea();
            regradeArea.setStyle(decrypt(6900, -9757));
            pageBuffer.append(decrypt(6819, -1236)).append(regradeComment.getLabel());
            pageBuffer.append(decrypt(6846, -23110));
            pageBuffer.append(regradeArea);
            pageBuffer.append(decrypt(6910, -23970));
            pageBuffer.append(decrypt(6719, -11107));
            StringBuilder scoringInfo = buildRows(context, params, status);
            pageBuffer.append(decrypt(6824, 12748));
            pageBuffer.append(decrypt(6829, 5540));
            pageBuffer.append(FormElements.hidden(decrypt(6882, 16124), scoringInfo.toString()));
            pageBuffer.append(FormElements.label(decrypt(6796, 5453), bundle.getString(decrypt(6903, 11444))));
            pageBuffer.append(decrypt(6716, -22253));
            pageBuffer.append(decrypt(6842, -1144));
            FormElements.appendNotice(pageBuffer, bundle.getString(decrypt(6785, -20340)));
            pageBuffer.append(decrypt(6869, 22445)).append(context.getBaseUrl()).append(decrypt(6905, -10247));
            pageBuffer.append(FormElements.hidden(decrypt(6831, 14477), decrypt(6821, 30942)));
            pageBuffer.append(FormElements.hidden(decrypt(6891, -15893), params.termCode()));
            pageBuffer.append(FormElements.hidden(decrypt(6866, 22538), params.courseCode()));
            pageBuffer.append(FormElements.hidden(decrypt(6909, -4733), params.prefix()));
            pageBuffer.append(FormElements.field(params.prefix() + decrypt(6830, 27780), params.start()));
            pageBuffer.append(FormElements.field(params.prefix() + decrypt(6875, 29976), params.end()));
            pageBuffer.append(FormElements.hidden(decrypt(6859, -11147), decrypt(6863, 6850)));
            pageBuffer.append(FormElements.label(decrypt(6904, 20445), bundle.getString(decrypt(6865, -3421))));
            pageBuffer.append(decrypt(6873, -23940));
            pageBuffer.append(decrypt(6812, 7585));
            if (PageContext.current() == null) {
                ReviewFlags.setSecond(!initialLoad);
            }
        } else {
            pageBuffer.append(decrypt(6827, -9050)).append(bundle.getString(decrypt(6898, -19901)));
            pageBuffer.append(decrypt(6815, 10250));
            writeExamList(context.getConnection(), params, pageBuffer, bundle);
            pageBuffer.append(decrypt(6862, -11001));
            pageBuffer.append(FormElements.label(decrypt(6808, -32226), bundle.getString(decrypt(6792, -1905))));
            pageBuffer.append(decrypt(6857, -16461));
            Input goButton = FormElements.submitButton(decrypt(6856, 27570), bundle.getString(decrypt(6802, 24653)));
            goButton.setOnClick(decrypt(6848, -14620));
            pageBuffer.append(goButton);
            pageBuffer.append(decrypt(6910, -23970));
            pageBuffer.append(FormElements.hidden(decrypt(6859, -11147), decrypt(6851, 20297)));
            pageBuffer.append(decrypt(6799, -9718));
            pageBuffer.append(decrypt(6870, 25211));
        }
    }

    private static final void writeRowScript(StringBuilder pageBuffer, StringBuilder scoringInfo) {
        Collection<String> fields = HtmlUtil.parseFormFields(scoringInfo.toString(), "");
        boolean initialLoad = ReviewFlags.first();
        String[] dataFields = fields.toArray(new String[fields.size()]);
        pageBuffer.append(decrypt(6850, 28741)).append(decrypt(6714, -11421));
        for (int i = 0; i < dataFields.length / 2; i++) {
            if (!Validate.isBlank(dataFields[2 * i]) || initialLoad) {
                String fieldName = dataFields[2 * i + 1];
                pageBuffer.append(decrypt(6884, -31250));
                pageBuffer.append(decrypt(6890, -11920));
                pageBuffer.append(dataFields[2 * i]);
                pageBuffer.append(fieldName);
                pageBuffer.append(decrypt(6832, 14825));
            }
            if (initialLoad) {
                break;
            }
        }
        pageBuffer.append(decrypt(6852, 2601));
        pageBuffer.append(decrypt(6867, 31668)).append(decrypt(6706, -11867));
        for (int i = 0; i < dataFields.length / 2; i++) {
            if (!Validate.isBlank(dataFields[2 * i]) || initialLoad) {
                String fieldName = dataFields[2 * i + 1];
                pageBuffer.append(decrypt(6884, -31250));
                pageBuffer.append(decrypt(6890, -11920));
                pageBuffer.append(dataFields[2 * i]);
                pageBuffer.append(fieldName);
                pageBuffer.append(decrypt(6823, -11976));
            }
            if (initialLoad) {
                break;
            }
        }
        pageBuffer.append(decrypt(6876, 20643));
        pageBuffer.append(decrypt(6867, 31668));
        pageBuffer.append(decrypt(6871, 15837));
    }

    private static final void writeStyle(StringBuilder pageBuffer) {
        pageBuffer.append(decrypt(6791, -10752)).append(decrypt(6878, -9521));
        pageBuffer.append(decrypt(6789, -10834)).append(decrypt(6893, -11460));
        pageBuffer.append(decrypt(6807, 13041)).append(decrypt(6871, 15837));
    }

    private static final String formatScore(float score) {
        try {
            DecimalFormat formatter = new DecimalFormat(decrypt(6887, -3107));
            return formatter.format(score);
        } catch (Exception e) {
        }
        return "";
    }

    private static final StringBuilder buildRows(TransactionContext context, RegradeParams params, String status) throws SQLException {
        UserSession userSession = context.getUserSession();
        boolean firstLoad = ReviewFlags.second();
        ResourceBundle bundle = context.getBundle();
        Connection connection = context.getConnection();
        String previousRow = decrypt(6713, -11056);
        StringBuilder scoringInfo = new StringBuilder(500);
        ContextManager contextManager = context.getContextManager();
        OfferingSource courseSource = contextManager == null ? CourseOffering.DEFAULT : contextManager.getServices().getOfferingSource();
        CourseOffering offering = courseSource.load(connection, params.termCode());
        NavItem navItem = offering.getNavItem();
        int rowNum = 0;
        boolean foundBaseScore = status.equals(decrypt(6863, 6850));
        StringBuilder pageBuffer = context.getPageBuffer();
        PageHeader.write(pageBuffer, contextManager, context);
        pageBuffer.append(decrypt(6811, -25812));
        pageBuffer.append(decrypt(6877, -231)).append(context.getBaseUrl()).append("");
        pageBuffer.append(FormElements.hidden(decrypt(6831, 14477), decrypt(6855, -25134)));
        pageBuffer.append(FormElements.hidden(decrypt(6868, 9906), navItem.getCode()));
        pageBuffer.append(FormElements.hidden(decrypt(6788, 23668), ""));
        pageBuffer.append(FormElements.hidden(decrypt(6891, -15893), params.termCode()));
        pageBuffer.append(FormElements.hidden(decrypt(6866, 22538), params.courseCode()));
        pageBuffer.append(FormElements.field(decrypt(6830, 27780), params.start()));
        pageBuffer.append(FormElements.field(decrypt(6875, 29976), params.end()));
        Collection<Enrollment> enrollments = EnrollmentDao.listEnrollments(connection,
            params.termCode(), params.courseCode(), contextManager.getSettings().academicTerm.getId());

        for (Enrollment ee : enrollments) {
            if (ee.getStatus() == CourseStatus.ADMINISTRATIVE_ENTRY
                || ee.getStatus() == CourseStatus.APPROVAL_DENIED
                || ee.getStatus() == CourseStatus.SHARED) {
                continue;
            }
            if (ee.getStatus() == CourseStatus.RESOURCE && firstLoad) {
                continue;
            }
            if (ee.getUserId().equals(userSession.getUserId()) && firstLoad) {
                continue;
            }
            if (ee.getRemarks() != null && !ee.getRemarks().equals("") && firstLoad) {
                continue;
            }
            rowNum++;
            boolean regradeForStudent = !(ee.getStatus() == CourseStatus.PENDING_APPROVAL
                || ee.getStatus() == CourseStatus.WAITLISTED);

            int attempts = userSession.getAttemptCount(ee.getUserId());

            if (rowNum == 1) {
                // Build the form and table headers
                pageBuffer.append(decrypt(6806, -30205));
                pageBuffer.append(decrypt(6819, -1236)).append(bundle.getString(decrypt(6793, -4579)));
                pageBuffer.append(decrypt(6843, 28040));
                pageBuffer.append(decrypt(6790, 3748));
                pageBuffer.append(decrypt(6801, -16224));

                Input allBox = FormElements.checkBox(decrypt(6825, -29041), "", false, "").getInput();
                allBox.setOnClick(decrypt(6902, 24015));
                pageBuffer.append(new HeaderCell(allBox));
                pageBuffer.append(new HeaderCell(bundle.getString(decrypt(6820, -20831))));
                pageBuffer.append(new HeaderCell(bundle.getString(decrypt(6835, 31894))));
                pageBuffer.append(new HeaderCell(bundle.getString(decrypt(6786, 28099))));
                pageBuffer.append(new HeaderCell(bundle.getString(decrypt(6908, -32269))));
                pageBuffer.append(decrypt(6800, 21156));
            }

            pageBuffer.append(decrypt(6809, -18566)).append(previousRow);
            pageBuffer.append(decrypt(6861, -8533));

            StringBuilder updateAnchor = new StringBuilder(100);
            updateAnchor.append(decrypt(6884, -31250)).append(decrypt(6858, -8972));
            updateAnchor.append(ee.getSection()).append(ee.getCode());
            updateAnchor.append(decrypt(6805, -31038)).append(decrypt(6884, -31250));
            updateAnchor.append(decrypt(6890, -11920)).append(ee.getSection()).append(ee.getCode());
            updateAnchor.append(decrypt(6845, 17549));

            String comboId = ee.getSection() + ee.getCode();
            Input selectedBox = FormElements.checkBox(decrypt(6890, -11920) + comboId, "", "".equals(ee.getTag()), "").getInput();
            // Disable the box while the enrollment is pending approval or waitlisted
            selectedBox.setDisabled(!regradeForStudent);
            selectedBox.setOnChange(updateAnchor.toString());
            selectedBox.setOnClick(decrypt(6899, 7861));

            pageBuffer.append(selectedBox);
            pageBuffer.append(decrypt(6787, 1974));
            pageBuffer.append(decrypt(6842, -1144));
            pageBuffer.append(decrypt(6817, -21685));
            pageBuffer.append(decrypt(6784, -20970));
            pageBuffer.append(context.getContextManager().getSetting(decrypt(6879, 3165)));
            pageBuffer.append(decrypt(6813, -17903)).append(context.encryptStringParameter(ee.getSection()));
            pageBuffer.append(decrypt(6897, 7973));
            pageBuffer.append(decrypt(6822, -23325));
            pageBuffer.append(decrypt(6814, -23833)).append(ee.getUserId());
            // Print number of attempts in tag
            pageBuffer.append(decrypt(6854, 24483)).append(attempts);
            pageBuffer.append(decrypt(6849, -17430));
            pageBuffer.append(decrypt(6718, -21042));

            pageBuffer.append("");
            NameOrder name = new NameOrder(ee.getFirstName(), ee.getMiddleName(), ee.getLastName());
            pageBuffer.append(contextManager.getNameFormatter().formatNameAndPid(name));
            pageBuffer.append(decrypt(6803, -225));
            if (regradeForStudent) {
                scoringInfo.append(ee.getSection()).append("");
                scoringInfo.append(ee.getCode()).append("");
            }
            pageBuffer.append(FormElements.hidden(decrypt(6858, -8972) + comboId, ""));

            ScoreRecord scoreRecord = ScoreRecord.load(connection, ee.getCode(),
                params.start(), params.end());
            ExamRecord examRecord = ExamRecord.loadByCode(connection, ee.getCode());

            // Print the label for the previous score
            float prevScore = scoreFor(connection, params, scoreRecord, foundBaseScore);
            // Score with the adjustment applied
            float corrAllScore = scoreFor(connection, params, scoreRecord, true);
            // Score without the adjustment
            float corrScore = scoreFor(connection, params, scoreRecord, false);

            pageBuffer.append(decrypt(6895, 32536));
            pageBuffer.append(formatScore(corrScore));
            pageBuffer.append(decrypt(6894, 17275));
            pageBuffer.append(foundBaseScore ? decrypt(6816, 29255) : "");
            pageBuffer.append(formatScore(prevScore));
            pageBuffer.append(foundBaseScore ? decrypt(6715, -24244) : "");

            pageBuffer.append(FormElements.hidden(decrypt(6826, -24253) + comboId, Float.toString(corrAllScore)));
            if (foundBaseScore && corrAllScore == prevScore) {
                pageBuffer.append(decrypt(6892, 11827));
            }
            pageBuffer.append(FormElements.hidden(decrypt(6707, -10833) + comboId, Float.toString(corrAllScore - corrScore)));

            // Print a success or failure message using the base score
            boolean passing = isPassing(connection, examRecord, params.termCode(), examRecord.getBaseValue() + corrAllScore - corrScore, examRecord.getTotalValue(), foundBaseScore);
            pageBuffer.append(decrypt(6894, 17275));
            pageBuffer.append(foundBaseScore ? decrypt(6816, 29255) : "");
            if (passing) {
                pageBuffer.append(bundle.getString(decrypt(6837, 21571)));
            } else {
                pageBuffer.append(bundle.getString(decrypt(6818, 32083)));
            }
            pageBuffer.append(foundBaseScore ? decrypt(6715, -24244) : "");

            pageBuffer.append(FormElements.hidden(decrypt(6828, 9921) + comboId, isPassing(connection, examRecord, params.termCode(), examRecord.getBaseValue() + corrAllScore - corrScore, examRecord.getTotalValue(), true) ? "" : ""));

            pageBuffer.append(decrypt(6910, -23970));
            // Alternate the row style
            previousRow = previousRow.equals(decrypt(6713, -11056)) ? decrypt(6906, -13001) : decrypt(6713, -11056);
            if (!firstLoad) {
                break;
            }
        }
        HtmlHeaderUtil.start(pageBuffer);
        writeRowScript(pageBuffer, scoringInfo);
        writeStyle(pageBuffer);
        HtmlHeaderUtil.end(pageBuffer);

        pageBuffer.append(decrypt(6798, -30673)).append(decrypt(6910, -23970));
        pageBuffer.append(decrypt(6886, -30768));
        return scoringInfo;
    }

    private static final void lookup(Connection connection, RegradeParams params) {
        String sql = decrypt(6834, -12642);
        NullableParam[] queryParams = {
            new StringParam(params.filter()),
            new StringParam(params.filter()),
        };
        ParamResolver rsParser = new ParamResolver();
        String[] result = QueryRunner.run(decrypt(6795, -15318), connection, sql, rsParser, queryParams);
        params.setTermCode(result[0]);
        params.setCourseCode(result[1]);
    }

    public static final void writeExamList(Connection connection, RegradeParams params, StringBuilder pageBuffer, ResourceBundle bundle) throws SQLException {
        String sql = decrypt(6839, -11502);
        boolean firstLoad = ReviewFlags.second();
        List<Integer> starts = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        List<Option> options = new ArrayList<>();
        String title = "";

        PreparedStatement statement = connection.prepareStatement(sql);
        try {
            statement.setString(1, params.termCode());

            ResultSet resultSet = statement.executeQuery();
            try {
                while (resultSet.next()) {
                    int start = resultSet.getInt(1);
                    int end = resultSet.getInt(2);
                    String code = resultSet.getString(3);
                    int itemId = resultSet.getInt(4);
                    String codeText = ValueFormatter.forType(itemId).getCode(connection, code);
                    title = ValueFormatter.trim(codeText, MAX_LABEL_LENGTH);
                    options.add(new Option().setValue(code).addElement(start + "" + end + " " + code + " " + title));
                    starts.add(start);
                    ends.add(end);
                    codes.add(code);
                    if (!firstLoad) {
                        break;
                    }
                }
            } finally {
                resultSet.close();
            }
        } finally {
            statement.close();
        }

        SelectField eligExams = new SelectField(decrypt(6909, -4733), bundle.getString(decrypt(6888, -16135)), decrypt(6909, -4733), options, bundle.getLocale());
        pageBuffer.append(decrypt(6819, -1236)).append(eligExams.getLabel());
        pageBuffer.append(decrypt(6846, -23110));
        pageBuffer.append(eligExams.getSelect());
        for (int i = 0; i < codes.size(); i++) {
            pageBuffer.append(FormElements.field(codes.get(i) + decrypt(6830, 27780), starts.get(i)));
            pageBuffer.append(FormElements.field(codes.get(i) + decrypt(6875, 29976), ends.get(i)));
            if (!firstLoad) {
                break;
            }
        }
        pageBuffer.append(decrypt(6910, -23970));
    }

    private static final void writeScript(StringBuilder pageBuffer, ResourceBundle bundle) {
        HtmlHeaderUtil.start(pageBuffer);
        pageBuffer.append(decrypt(6880, 27047)).append('\n');
        pageBuffer.append(decrypt(6872, -17118));
        pageBuffer.append(decrypt(6810, -28089)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(6712, -22389))));
        pageBuffer.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(6881, -27212)))).append(decrypt(6717, 4786));
        pageBuffer.append(decrypt(6836, 11735));
        pageBuffer.append(decrypt(6804, -11777));
        HtmlHeaderUtil.end(pageBuffer);
    }

    private static final float scoreFor(Connection connection, RegradeParams params, ScoreRecord scoreRecord, boolean doAll) throws SQLException {
        float correctedScore = scoreRecord.getScore();
        if (doAll) {
            correctedScore = ScoreAdjuster.adjust(connection, params.termCode(), params.start(), params.end(), correctedScore);
        }
        return Math.max(correctedScore, 0.0f);
    }

    private static final boolean isPassing(Connection connection, ExamRecord examRecord, String accessUrlId, double score, double total, boolean hasExam) {
        boolean firstLoad = ReviewFlags.second();
        if (hasExam) {
            Exam exam = Exam.loadByCode(connection, accessUrlId);
            ScoreMode mode = exam.getScoringMode();
            double percent = exam.getPassPercentage();

            boolean passing;
            if (mode == ScoreMode.POINTS && firstLoad) {
                passing = score >= percent;
            } else {
                passing = score / total * 100.0 >= percent;
            }
            if (firstLoad) {
                return passing;
            }
        }
        return examRecord.getComment() != null && examRecord.getComment().equals("");
    }

    private static final String[] ENCRYPTED_STRINGS;
    private static final String[] DECRYPTED_STRINGS;

    // Unpacks the encrypted string table.
    static {
        String[] strings = new String[138];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 154;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 183;
                            break;
                        case 1:
                            mask = 28;
                            break;
                        case 2:
                            mask = 42;
                            break;
                        case 3:
                            mask = 8;
                            break;
                        case 4:
                            mask = 39;
                            break;
                        case 5:
                            mask = 81;
                            break;
                        default:
                            mask = 127;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\b';
                        position = -1;
                        break;
                }
                key = 251;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        ENCRYPTED_STRINGS = strings;
        DECRYPTED_STRINGS = new String[138];
    }

    // Decrypts and caches the string table entry selected by the given id.
    private static String decrypt(int id, int seed) {
        int index = (id ^ 0x1aba) & 0xffff;
        if (DECRYPTED_STRINGS[index] == null) {
            char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
            int base;
            switch (chars[0] & 0xff) {
                case 0: base = 226; break;
                case 1: base = 154; break;
                case 2: base = 225; break;
                case 3: base = 223; break;
                case 4: base = 220; break;
                case 5: base = 49; break;
                case 6: base = 136; break;
                case 7: base = 102; break;
                case 8: base = 189; break;
                case 9: base = 228; break;
                case 10: base = 212; break;
                case 11: base = 20; break;
                case 12: base = 121; break;
                case 13: base = 138; break;
                case 14: base = 201; break;
                case 15: base = 216; break;
                case 16: base = 130; break;
                case 17: base = 255; break;
                case 18: base = 158; break;
                case 19: base = 234; break;
                case 20: base = 83; break;
                case 21: base = 63; break;
                case 22: base = 213; break;
                case 23: base = 11; break;
                case 24: base = 210; break;
                case 25: base = 45; break;
                case 26: base = 62; break;
                case 27: base = 118; break;
                case 28: base = 101; break;
                case 29: base = 55; break;
                case 30: base = 199; break;
                case 31: base = 43; break;
                case 32: base = 37; break;
                case 33: base = 184; break;
                case 34: base = 12; break;
                case 35: base = 41; break;
                case 36: base = 24; break;
                case 37: base = 176; break;
                case 38: base = 198; break;
                case 39: base = 47; break;
                case 40: base = 66; break;
                case 41: base = 215; break;
                case 42: base = 89; break;
                case 43: base = 197; break;
                case 44: base = 8; break;
                case 45: base = 205; break;
                case 46: base = 235; break;
                case 47: base = 134; break;
                case 48: base = 247; break;
                case 49: base = 126; break;
                case 50: base = 52; break;
                case 51: base = 251; break;
                case 52: base = 248; break;
                case 53: base = 246; break;
                case 54: base = 21; break;
                case 55: base = 144; break;
                case 56: base = 116; break;
                case 57: base = 87; break;
                case 58: base = 171; break;
                case 59: base = 206; break;
                case 60: base = 106; break;
                case 61: base = 156; break;
                case 62: base = 178; break;
                case 63: base = 185; break;
                case 64: base = 172; break;
                case 65: base = 224; break;
                case 66: base = 34; break;
                case 67: base = 110; break;
                case 68: base = 36; break;
                case 69: base = 51; break;
                case 70: base = 254; break;
                case 71: base = 186; break;
                case 72: base = 131; break;
                case 73: base = 169; break;
                case 74: base = 39; break;
                case 75: base = 6; break;
                case 76: base = 123; break;
                case 77: base = 182; break;
                case 78: base = 1; break;
                case 79: base = 196; break;
                case 80: base = 229; break;
                case 81: base = 190; break;
                case 82: base = 203; break;
                case 83: base = 222; break;
                case 84: base = 252; break;
                case 85: base = 163; break;
                case 86: base = 18; break;
                case 87: base = 44; break;
                case 88: base = 159; break;
                case 89: base = 157; break;
                case 90: base = 77; break;
                case 91: base = 143; break;
                case 92: base = 192; break;
                case 93: base = 86; break;
                case 94: base = 100; break;
                case 95: base = 107; break;
                case 96: base = 149; break;
                case 97: base = 160; break;
                case 98: base = 140; break;
                case 99: base = 238; break;
                case 100: base = 69; break;
                case 101: base = 207; break;
                case 102: base = 91; break;
                case 103: base = 214; break;
                case 104: base = 137; break;
                case 105: base = 117; break;
                case 106: base = 200; break;
                case 107: base = 124; break;
                case 108: base = 71; break;
                case 109: base = 70; break;
                case 110: base = 98; break;
                case 111: base = 73; break;
                case 112: base = 60; break;
                case 113: base = 245; break;
                case 114: base = 58; break;
                case 115: base = 32; break;
                case 116: base = 115; break;
                case 117: base = 135; break;
                case 118: base = 152; break;
                case 119: base = 48; break;
                case 120: base = 112; break;
                case 121: base = 7; break;
                case 122: base = 93; break;
                case 123: base = 90; break;
                case 124: base = 150; break;
                case 125: base = 65; break;
                case 126: base = 85; break;
                case 127: base = 84; break;
                case 128: base = 241; break;
                case 129: base = 97; break;
                case 130: base = 253; break;
                case 131: base = 92; break;
                case 132: base = 16; break;
                case 133: base = 68; break;
                case 134: base = 177; break;
                case 135: base = 233; break;
                case 136: base = 2; break;
                case 137: base = 94; break;
                case 138: base = 168; break;
                case 139: base = 128; break;
                case 140: base = 127; break;
                case 141: base = 111; break;
                case 142: base = 181; break;
                case 143: base = 227; break;
                case 144: base = 54; break;
                case 145: base = 35; break;
                case 146: base = 129; break;
                case 147: base = 125; break;
                case 148: base = 95; break;
                case 149: base = 13; break;
                case 150: base = 167; break;
                case 151: base = 88; break;
                case 152: base = 28; break;
                case 153: base = 4; break;
                case 154: base = 230; break;
                case 155: base = 79; break;
                case 156: base = 147; break;
                case 157: base = 166; break;
                case 158: base = 25; break;
                case 159: base = 57; break;
                case 160: base = 109; break;
                case 161: base = 29; break;
                case 162: base = 175; break;
                case 163: base = 82; break;
                case 164: base = 122; break;
                case 165: base = 96; break;
                case 166: base = 165; break;
                case 167: base = 56; break;
                case 168: base = 27; break;
                case 169: base = 61; break;
                case 170: base = 162; break;
                case 171: base = 151; break;
                case 172: base = 208; break;
                case 173: base = 173; break;
                case 174: base = 174; break;
                case 175: base = 26; break;
                case 176: base = 218; break;
                case 177: base = 23; break;
                case 178: base = 105; break;
                case 179: base = 239; break;
                case 180: base = 244; break;
                case 181: base = 5; break;
                case 182: base = 219; break;
                case 183: base = 183; break;
                case 184: base = 231; break;
                case 185: base = 114; break;
                case 186: base = 187; break;
                case 187: base = 195; break;
                case 188: base = 188; break;
                case 189: base = 72; break;
                case 190: base = 145; break;
                case 191: base = 30; break;
                case 192: base = 242; break;
                case 193: base = 236; break;
                case 194: base = 46; break;
                case 195: base = 155; break;
                case 196: base = 103; break;
                case 197: base = 67; break;
                case 198: base = 193; break;
                case 199: base = 42; break;
                case 200: base = 15; break;
                case 201: base = 119; break;
                case 202: base = 38; break;
                case 203: base = 40; break;
                case 204: base = 120; break;
                case 205: base = 3; break;
                case 206: base = 133; break;
                case 207: base = 17; break;
                case 208: base = 139; break;
                case 209: base = 74; break;
                case 210: base = 81; break;
                case 211: base = 249; break;
                case 212: base = 14; break;
                case 213: base = 243; break;
                case 214: base = 202; break;
                case 215: base = 64; break;
                case 216: base = 250; break;
                case 217: base = 104; break;
                case 218: base = 148; break;
                case 219: base = 164; break;
                case 220: base = 240; break;
                case 221: base = 217; break;
                case 222: base = 33; break;
                case 223: base = 161; break;
                case 224: base = 19; break;
                case 225: base = 53; break;
                case 226: base = 59; break;
                case 227: base = 108; break;
                case 228: base = 191; break;
                case 229: base = 141; break;
                case 230: base = 0; break;
                case 231: base = 78; break;
                case 232: base = 180; break;
                case 233: base = 209; break;
                case 234: base = 211; break;
                case 235: base = 76; break;
                case 236: base = 170; break;
                case 237: base = 31; break;
                case 238: base = 146; break;
                case 239: base = 75; break;
                case 240: base = 50; break;
                case 241: base = 10; break;
                case 242: base = 204; break;
                case 243: base = 232; break;
                case 244: base = 179; break;
                case 245: base = 9; break;
                case 246: base = 113; break;
                case 247: base = 80; break;
                case 248: base = 132; break;
                case 249: base = 237; break;
                case 250: base = 142; break;
                case 251: base = 221; break;
                case 252: base = 99; break;
                case 253: base = 153; break;
                case 254: base = 194; break;
                default: base = 22; break;
            }
            int evenKey = (seed & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            DECRYPTED_STRINGS[index] = new String(chars).intern();
        }
        return DECRYPTED_STRINGS[index];
    }
}
