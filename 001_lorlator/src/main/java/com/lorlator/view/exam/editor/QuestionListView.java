/*
 * Collects everything an exam section's question list screen needs into final fields set once by
 * the constructor. The ten per-kind question lists are folded into one list in which each position
 * stands for a kind.
 */
package com.lorlator.view.exam.editor;

import com.lorlator.dao.bundle.ExamLanguageBundle;
import com.lorlator.appl.question.QuestionBankItem;
import com.lorlator.appl.question.QuestionEditor;
import com.lorlator.view.ContextView;

import java.util.List;
import java.util.Map;

/**
 * The question list of an exam section: the pools in the editor's slots, the active one's questions by kind,
 * the language bundles, the section's criteria and whether each listed question's media are there.
 */
public class QuestionListView implements ContextView {

	private final QuestionEditor editor;
	private final int[] slots;
	private final String examCode;
	private final int section;
	private final boolean poolPermitted;
	private final int activeSlot;
	private final boolean questionsShown;
	private final List<List<QuestionBankItem>> questionsByKind;
	private final List<String> poolBundles;
	private final List<ExamLanguageBundle> examBundles;
	private final List<Integer> criteria;
	private final boolean published;
	private final Map<String, Boolean> mediaPresent;
	private final boolean editable;

	/**
	 * Arguments are stored as given, with the arrays, the lists and the map kept as the caller's
	 * references.
	 */
	public QuestionListView(QuestionEditor editor, int[] slots, String examCode, int section, boolean poolPermitted,
			int activeSlot, boolean questionsShown, List<QuestionBankItem> essays, List<QuestionBankItem> multipleSelects,
			List<QuestionBankItem> fillIns, List<QuestionBankItem> multipleChoices, List<QuestionBankItem> essayChoices,
			List<QuestionBankItem> choiceSets, List<QuestionBankItem> jumbles, List<QuestionBankItem> audios,
			List<QuestionBankItem> dragAndDrops, List<QuestionBankItem> dropUps, List<String> poolBundles,
			List<ExamLanguageBundle> examBundles, List<Integer> criteria, boolean published, Map<String, Boolean> mediaPresent,
			boolean editable) {
		this.editor = editor;
		this.slots = slots;
		this.examCode = examCode;
		this.section = section;
		this.poolPermitted = poolPermitted;
		this.activeSlot = activeSlot;
		this.questionsShown = questionsShown;
		// The order matters: index 0 is essays, 1 multiple selects, 2 fill-ins, 3 multiple
		// choices, 4 essay choices, 5 choice sets, 6 jumbles, 7 audios, 8 drag-and-drops and 9
		// drop-ups, so get(3) returns the multipleChoices list. Arrays.asList gives a fixed-size
		// list: set works, add and remove throw, and null elements are kept.
		this.questionsByKind = java.util.Arrays.asList(essays, multipleSelects, fillIns, multipleChoices, essayChoices,
				choiceSets, jumbles, audios, dragAndDrops, dropUps);
		this.poolBundles = poolBundles;
		this.examBundles = examBundles;
		this.criteria = criteria;
		this.published = published;
		this.mediaPresent = mediaPresent;
		this.editable = editable;
	}
}
