/*
 * Holds the question editor's state in package-private fields that callers set directly, as
 * SaveQuestion does for action, id, text and labels before handing the object to ItemPersister.
 * Fields that are not set keep the Java defaults of null, zero or false; the exceptions are the
 * three lists and the changed set, which start empty. The getters return the stored references, so
 * a caller that edits a returned list or array edits this state.
 */
package com.lorlator.assessment;

import com.lorlator.appl.question.ItemLabels;
import com.lorlator.view.PageContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The state of the question editor that {@link ItemPersister} saves: the item's row values, its texts, its answers
 * and choices, and which fields the author changed.
 */
final class SessionTokenProvider {

	/**
	 * A zero-length array has nothing to modify, so this one shared instance serves every call of
	 * getPages.
	 */
	private static final PageContext[] PAGES = new PageContext[0];

	String action;
	String id;
	String text;
	int filterCode;
	int status;
	float score;
	/**
	 * Boxed, so unlike score it can be null, and it starts as null.
	 */
	Float minimumScore;
	int level;
	String firstKey;
	String secondKey;
	String thirdKey;
	String category;
	int sequence;
	String comment;
	Calendar effectiveDate;
	int revision;
	List<String> attachments = new ArrayList<String>();
	/**
	 * Starts as null, as correctAnswers does, so a loop over either needs a null check first.
	 */
	int[] removedIds;
	ItemLabels labels;
	/**
	 * Final and never replaced. isChanged matches names with String equality, so case counts. No
	 * code here adds to the set, so it stays empty until a caller fills it.
	 */
	final Set<String> changed = new HashSet<String>();
	String value;
	String description;
	String hint;
	String reference;
	String flag;
	/**
	 * Kept apart from the changed set, and isChanged never reads it.
	 */
	boolean answerListChanged;
	List<String> choiceTexts = new ArrayList<String>();
	List<String> answerTexts = new ArrayList<String>();
	String[] correctAnswers;
	String header;
	String footer;
	boolean existing;
	String resultText;
	String answerText;
	String notes;

	/** The pages open on the editor; never null, so that the persister's loops run through. */
	static PageContext[] getPages() {
		return PAGES;
	}

	String getAction() {
		return action;
	}

	String getId() {
		return id;
	}

	String getText() {
		return text;
	}

	int getFilterCode() {
		return filterCode;
	}

	int getStatus() {
		return status;
	}

	float getScore() {
		return score;
	}

	Float getMinimumScore() {
		return minimumScore;
	}

	int getLevel() {
		return level;
	}

	String getFirstKey() {
		return firstKey;
	}

	String getSecondKey() {
		return secondKey;
	}

	String getThirdKey() {
		return thirdKey;
	}

	String getCategory() {
		return category;
	}

	int getSequence() {
		return sequence;
	}

	String getComment() {
		return comment;
	}

	Calendar getEffectiveDate() {
		return effectiveDate;
	}

	int getRevision() {
		return revision;
	}

	List<String> getAttachments() {
		return attachments;
	}

	int[] getRemovedIds() {
		return removedIds;
	}

	ItemLabels getLabels() {
		return labels;
	}

	/** Whether the author changed the field with the name. */
	boolean isChanged(String field) {
		return changed.contains(field);
	}

	String getValue() {
		return value;
	}

	String getDescription() {
		return description;
	}

	String getHint() {
		return hint;
	}

	String getReference() {
		return reference;
	}

	String getFlag() {
		return flag;
	}

	boolean isAnswerListChanged() {
		return answerListChanged;
	}

	List<String> getChoiceTexts() {
		return choiceTexts;
	}

	List<String> getAnswerTexts() {
		return answerTexts;
	}

	String[] getCorrectAnswers() {
		return correctAnswers;
	}

	String getHeader() {
		return header;
	}

	String getFooter() {
		return footer;
	}

	boolean isExisting() {
		return existing;
	}

	String getResultText() {
		return resultText;
	}

	String getAnswerText() {
		return answerText;
	}

	String getNotes() {
		return notes;
	}
}
