package com.lorlator.assessment;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.objects.ObjectType;
import com.lorlator.appl.question.Answer;
import com.lorlator.appl.question.Choice;
import com.lorlator.appl.question.ItemLabels;
import com.lorlator.appl.question.QuestionIndex;
import com.lorlator.appl.question.ValueFormatter;
import com.lorlator.appl.question.grading.GradedQuestion;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.Clock;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.appl.question.records.AnswerSet;
import com.lorlator.dao.appl.question.records.ChoiceSet;
import com.lorlator.dao.appl.question.records.FormatSet;
import com.lorlator.dao.appl.question.records.LearningObjectStatus;
import com.lorlator.dao.appl.question.records.OptionSet;
import com.lorlator.dao.appl.question.records.ScoreSet;
import com.lorlator.dao.appl.question.records.SectionSet;
import com.lorlator.dao.item.ItemAttachments;
import com.lorlator.dao.question.FieldKey;
import com.lorlator.dao.question.SectionFields;
import com.lorlator.dao.question.QuestionFields;
import com.lorlator.dao.question.OptionFields;
import com.lorlator.dao.question.DisplayInfoFunction;
import com.lorlator.dao.question.ScoreFields;
import com.lorlator.dao.question.ChoiceFields;
import com.lorlator.dao.question.AnswerFields;
import com.lorlator.dao.question.TimingFields;
import com.lorlator.dao.question.ProfileRowBinder;
import com.lorlator.dao.question.LocalizedStringFunction;
import com.lorlator.assessment.AssessmentException;
import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import java.util.Locale;

public final class ItemPersister {
    
    public static final int SLOT_COUNT = 5;
    
