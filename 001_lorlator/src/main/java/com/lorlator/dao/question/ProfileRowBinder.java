package com.lorlator.dao.question;

import com.lorlator.appl.question.QuestionMedia;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A question as {@link QuestionDao} stores it: its ids, who made it, the values of its fields, its media, and the
 * usage figures loaded with it.
 */
public class ProfileRowBinder {

	private final String id;
	private final String questionId;
	private final String createdBy;
	private final String userId;
	private final Map<QuestionField, String> values = new EnumMap<QuestionField, String>(QuestionField.class);
	private QuestionMedia media;
	private int usageCount;
	private int correctCount;
	private Timestamp lastUsed;
	private final SectionFields sectionFields = new SectionFields();
	private final OptionFields optionFields = new OptionFields();
	private final ChoiceFields choiceFields = new ChoiceFields();
	private final DisplayInfoFunction displayInfo = new DisplayInfoFunction();
	private final ScoreFields scoreFields = new ScoreFields();
	private final TimingFields timingFields = new TimingFields();
	private final AnswerFields answerFields = new AnswerFields();
	private final QuestionFields questionFields = new QuestionFields();
	private final Map<FieldKey, List<LocalizedStringFunction>> fieldsByKey =
			new EnumMap<FieldKey, List<LocalizedStringFunction>>(FieldKey.class);

	public ProfileRowBinder(String id, String questionId, String createdBy, String userId) {
		this.id = id;
		this.questionId = questionId;
		this.createdBy = createdBy;
		this.userId = userId;
		for (FieldKey key : FieldKey.values()) {
			fieldsByKey.put(key, new ArrayList<LocalizedStringFunction>());
		}
	}

	public String getId() {
		return id;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public String getUserId() {
		return userId;
	}

	/** Whether the question has the ids it is stored under. */
	public boolean isValid() {
		return id != null && questionId != null;
	}

	/** The field's value; blank where the question has none. */
	public String getValue(QuestionField field) {
		String value = values.get(field);
		return value == null ? "" : value;
	}

	public void setValue(QuestionField field, String value) {
		values.put(field, value);
	}

	public QuestionMedia getMedia() {
		return media;
	}

	public void setMedia(QuestionMedia media) {
		this.media = media;
	}

	public void setUsageCount(int usageCount) {
		this.usageCount = usageCount;
	}

	public void setCorrectCount(int correctCount) {
		this.correctCount = correctCount;
	}

	public void setLastUsed(Timestamp lastUsed) {
		this.lastUsed = lastUsed;
	}

	/** The texts of the question's parts, as this view of the question shows them. */
	public SectionFields getSectionFields() {
		return sectionFields;
	}

	public OptionFields getOptionFields() {
		return optionFields;
	}

	public ChoiceFields getChoiceFields() {
		return choiceFields;
	}

	public DisplayInfoFunction getDisplayInfo() {
		return displayInfo;
	}

	public ScoreFields getScoreFields() {
		return scoreFields;
	}

	public TimingFields getTimingFields() {
		return timingFields;
	}

	public AnswerFields getAnswerFields() {
		return answerFields;
	}

	public QuestionFields getQuestionFields() {
		return questionFields;
	}

	/** The numbered fields that the view shows, by kind; each list is in the fields' order. */
	public Map<FieldKey, List<LocalizedStringFunction>> getFieldsByKey() {
		return fieldsByKey;
	}
}