    private final Connection connection;
    private final ProcessContext context;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Builds the encoded string table used by decodeString.
    static {
        String[] strings = new String[29];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        outer: while (true) {
            int salt = 8;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int mode = pass;
                int modeCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = salt;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String decoded = new String(buffer).intern();
                            int limitAgain = limit;
                            switch (mode) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    encodedStrings = strings;
                                    decodedStrings = new String[29];
                                    break outer;
                                default:
                                    strings[count++] = decoded;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0007';
                                    position = -1;
                                    break;
                            }
                            salt = 255;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] work = buffer;
                    int workIndex = charIndex;
                    while (true) {
                        char[] out = work;
                        int outIndex = workIndex;
                        int xorKey = keyValue;
                        char current = work[workIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 199;
                                break;
                            case 1:
                                mask = 95;
                                break;
                            case 2:
                                mask = 199;
                                break;
                            case 3:
                                mask = 171;
                                break;
                            case 4:
                                mask = 157;
                                break;
                            case 5:
                                mask = 210;
                                break;
                            default:
                                mask = 191;
                                break;
                        }
                        out[outIndex] = (char) (current ^ (xorKey ^ mask));
                        charIndex++;
                        if (key != 0) {
                            checkLimit = 1;
                            break;
                        }
                        keyValue = key;
                        work = buffer;
                        workIndex = key;
                    }
                }
            }
        }
    }

    ItemPersister(Connection connection, ProcessContext context) {
        this.connection = connection;
        this.context = context;
    }

    final void saveItem(SessionTokenProvider editor,
                               String questionId,
                               Locale loc,
                               AuditContext audit) throws SQLException {
        PageContext[] group = SessionTokenProvider.getPages();
        StringBuilder sql = new StringBuilder();
        boolean existing = editor.getAction().equalsIgnoreCase("");
        if (existing) {
            sql.append(decodeString(-18627, 7908))
               .append(decodeString(-18653, -16378));
            if (editor.getMinimumScore() != null) {
                sql.append(decodeString(-18645, 8090));
            }
            sql.append(decodeString(-18649, 9224))
               .append(decodeString(-18644, -25451));
        } else {
            sql.append(decodeString(-18629, 20681))
               .append(decodeString(-18648, 28227))
               .append(decodeString(-18654, 16583))
               .append(decodeString(-18650, 16295));
        }
        String updated = EKPDate.showDate(Clock.now(), true, loc, new DateFormatter(this, loc));
        PreparedStatement stmt = connection.prepareStatement(sql.toString());
        try {
            StringBuilder lob = new StringBuilder(editor.getId());
            lob.append("")
               .append(questionId)
               .append("")
               .append(editor.getText());
            if (lob.length() > 1000) {
                lob.setLength(1000);
            }
            QuestionFilter filter = QuestionFilter.fromCode(editor.getFilterCode());
            // number of filter columns that receive a value; the rest are bound as null
            int assessCol = -1;
            switch (filter) {
                case TRUE_FALSE:
                    assessCol = 1;
                    break;
                case ESSAY:
                    assessCol = 2;
                    break;
                case MATCHING:
                    assessCol = 3;
                    break;
            }
            int idx = 0;
            if (!editor.getAction().equalsIgnoreCase("")) {
                stmt.setString(++idx, editor.getId());
            }
            stmt.setInt(++idx, editor.getStatus());
            if (!editor.getAction().equalsIgnoreCase("")) {
                stmt.setFloat(++idx, editor.getScore());
            }
            stmt.setString(++idx, questionId);
            stmt.setInt(++idx, 2);
            stmt.setString(++idx, lob.toString().toLowerCase());
            stmt.setInt(++idx, filter.getCode());
            stmt.setInt(++idx, editor.getLevel());
            if (assessCol >= 1) {
                stmt.setString(++idx, editor.getFirstKey() == null ? questionId : editor.getFirstKey());
            } else {
                stmt.setNull(++idx, Types.VARCHAR);
            }
            if (assessCol >= 2) {
                stmt.setString(++idx, editor.getSecondKey() == null ? questionId : editor.getSecondKey());
            } else {
                stmt.setNull(++idx, Types.VARCHAR);
            }
            if (assessCol >= 3) {
                stmt.setString(++idx, editor.getThirdKey() == null ? questionId : editor.getThirdKey());
            } else {
                stmt.setNull(++idx, Types.VARCHAR);
            }
            if (editor.getMinimumScore() != null) {
                stmt.setFloat(++idx, editor.getMinimumScore());
            }
            stmt.setString(++idx, editor.getCategory());
            stmt.setInt(++idx, editor.getSequence());
            stmt.setString(++idx, editor.getComment());
            if (assessCol >= 1) {
                stmt.setString(++idx, updated);
            } else {
                stmt.setNull(++idx, Types.VARCHAR);
            }
            if (assessCol >= 2) {
                stmt.setString(++idx, updated);
            } else {
                stmt.setNull(++idx, Types.VARCHAR);
            }
            if (assessCol >= 3) {
                stmt.setString(++idx, updated);
            } else {
                stmt.setNull(++idx, Types.VARCHAR);
            }
            if (editor.getEffectiveDate() == null) {
                stmt.setNull(++idx, Types.DATE);
            } else {
                stmt.setTimestamp(++idx, new Timestamp(editor.getEffectiveDate().getTimeInMillis()));
            }
            if (editor.getAction().equalsIgnoreCase("")) {
                stmt.setString(++idx, audit.getLastUpdatedByUid());
                stmt.setTimestamp(++idx, audit.getLastUpdatedDate());
                stmt.setString(++idx, audit.getUpdateMeaning());
                stmt.setString(++idx, audit.getUpdaterLegalName());
                stmt.setString(++idx, editor.getId());
            }
            if (editor.getAction().equalsIgnoreCase("")) {
                stmt.setInt(++idx, editor.getRevision());
                stmt.setString(++idx, audit.getLastUpdatedByUid());
                stmt.setTimestamp(++idx, audit.getLastUpdatedDate());
                stmt.setString(++idx, audit.getUpdateMeaning());
                stmt.setString(++idx, audit.getUpdaterLegalName());
                stmt.setString(++idx, audit.getLastUpdatedByUid());
                stmt.setTimestamp(++idx, audit.getLastUpdatedDate());
            }
            stmt.executeUpdate();
            new ItemAttachments(connection).save(editor.getAttachments(), editor.getId(), context, audit);
        } finally {
            stmt.close();
        }
        int[] toRemove = editor.getRemovedIds();
        if (toRemove != null && toRemove.length > 0) {
            QuestionIndex.removeIds(connection, editor.getId(), toRemove);
        }
    }

    final void persistAll(SessionTokenProvider editor, AuditContext audit) {
        PageContext[] group = SessionTokenProvider.getPages();
        if (editor.getAction().equalsIgnoreCase("")) {
            storeMetadata(editor.getId(), editor.getStatus(), editor.getLabels(), connection, audit);
            if (group != null) {
                return;
            }
        }
        if (editor.getAction().equalsIgnoreCase("")) {
            updateMetadata(editor.getId(), editor.getStatus(), editor.getLabels(), connection, audit);
        }
    }

    final void saveSectionDetails(SessionTokenProvider editor,
                                         ProfileRowBinder qr,
                                         List<ProfileRowBinder> notebookBeans,
                                         AuditContext audit) throws AssessmentException {
        boolean existing = editor.getAction().equalsIgnoreCase("");
        PageContext[] group = SessionTokenProvider.getPages();
        SectionSet record = existing ? SectionSet.load(connection, editor.getId()) : new SectionSet();
        if (editor.isChanged(decodeString(-18651, 6153)) || !existing) {
            record.setValue(Integer.parseInt(editor.getValue()));
        }
        if (editor.isChanged(decodeString(-18630, -25471)) || !existing) {
            record.setText(editor.getText());
        }
        if (editor.isChanged(decodeString(-18646, -24877)) || !existing) {
            record.setDescription(editor.getDescription());
        }
        int minAnswerCount = record.getMinAnswerCount();
        fillAnswers(editor, existing, record.getAnswers());
        if (editor.isChanged(decodeString(-18656, 30349)) || !existing) {
            record.setHint(editor.getHint());
        }
        if (editor.isChanged(decodeString(-18655, -542)) || !existing) {
            record.setReference(editor.getReference());
        }
        if (editor.isChanged(decodeString(-18652, -28671)) || !existing) {
            record.setFlag(editor.getFlag().equalsIgnoreCase(""));
        }
        if (editor.isChanged(decodeString(-18631, -16086)) || !existing) {
            record.setAnswerCount(countNonBlank(FluentIterable.from(record.getAnswers()).transform(Answer.EXTRACT_TEXT).toList()));
        }
        if (existing) {
            SectionSet.update(connection, context, record, editor.getId(), audit);
            if (group == null) {
                SectionSet.insert(connection, context, record, editor.getId(), audit);
            }
        } else {
            SectionSet.insert(connection, context, record, editor.getId(), audit);
        }
        SectionFields sf = qr.getSectionFields();
        sf.setText(record.getText());
        sf.setDescription(record.getDescription());
        sf.setHint(record.getHint());
        sf.setReference(record.getReference());
        sf.setAnswers(record.getAnswers());
        applyValues(notebookBeans, minAnswerCount, editor, record.getAnswers(), Answer.EXTRACT_TEXT_FOR_SAVE, FieldKey.ANSWER);
    }

    private <T> void applyValues(List<ProfileRowBinder> views,
                                                   int minCount,
                                                   SessionTokenProvider editor,
                                                   List<T> recordValues,
                                                   Function<T, String> str,
                                                   FieldKey field) throws AssessmentException {
        PageContext[] group = SessionTokenProvider.getPages();
        if (editor.getAction().equalsIgnoreCase("") || views.isEmpty()) {
            return;
        }
        
        List<String> values = field == FieldKey.CHOICE ? editor.getChoiceTexts() : editor.getAnswerTexts();
        int seen = values.size();
        if (editor.isAnswerListChanged() && seen < minCount) {
            throw new AssessmentException(decodeString(-18632, -9462));
        }
        for (ProfileRowBinder v: views) {
            List<LocalizedStringFunction> rf = v.getFieldsByKey().get(field);
            int idx = 0;
            for (LocalizedStringFunction qf: rf) {
                String val = null;
                
                if (recordValues.size() > idx) {
                    val = str.apply(recordValues.get(idx++));
                }
                
                qf.setValue(val);
                qf.setLocalizedValue((String)null);
                if (group == null) {
                    break;
                }
            }
            if (group == null) {
                return;
            }
        }
    }

    final void saveOptions(SessionTokenProvider editor,
                                  ProfileRowBinder qr,
                                  AuditContext audit) {
        PageContext[] group = SessionTokenProvider.getPages();
        boolean existing = editor.getAction().equalsIgnoreCase("");
        OptionSet options = existing ? OptionSet.load(connection, editor.getId()) : new OptionSet();
        if (editor.isChanged(decodeString(-18651, 6153)) || !existing) {
            options.setValue(Integer.parseInt(editor.getValue()));
        }
        if (editor.isChanged(decodeString(-18630, -25471)) || !existing) {
            options.setText(editor.getText());
        }
        if (editor.isChanged(decodeString(-18646, -24877)) || !existing) {
            options.setDescription(editor.getDescription());
        }
        if (editor.isChanged(decodeString(-18656, 30349)) || !existing) {
            options.setHint(editor.getHint());
        }
        if (editor.isChanged(decodeString(-18655, -542)) || !existing) {
            options.setReference(editor.getReference());
        }
        if (existing) {
            OptionSet.update(connection, options, editor.getId(), audit);
            if (group == null) {
                OptionSet.insert(connection, options, editor.getId(), audit);
            }
        } else {
            OptionSet.insert(connection, options, editor.getId(), audit);
        }
        OptionFields of = qr.getOptionFields();
        of.setText(options.getText());
        of.setDescription(options.getDescription());
        of.setHint(options.getHint());
        of.setReference(options.getReference());
    }

    final void saveAnswers(SessionTokenProvider editor,
                                  ProfileRowBinder qr,
                                  AuditContext audit) {
        boolean existing = editor.getAction().equalsIgnoreCase("");
        PageContext[] group = SessionTokenProvider.getPages();
        List<String> choices = editor.getAnswerTexts();
        String[] correct = editor.getCorrectAnswers();
        ChoiceSet choiceSet = existing ? ChoiceSet.load(connection, editor.getId()) : new ChoiceSet();
        if (!existing || editor.isChanged(decodeString(-18630, -25471))) {
            choiceSet.setText(editor.getText());
        }
        if (!existing || editor.isChanged(decodeString(-18646, -24877))) {
            choiceSet.setDescription(editor.getDescription());
        }
        // each choice occupies two numbered fields: its text and its correct answer
        for (int choice = 0, field = 0; field < ChoiceSet.CHOICE_COUNT * 2; choice++) {
            if (!existing || editor.isChanged(decodeString(-18641, 9339)+(field + 1))) {
                choiceSet.getChoices()[choice] = choices.get(choice);
            }
            field++;
            if (!existing || editor.isChanged(decodeString(-18641, 9339)+(field + 1))) {
                choiceSet.getCorrectAnswers()[choice] = correct[choice];
            }
            field++;
            if (group == null) {
                break;
            }
        }
        if (!existing || editor.isChanged(decodeString(-18656, 30349))) {
            choiceSet.setHint(editor.getHint());
        }
        if (!existing || editor.isChanged(decodeString(-18655, -542))) {
            choiceSet.setReference(editor.getReference());
        }
        if (!existing || editor.isChanged(decodeString(-18631, -16086))) {
            choiceSet.setAnswerCount(countNonBlank(Lists.newArrayList(choiceSet.getChoices())));
        }
        if (existing) {
            ChoiceSet.update(connection, choiceSet, editor.getId(), audit);
            if (group == null) {
                ChoiceSet.insert(connection, choiceSet, editor.getId(), audit);
            }
        } else {
            ChoiceSet.insert(connection, choiceSet, editor.getId(), audit);
        }
        ChoiceFields cf = qr.getChoiceFields();
        cf.setText(choiceSet.getText());
        cf.setDescription(choiceSet.getDescription());
        cf.setHint(choiceSet.getHint());
        cf.setReference(choiceSet.getReference());
        cf.setChoices(choices.toArray(new String[choices.size()]));
        cf.setCorrectAnswers(correct);
    }

    final void saveChoices(SessionTokenProvider editor,
                                  ProfileRowBinder qr,
                                  AuditContext audit) {
        PageContext[] group = SessionTokenProvider.getPages();
        boolean existing = editor.getAction().equalsIgnoreCase("");
        FormatSet format = existing? FormatSet.load(connection, editor.getId()) : new FormatSet();
        
        if (!existing || editor.isChanged(decodeString(-18630, -25471))) {
            format.setText(editor.getText());
        }
        if (!existing || editor.isChanged(decodeString(-18646, -24877))) {
            format.setDescription(editor.getDescription());
        }
        if (!existing || editor.isChanged(decodeString(-18656, 30349))) {
            format.setHint(editor.getHint());
        }
        if (!existing || editor.isChanged(decodeString(-18655, -542))) {
            format.setReference(editor.getReference());
        }
        if (existing) {
            FormatSet.update(connection, format, editor.getId(), audit);
            if (group == null) {
                FormatSet.insert(connection, format, editor.getId(), audit);
            }
        } else {
            FormatSet.insert(connection, format, editor.getId(), audit);
        }
        DisplayInfoFunction df = qr.getDisplayInfo();
        df.setText(format.getText());
        df.setDescription(format.getDescription());
        df.setHint(format.getHint());
        df.setReference(format.getReference());
    }

    final void saveFormat(SessionTokenProvider editor,
                                 ProfileRowBinder qr,
                                 AuditContext audit) {
        PageContext[] group = SessionTokenProvider.getPages();
        boolean existing = editor.getAction().equalsIgnoreCase("");
        ScoreSet score = existing ? ScoreSet.load(connection, editor.getId()) : new ScoreSet();
        
        score.setOrder(0);
        if (!existing || editor.isChanged(decodeString(-18630, -25471))) {
            score.setText(editor.getText());
        }
        if (!existing || editor.isChanged(decodeString(-18651, 6153))) {
            score.setValueText(editor.getValue());
        }
        if (!existing || editor.isChanged(decodeString(-18646, -24877))) {
            score.setDescription(editor.getDescription());
        }
        if (!existing || editor.isChanged(decodeString(-18656, 30349))) {
            score.setHint(editor.getHint());
        }
        if (!existing || editor.isChanged(decodeString(-18655, -542))) {
            score.setReference(editor.getReference());
        }
        if (existing) {
            ScoreSet.update(connection, score, editor.getId(), audit);
            if (group == null) {
                ScoreSet.insert(connection, score, editor.getId(), audit);
            }
        } else {
            ScoreSet.insert(connection, score, editor.getId(), audit);
        }
        ScoreFields vf = qr.getScoreFields();
        vf.setText(score.getText());
        vf.setDescription(score.getDescription());
        vf.setHint(score.getHint());
        vf.setReference(score.getReference());
        vf.setValueText(score.getValueText());
    }

    final void saveScore(SessionTokenProvider editor,
                                 ProfileRowBinder qr,
                                 AuditContext audit) {
        boolean existing = editor.getAction().equalsIgnoreCase("");
        String header = editor.getHeader();
        String footer = editor.getFooter();
        PageContext[] group = SessionTokenProvider.getPages();
        int value = editor.getValue() == null ? 0 : Integer.parseInt(editor.getValue());
        LearningObjectStatus item = existing ? LearningObjectStatus.load(connection, editor.getId())
                                            : new LearningObjectStatus();
        if (!existing || editor.isChanged(decodeString(-18630, -25471))) {
            item.setText(editor.getText());
        }
        if (!existing || editor.isChanged(decodeString(-18634, -15136))) {
            item.setHeader(header);
        }
        if (!existing || editor.isChanged(decodeString(-18635, 7422))) {
            item.setFooter(footer);
        }
        if (!existing || editor.isChanged(decodeString(-18646, -24877))) {
            item.setDescription(editor.getDescription());
        }
        if (!existing || editor.isChanged(decodeString(-18656, 30349))) {
            item.setHint(editor.getHint());
        }
        if (!existing || editor.isChanged(decodeString(-18655, -542))) {
            item.setReference(editor.getReference());
        }
        if (!existing || editor.isChanged(decodeString(-18651, 6153))) {
            item.setValue(value);
        }
        if (existing) {
            LearningObjectStatus.update(connection, item, editor.getId(), audit);
            if (group == null) {
                LearningObjectStatus.insert(connection, item, editor.getId(), audit);
            }
        } else {
            LearningObjectStatus.insert(connection, item, editor.getId(), audit);
        }
        TimingFields tf = qr.getTimingFields();
        tf.setText(item.getText());
        tf.setDescription(item.getDescription());
        tf.setHint(item.getHint());
        tf.setReference(item.getReference());
        tf.setHeader(header);
        tf.setFooter(footer);
    }

    final void saveAnswerSet(SessionTokenProvider editor,
                                    ProfileRowBinder qr,
                                    List<ProfileRowBinder> qrs,
                                    AuditContext audit) throws AssessmentException {
        boolean existing = editor.getAction().equalsIgnoreCase("");
        PageContext[] group = SessionTokenProvider.getPages();
        AnswerSet record = existing ? AnswerSet.load(connection, editor.getId()) : new AnswerSet();
        if (!existing || editor.isChanged(decodeString(-18651, 6153))) {
            record.setValue(ValueFormatter.parse(editor.getValue()));
        }
        if (!existing || editor.isChanged(decodeString(-18652, -28671))) {
            record.setFlag(editor.getFlag().equalsIgnoreCase(""));
        }
        record.setActive("".equalsIgnoreCase(""));
        if (!existing || editor.isChanged(decodeString(-18630, -25471))) {
            record.setText(editor.getText());
        }
        if (!existing || editor.isChanged(decodeString(-18646, -24877))) {
            record.setDescription(editor.getDescription());
        }
        fillAnswers(editor, existing, record.getAnswers());
        if (!existing || editor.isChanged(decodeString(-18656, 30349))) {
            record.setHint(editor.getHint());
        }
        if (!existing || editor.isChanged(decodeString(-18655, -542))) {
            record.setReference(editor.getReference());
        }
        int minimum = record.getMinAnswerCount();
        if (editor.isChanged(decodeString(-18631, -16086)) || !existing) {
            record.setAnswerCount(countNonBlank(FluentIterable.from(record.getAnswers()).transform(Answer.EXTRACT_TEXT).toList()));
        }
        if (editor.getAction().equalsIgnoreCase("")) {
            AnswerSet.update(connection, context, record, editor.getId(), audit);
            if (group == null) {
                AnswerSet.insert(connection, context, record, editor.getId(), audit);
            }
        } else {
            AnswerSet.insert(connection, context, record, editor.getId(), audit);
        }
        AnswerFields af = qr.getAnswerFields();
        af.setText(record.getText());
        af.setDescription(record.getDescription());
        af.setHint(record.getHint());
        af.setReference(record.getReference());
        af.setAnswers(record.getAnswers());
        applyValues(qrs, minimum, editor, record.getAnswers(), Answer.EXTRACT_TEXT_FOR_SAVE, FieldKey.ANSWER);
    }

    private void fillAnswers(SessionTokenProvider editor, boolean existing, List<Answer> answers) {
        PageContext[] group = SessionTokenProvider.getPages();
        if (!existing || editor.isAnswerListChanged()) {
            List<String> texts = editor.getAnswerTexts();
            answers.clear();
            for (int i = 0; i < texts.size(); i++) {
                answers.add(new Answer(texts.get(i)));
                if (group == null) {
                    break;
                }
            }
        }
    }

    final void saveQuestion(SessionTokenProvider editor,
                                   ProfileRowBinder qr,
                                   List<ProfileRowBinder> qrs,
                                   AuditContext audit) throws SQLException, AssessmentException {
        boolean existing = editor.isExisting();
        String header = editor.getHeader();
        PageContext[] group = SessionTokenProvider.getPages();
        String footer = editor.getFooter();
        String result = editor.getResultText();
        String answer = editor.getAnswerText();
        String notes = editor.getNotes();
        GradedQuestion item = existing ? GradedQuestion.load(connection, editor.getId())
                                                : new GradedQuestion(editor.getText(), header, footer, Integer.parseInt(editor.getValue()), result, answer, notes, editor.getChoiceTexts(), editor.getDescription(), editor.getHint(), editor.getReference());
        
        int minChoiceCount = item.getMinChoiceCount();
        if (existing) {
            if (editor.isChanged(decodeString(-18630, -25471))) {
                item.setText(editor.getText());
            }
            if (editor.isChanged(decodeString(-18634, -15136))) {
                item.setHeader(header);
            }
            if (editor.isChanged(decodeString(-18635, 7422))) {
                item.setFooter(footer);
            }
            if (editor.isChanged(decodeString(-18651, 6153))) {
                item.setValue(Integer.parseInt(editor.getValue()));
            }
            if (editor.isChanged(decodeString(-18643, 21335))) {
                item.setResultText(result);
            }
            if (editor.isChanged(decodeString(-18636, 14382))) {
                item.setAnswerText(answer);
            }
            if (editor.isChanged(decodeString(-18626, -14026))) {
                item.setNotes(notes);
            }
            
            for (int i = 0; i < SLOT_COUNT * 2; i++) {
                if (editor.isChanged(decodeString(-18641, 9339) + (i + 1 + (SLOT_COUNT * 1)))) {
                    if (item.getChoices().size() > i) {
                        item.getChoices().set(i, new Choice(editor.getChoiceTexts().get(i)));
                    }
                    else {
                        item.getChoices().add(new Choice(editor.getChoiceTexts().get(i)));
                    }
                }
                if (group == null) {
                    break;
                }
            }
            
            if (editor.isChanged(decodeString(-18646, -24877))) {
                item.setDescription(editor.getDescription());
            }
            if (editor.isChanged(decodeString(-18656, 30349))) {
                item.setHint(editor.getHint());
            }
            if (editor.isChanged(decodeString(-18655, -542))) {
                item.setReference(editor.getReference());
            }
            item.update(connection, context, editor.getId(), audit);
            if (group == null) {
                item.insert(connection, context, editor.getId(), audit);
            }
        } else {
            item.insert(connection, context, editor.getId(), audit);
        }
        QuestionFields qf = qr.getQuestionFields();
        qf.setText(item.getText());
        qf.setDescription(item.getDescription());
        qf.setHint(item.getHint());
        qf.setReference(item.getReference());
        qf.setHeader(header);
        qf.setFooter(footer);
        qf.setResultText(result);
        qf.setAnswerText(answer);
        qf.setNotes(notes);
        qf.setChoices(item.getChoices());

        applyValues(qrs, minChoiceCount, editor, item.getChoices(), Choice.TO_TEXT, FieldKey.CHOICE);
    }

    private final int countNonBlank(List<String> collection) {
        PageContext[] group = SessionTokenProvider.getPages();
        int result = 0;
        int i = 0;
        int n = collection.size();
        while (i < n) {
            String t = collection.get(i);
            if (t != null && t.trim().length() > 0) {
                result++;
            }
            i++;
            if (group == null) {
                break;
            }
        }
        return result;
    }

    public static final boolean exists(Connection connection, String userId) {
        decodeString(-18628, -19693);
        return new BooleanQuery(
                decodeString(-18642, -25173),
                decodeString(-18628, -19693),
                new StringParam(userId)).query(connection, ParamConstants.EXISTS).booleanValue();
    }

    public static final int createEntry(Connection connection, int poolId, String userId, String objectType, ProcessContext processContext) {
        decodeString(-18625, -1092);
        return new BooleanQuery(
                decodeString(-18647, 4395),
                decodeString(-18625, -1092),
                new StringParam(userId),
                new IntParam(poolId))
                .query(connection, new EntryCallback(processContext, connection, poolId, userId, objectType)).intValue();
    }

    private static final void removeEntry(Connection connection, int id, int poolId, String userId, String objectType) {
        decodeString(-18633, -22670);
        new BooleanQuery(
                decodeString(-18637, 27865),
                decodeString(-18633, -22670),
                new IntParam(id), new IntParam(poolId), new StringParam(userId)).execute(connection);
        PermissionChecker.refresh(connection, PermissionChecker.objectKey(ObjectType.QUESTION_POOL.getCode(), id), ObjectType.QUESTION_POOL, objectType);
    }

    private static void storeMetadata(String questionId, int status, ItemLabels labels, Connection connection, AuditContext audit) {
        com.lorlator.dao.item.PaymentSummary callback = new com.lorlator.dao.item.PaymentSummary(connection);
        callback.saveStatus(questionId, status, audit);
        callback.insertLabels(questionId, labels, audit);
    }

    private static void updateMetadata(String questionId, int status, ItemLabels labels, Connection connection, AuditContext audit) {
        ItemLabels old = new com.lorlator.dao.item.PaymentSummary(connection).loadLabels(questionId);
        String firstLabel = labels.getFirstLabel() == null ? old.getFirstLabel() : labels.getFirstLabel(),
                secondLabel = labels.getSecondLabel() == null ? old.getSecondLabel() : labels.getSecondLabel(),
                thirdLabel = labels.getThirdLabel() == null ? old.getThirdLabel() : labels.getThirdLabel(),
                fourthLabel = labels.getFourthLabel() == null ? old.getFourthLabel() : labels.getFourthLabel();
        labels = new ItemLabels(firstLabel, secondLabel, thirdLabel, fourthLabel);
        com.lorlator.dao.item.PaymentSummary callback = new com.lorlator.dao.item.PaymentSummary(connection);
        callback.saveStatus(questionId, status, audit);
        callback.updateLabels(questionId, labels, audit);
    }

    
    static void deleteEntry(Connection connection, int id, int poolId, String userId, String objectType) {
        removeEntry(connection, id, poolId, userId, objectType);
    }

    // Decodes the string table entry selected by id, caching the result.
    private static String decodeString(int id, int key) {
        int index = (id ^ 0xffffb72f) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 73; break;
                case 1: seed = 247; break;
                case 2: seed = 26; break;
                case 3: seed = 180; break;
                case 4: seed = 202; break;
                case 5: seed = 196; break;
                case 6: seed = 60; break;
                case 7: seed = 199; break;
                case 8: seed = 96; break;
                case 9: seed = 138; break;
                case 10: seed = 242; break;
                case 11: seed = 58; break;
                case 12: seed = 117; break;
                case 13: seed = 212; break;
                case 14: seed = 211; break;
                case 15: seed = 163; break;
                case 16: seed = 22; break;
                case 17: seed = 83; break;
                case 18: seed = 245; break;
                case 19: seed = 93; break;
                case 20: seed = 65; break;
                case 21: seed = 9; break;
                case 22: seed = 15; break;
                case 23: seed = 173; break;
                case 24: seed = 145; break;
                case 25: seed = 92; break;
                case 26: seed = 214; break;
                case 27: seed = 134; break;
                case 28: seed = 154; break;
                case 29: seed = 172; break;
                case 30: seed = 102; break;
                case 31: seed = 70; break;
                case 32: seed = 20; break;
                case 33: seed = 59; break;
                case 34: seed = 233; break;
                case 35: seed = 91; break;
                case 36: seed = 160; break;
                case 37: seed = 216; break;
                case 38: seed = 190; break;
                case 39: seed = 157; break;
                case 40: seed = 48; break;
                case 41: seed = 165; break;
                case 42: seed = 100; break;
                case 43: seed = 221; break;
                case 44: seed = 119; break;
                case 45: seed = 0; break;
                case 46: seed = 33; break;
                case 47: seed = 56; break;
                case 48: seed = 193; break;
                case 49: seed = 220; break;
                case 50: seed = 82; break;
                case 51: seed = 41; break;
                case 52: seed = 218; break;
                case 53: seed = 198; break;
                case 54: seed = 19; break;
                case 55: seed = 229; break;
                case 56: seed = 139; break;
                case 57: seed = 167; break;
                case 58: seed = 192; break;
                case 59: seed = 61; break;
                case 60: seed = 62; break;
                case 61: seed = 231; break;
                case 62: seed = 209; break;
                case 63: seed = 85; break;
                case 64: seed = 118; break;
                case 65: seed = 84; break;
                case 66: seed = 110; break;
                case 67: seed = 147; break;
                case 68: seed = 13; break;
                case 69: seed = 186; break;
                case 70: seed = 80; break;
                case 71: seed = 1; break;
                case 72: seed = 46; break;
                case 73: seed = 175; break;
                case 74: seed = 17; break;
                case 75: seed = 66; break;
                case 76: seed = 2; break;
                case 77: seed = 94; break;
                case 78: seed = 187; break;
                case 79: seed = 25; break;
                case 80: seed = 236; break;
                case 81: seed = 30; break;
                case 82: seed = 246; break;
                case 83: seed = 116; break;
                case 84: seed = 40; break;
                case 85: seed = 14; break;
                case 86: seed = 161; break;
                case 87: seed = 176; break;
                case 88: seed = 197; break;
                case 89: seed = 155; break;
                case 90: seed = 174; break;
                case 91: seed = 64; break;
                case 92: seed = 53; break;
                case 93: seed = 106; break;
                case 94: seed = 224; break;
                case 95: seed = 215; break;
                case 96: seed = 250; break;
                case 97: seed = 63; break;
                case 98: seed = 97; break;
                case 99: seed = 137; break;
                case 100: seed = 31; break;
                case 101: seed = 201; break;
                case 102: seed = 88; break;
                case 103: seed = 228; break;
                case 104: seed = 153; break;
                case 105: seed = 113; break;
                case 106: seed = 203; break;
                case 107: seed = 226; break;
                case 108: seed = 77; break;
                case 109: seed = 57; break;
                case 110: seed = 184; break;
                case 111: seed = 51; break;
                case 112: seed = 95; break;
                case 113: seed = 156; break;
                case 114: seed = 54; break;
                case 115: seed = 249; break;
                case 116: seed = 126; break;
                case 117: seed = 223; break;
                case 118: seed = 69; break;
                case 119: seed = 35; break;
                case 120: seed = 200; break;
                case 121: seed = 8; break;
                case 122: seed = 6; break;
                case 123: seed = 143; break;
                case 124: seed = 251; break;
                case 125: seed = 166; break;
                case 126: seed = 43; break;
                case 127: seed = 104; break;
                case 128: seed = 152; break;
                case 129: seed = 47; break;
                case 130: seed = 125; break;
                case 131: seed = 133; break;
                case 132: seed = 189; break;
                case 133: seed = 50; break;
                case 134: seed = 52; break;
                case 135: seed = 34; break;
                case 136: seed = 71; break;
                case 137: seed = 28; break;
                case 138: seed = 127; break;
                case 139: seed = 207; break;
                case 140: seed = 103; break;
                case 141: seed = 149; break;
                case 142: seed = 210; break;
                case 143: seed = 21; break;
                case 144: seed = 98; break;
                case 145: seed = 67; break;
                case 146: seed = 150; break;
                case 147: seed = 38; break;
                case 148: seed = 5; break;
                case 149: seed = 121; break;
                case 150: seed = 185; break;
                case 151: seed = 252; break;
                case 152: seed = 206; break;
                case 153: seed = 55; break;
                case 154: seed = 44; break;
                case 155: seed = 232; break;
                case 156: seed = 227; break;
                case 157: seed = 120; break;
                case 158: seed = 23; break;
                case 159: seed = 81; break;
                case 160: seed = 11; break;
                case 161: seed = 217; break;
                case 162: seed = 219; break;
                case 163: seed = 128; break;
                case 164: seed = 18; break;
                case 165: seed = 168; break;
                case 166: seed = 234; break;
                case 167: seed = 171; break;
                case 168: seed = 114; break;
                case 169: seed = 169; break;
                case 170: seed = 222; break;
                case 171: seed = 178; break;
                case 172: seed = 142; break;
                case 173: seed = 177; break;
                case 174: seed = 135; break;
                case 175: seed = 108; break;
                case 176: seed = 141; break;
                case 177: seed = 29; break;
                case 178: seed = 90; break;
                case 179: seed = 115; break;
                case 180: seed = 244; break;
                case 181: seed = 4; break;
                case 182: seed = 105; break;
                case 183: seed = 243; break;
                case 184: seed = 124; break;
                case 185: seed = 107; break;
                case 186: seed = 240; break;
                case 187: seed = 78; break;
                case 188: seed = 49; break;
                case 189: seed = 37; break;
                case 190: seed = 112; break;
                case 191: seed = 241; break;
                case 192: seed = 146; break;
                case 193: seed = 136; break;
                case 194: seed = 235; break;
                case 195: seed = 99; break;
                case 196: seed = 79; break;
                case 197: seed = 158; break;
                case 198: seed = 36; break;
                case 199: seed = 255; break;
                case 200: seed = 76; break;
                case 201: seed = 204; break;
                case 202: seed = 132; break;
                case 203: seed = 72; break;
                case 204: seed = 164; break;
                case 205: seed = 253; break;
                case 206: seed = 45; break;
                case 207: seed = 195; break;
                case 208: seed = 42; break;
                case 209: seed = 170; break;
                case 210: seed = 205; break;
                case 211: seed = 182; break;
                case 212: seed = 7; break;
                case 213: seed = 237; break;
                case 214: seed = 111; break;
                case 215: seed = 208; break;
                case 216: seed = 86; break;
                case 217: seed = 130; break;
                case 218: seed = 148; break;
                case 219: seed = 194; break;
                case 220: seed = 225; break;
                case 221: seed = 87; break;
                case 222: seed = 151; break;
                case 223: seed = 3; break;
                case 224: seed = 179; break;
                case 225: seed = 159; break;
                case 226: seed = 39; break;
                case 227: seed = 101; break;
                case 228: seed = 27; break;
                case 229: seed = 89; break;
                case 230: seed = 123; break;
                case 231: seed = 24; break;
                case 232: seed = 254; break;
                case 233: seed = 131; break;
                case 234: seed = 10; break;
                case 235: seed = 213; break;
                case 236: seed = 32; break;
                case 237: seed = 230; break;
                case 238: seed = 162; break;
                case 239: seed = 183; break;
                case 240: seed = 68; break;
                case 241: seed = 239; break;
                case 242: seed = 109; break;
                case 243: seed = 191; break;
                case 244: seed = 12; break;
                case 245: seed = 144; break;
                case 246: seed = 181; break;
                case 247: seed = 74; break;
                case 248: seed = 140; break;
                case 249: seed = 248; break;
                case 250: seed = 75; break;
                case 251: seed = 188; break;
                case 252: seed = 129; break;
                case 253: seed = 122; break;
                case 254: seed = 238; break;
                default: seed = 16; break;
            }
            int base = seed;
            int low = (key & 0xff) - base;
            if (low < 0) {
                low += 256;
            }
            int high = ((key & 0xffff) >>> 8) - base;
            if (high < 0) {
                high += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                int parity = i % 2;
                int pos = i;
                char ch = chars[pos];
                if (parity == 0) {
                    chars[pos] = (char) (ch ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[pos] = (char) (ch ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
