/*
 * Handles the succession-planning part of an appraisal form: editable questions (promotion
 * potential, retention risk or reason for leaving), each with scored answer rows, plus a
 * per-question answer choice that is stored in a PlanSnapshot. The flow runs as follows. addFields
 * draws the editing table, whose request-parameter names loadFrom later reads back. loadFrom
 * replaces the questions and answers fields only when validateAnswers accepts the result. render
 * shows one radio group per question, save writes the chosen answer ids through PlanDao, and
 * isHidden and isApplicable decide who sees or must fill the section. Parameter names and resource
 * keys come from decode, which caches its results in a static table. Most loops also call
 * FormSection.controlFlags(), and when that returns null they stop after one pass.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import com.lorlator.dao.plan.PlanDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.FormElements;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.table.TableStyler;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.ComponentActionItem;
import com.lorlator.view.component.button.ActionButton;
import com.lorlator.view.component.menu.ActionMenu;
import com.lorlator.view.component.button.Alignment;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.component.event.ActionListener;
import com.lorlator.view.component.event.EventType;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.form.FormField;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.widget.SelectField;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.I;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public class SuccessionPlanningSection extends FormSection {
	private static final String SECTION_KEY;
	/**
	 * The value 1 seeds the question sort counter in loadFrom, the answer counter in
	 * collectAnswers and the label counter sequenceNumber.
	 */
	private static final int STATE_ENTERED = 1;
	private static final int STATE_COMPLETE = 4;
	private static final int STATE_SAVED = 2;
	private static final String QUESTION_PARAM_PREFIX;
	private static final String ANSWER_PARAM_PREFIX;
	private static final String SCORE_PARAM_PREFIX;
	private static final String ANSWER_VALUE_PREFIX;
	private static final String ROW_PARAM_PREFIX;
	private static final String ATTRIBUTE_NAME;
	/**
	 * Both lists are replaced only at the end of a loadFrom whose result passes validateAnswers.
	 * When either list is null, render and renderQuestionAnswers return an empty container.
	 */
	private List<QuestionItem> questions;
	private List<Answer> answers;
	private RoleResolver roleResolver;
	/**
	 * Starts as the value passed to the constructor and may be null. save inserts a fresh snapshot
	 * when it is null and otherwise builds a replacement and updates it.
	 */
	private PlanSnapshot snapshot;
	private Appraisee position;
	/**
	 * Label counter for question headings. Only the constructor resets it, so numbering on one
	 * instance carries on from one rendering call to the next.
	 */
	private Integer sequenceNumber;

	public SuccessionPlanningSection(final String id, final String name,
			final String label, final String helpUrl, final int sortOrder,
			final List<Appraisee> appraisees,
			final RoleResolver roleResolver, final String separator,
			final Appraisee position, final List<Answer> answers,
			final List<QuestionItem> items, final PlanSnapshot snapshot) {
		super(id, ScreenType.SUCCESSION_PLANNING, name, label, helpUrl, sortOrder,
				appraisees, separator);
		this.roleResolver = roleResolver;
		this.position = position;
		// Question headings start at number 1.
		this.sequenceNumber = STATE_ENTERED;
		this.questions = items;
		this.answers = answers;
		this.snapshot = snapshot;
	}

	public PlanSnapshot getSnapshot() {
		return this.snapshot;
	}

	@Override
	protected FormSection loadFrom(final TransactionContext context,
			final ScaleCatalog resolver, final PositionLookup lookup) {
		// Reads the same parameter name the position picker in addSectionFields writes, so a
		// submitted form round-trips the selected position.
		this.position = lookup.find(context
				.getStringParameter(decode(-3549, -28836)));
		this.roleResolver = RoleResolver.parse(context
				.getStringParameter(decode(-3562, -22590)));
		final List<QuestionItem> qts = new ArrayList<QuestionItem>();
		final List<Answer> ans = new ArrayList<Answer>();
		// Question ids sent under this multi-valued parameter are skipped below, so those
		// questions and their answers are left out of the new lists.
		final List<String> rqt = Arrays.asList(context
				.getUtf8ParameterValues(decode(-3553, -29901)));
		final String[] flags = FormSection.controlFlags();
		// Answer ids in this list are passed to collectAnswers, which drops them from the rebuilt
		// answers.
		final List<String> ra = Arrays.asList(context
				.getUtf8ParameterValues(decode(-3581, 17134)));
		// Running sort order for the rebuilt questions, starting at 1 and increasing with each
		// question that is kept.
		int ctr = STATE_ENTERED;
		if (this.questions != null) {
			final Iterator<QuestionItem> iterator = this.questions.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				final QuestionItem q = iterator.next();
				if (!rqt.contains(q.getId())) {
					// Submitted question text, read from the text-area name that
					// renderQuestionAnswers builds from this prefix and the question id.
					final String qt = context
							.getStringParameter(decode(-3538, -9687) + q.getId());
					QuestionType qtt = QuestionType.fromValue(context
							.getStringParameter(decode(-3566, -11411) + q.getId()));
					// An absent or unrecognised submitted type falls back to the stored type, so a
					// question whose type select was disabled keeps its type.
					if (qtt == null) {
						qtt = q.getType();
					}
					try {
						if (StringUtils.isNotBlank(qt) && qtt != null) {
							// When collectAnswers accepts at least two answer rows, the question
							// takes the submitted text and type. Otherwise it is kept with its
							// stored text and type, and collectAnswers has already restored its
							// stored answers.
							if (collectAnswers(context, q.getId(), ra, ans, qtt,
									true)) {
								qts.add(new QuestionItem(q.getId(), getId(), qt,
										ctr++, qtt, false));
								if (flags != null) {
									continue;
								}
							}
							qts.add(new QuestionItem(q.getId(), getId(), q.getText(),
									ctr++, q.getType(), false));
							if (flags != null) {
								continue;
							}
						}
						// Reached when the text is blank or no type is known. With false,
						// collectAnswers adds nothing to ans, so the question is dropped along
						// with its answers.
						collectAnswers(context, q.getId(), ra, ans, qtt, false);
					} catch (final NumberFormatException e) {
						throw rethrow(e);
					}
				}
			} while (flags != null);
		}
		// Indexes of questions added from the blank template of renderQuestionBlock, whose type
		// and text fields are read just below.
		final List<Integer> nqtl = this.collectIndexes(context,
				decode(-3531, -16559), decode(-3571, 3818));
		// Sorting keeps new questions in form order, so their sort numbers follow the index order,
		// e.g. indexes 3 and 1 become items 1 then 3.
		Collections.sort(nqtl);
		for (final Integer nq : nqtl) {
			final String qt2 = context.getStringParameter(decode(-3527, 16638)
					+ nq);
			final QuestionType qtt2 = QuestionType.fromValue(context
					.getStringParameter(decode(-3580, -21064) + nq));
			try {
				// A new question is added only with text, a known type and at least two accepted
				// answers. Its id is the index as text and its last flag is true.
				if (StringUtils.isNotBlank(qt2) && qtt2 != null
						&& this.collectAnswers(context, nq + "", ra, ans, qtt2,
								true)) {
					qts.add(new QuestionItem(nq + "", getId(), qt2, ctr++, qtt2,
							true));
				}
			} catch (final NumberFormatException e2) {
				throw rethrow(e2);
			}
			if (flags == null) {
				break;
			}
		}
		try {
			// If validation fails, the method returns without touching the fields, so the section
			// keeps its previous questions and answers and the whole submission is discarded.
			if (!this.validateAnswers(qts, ans)) {
				return this;
			}
		} catch (final NumberFormatException e3) {
			throw rethrow(e3);
		}
		this.questions = qts;
		this.answers = ans;
		return this;
	}

	/**
	 * Splits the questions into promotion-potential and retention-risk groups and accepts only
	 * when both groups pass hasAnswerChange. Reason-for-leaving questions are not checked.
	 */
	private boolean validateAnswers(final List<QuestionItem> questions,
			final List<Answer> answers) {
		final List<QuestionItem> pp = new ArrayList<QuestionItem>();
		final String[] flags = FormSection.controlFlags();
		final List<QuestionItem> rr = new ArrayList<QuestionItem>();
		for (final QuestionItem q : questions) {
			if (q.getType() == QuestionType.QUESTION_TYPE_PROMOTION_POTENTIAL) {
				pp.add(q);
			} else if (q.getType() == QuestionType.QUESTION_TYPE_RETENTION_RISK) {
				rr.add(q);
			}
			if (flags == null) {
				break;
			}
		}
		try {
			if (this.hasAnswerChange(pp, answers)
					&& this.hasAnswerChange(rr, answers)) {
				return true;
			}
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		return false;
	}

	/**
	 * Returns true for an empty group. Otherwise it returns true as soon as a question's answers
	 * show two different scores. Example: scores 1.0 and 1.0 give false, and 1.0 and 2.0 give
	 * true. A group whose questions all have uniform scores fails.
	 */
	private boolean hasAnswerChange(final List<QuestionItem> questions,
			final List<Answer> answers) {
		final String[] flags = FormSection.controlFlags();
		if (questions.isEmpty()) {
			return true;
		}
		for (final QuestionItem q : questions) {
			Double cs = null;
			for (final Answer a : answers) {
				if (a.getQuestionId().equals(q.getId())) {
					if (cs == null) {
						cs = Double.valueOf(a.getScore());
					} else if (!cs.equals(a.getScore())) {
						return true;
					}
				}
				if (flags == null) {
					break;
				}
			}
			if (flags == null) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Builds the list of numeric indexes from request parameter names that start with indexPrefix
	 * but not with excludeAnswerPrefix. The exclusion keeps the other family of names out when
	 * both share leading text.
	 */
	private List<Integer> collectIndexes(final TransactionContext context,
			final String indexPrefix, final String excludeAnswerPrefix) {
		final String[] flags = FormSection.controlFlags();
		final List<Integer> nqtl = new ArrayList<Integer>();
		final Enumeration<?> names = context.getParameterNames();
		while (names.hasMoreElements()) {
			final String name = (String) names.nextElement();
			try {
				if (name.startsWith(indexPrefix)
						&& !name.startsWith(excludeAnswerPrefix)) {
					// Skips one character after the prefix and parses the rest as an int. A tail
					// that is not a number raises NumberFormatException to the caller.
					nqtl.add(Integer.parseInt(name.substring(indexPrefix.length() + 1)));
				}
			} catch (final NumberFormatException e) {
				throw rethrow(e);
			}
			if (flags == null) {
				break;
			}
		}
		return nqtl;
	}

	/**
	 * Rebuilds the answers of question qid into the caller's answers list and reports whether the
	 * edit was accepted. With isDeleted false it only returns false and adds nothing. With true it
	 * merges edited stored answers with new template rows. At least two accepted rows replace the
	 * stored answers, and fewer restore the stored ones.
	 */
	private boolean collectAnswers(final TransactionContext context,
			final String qid, final List<String> rans,
			final List<Answer> answers, final QuestionType qtt,
			final boolean isDeleted) {
		// Starts at 1 and is raised with each answer placed in ans, so it doubles as the sort
		// order of the rebuilt answers.
		int actrl = STATE_ENTERED;
		final String[] flags = FormSection.controlFlags();
		final List<Answer> ans = new ArrayList<Answer>();
		final List<Answer> dans = new ArrayList<Answer>();
		if (this.answers != null) {
			final Iterator<Answer> iterator = this.answers.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				final Answer a = iterator.next();
				try {
					// With isDeleted false, matching answers are copied, but the early return
					// below discards these lists.
					if (a.getQuestionId().equals(qid) && !isDeleted) {
						ans.add(new Answer(a.getId(), qid, a.getText(), actrl++,
								a.getScore()));
						dans.add(a);
						if (flags != null) {
							continue;
						}
					}
				} catch (final NumberFormatException e) {
					throw rethrow(e);
				}
				try {
					// Answers of other questions, and those whose ids the form asked to remove,
					// are left out of both ans and dans.
					if (!a.getQuestionId().equals(qid) || rans.contains(a.getId())) {
						continue;
					}
				} catch (final NumberFormatException e) {
					throw rethrow(e);
				}
				// Text and score of a stored answer, read from the names renderQuestionAnswers
				// gives its existing rows: prefix, question id, then answer id.
				final String at = context
						.getStringParameter(decode(-3547, 726) + qid + ""
								+ a.getId());
				final String atw = context
						.getStringParameter(decode(-3584, -2496) + qid + ""
								+ a.getId());
				double v = 0.0;
				boolean nan = false;
				// The stored answer is recorded before any check, so the fallback at the end can
				// restore it unchanged.
				dans.add(a);
				try {
					// A score that does not parse marks the row as not-a-number instead of failing
					// the load.
					v = Double.parseDouble(atw);
				} catch (final NumberFormatException nfe) {
					nan = true;
				}
				try {
					// A row is accepted with its new text when the text is not blank and either
					// the question is reason-for-leaving, where the score is ignored, or the score
					// parsed and is zero or more. Example: text "x" with score "-1" fails here.
					if (StringUtils.isNotBlank(at)
							&& (qtt == QuestionType.QUESTION_TYPE_REASON_LEAVING
									|| (!nan && v >= 0.0))) {
						ans.add(new Answer(a.getId(), qid, at, actrl++, v));
						if (flags != null) {
							continue;
						}
					}
					// A row that fails the rule but has some input keeps its stored text and score
					// and still counts toward the total. A row with both fields blank is dropped.
					if (StringUtils.isNotBlank(at)
							|| StringUtils.isNotBlank(atw)) {
						ans.add(new Answer(a.getId(), qid, a.getText(), actrl++, a
								.getScore()));
					}
				} catch (final NumberFormatException e2) {
					throw rethrow(e2);
				}
			} while (flags != null);
		}
		try {
			// Only the isDeleted path goes on to read new rows and write to answers.
			if (!isDeleted) {
				return false;
			}
		} catch (final NumberFormatException e3) {
			throw rethrow(e3);
		}
		// Indexes of blank rows filled in on the form, whose names are the prefix, the question id
		// and the row number.
		final List<Integer> aqtl = this.collectIndexes(context,
				decode(-3525, -1472) + qid, decode(-3561, -24751)
						+ qid);
		Collections.sort(aqtl);
		for (final Integer na : aqtl) {
			final String at2 = context.getStringParameter(decode(-3525, -1472) + qid
					+ "" + na);
			final String atw2 = context
					.getStringParameter(decode(-3561, -24751) + qid
							+ "" + na);
			double v2 = 0.0;
			boolean nan2 = false;
			try {
				v2 = Double.parseDouble(atw2);
			} catch (final NumberFormatException nfe2) {
				nan2 = true;
			}
			try {
				if (StringUtils.isNotBlank(at2)
						&& (qtt == QuestionType.QUESTION_TYPE_REASON_LEAVING
								|| (!nan2 && v2 >= 0.0))) {
					// A null id marks an answer that does not exist in storage yet.
					ans.add(new Answer(null, qid, at2, actrl++, v2));
				}
			} catch (final NumberFormatException e4) {
				throw rethrow(e4);
			}
			if (flags == null) {
				break;
			}
		}
		// The counter exceeds 2 once two answers are accepted. Example: one edited row and one new
		// row give 3, which is true. A single row gives 2, which is false.
		final boolean isChanged = actrl > 2;
		try {
			if (isChanged) {
				answers.addAll(ans);
				if (flags != null) {
					return isChanged;
				}
			}
		} catch (final NumberFormatException e5) {
			throw rethrow(e5);
		}
		// Not enough rows were accepted, so the stored answers for this question, less those
		// marked for removal, go back to the caller.
		answers.addAll(dans);
		return isChanged;
	}

	/**
	 * Collects, for each question id, the submitted value of that question's radio group (the
	 * selected answer id) and stores the map in a PlanSnapshot. Nothing is saved when there are no
	 * questions or the section is hidden for the viewer.
	 */
	@Override
	public void save(final TransactionContext context, final Appraisal appraisal,
			final boolean bln) {
		final String[] flags = FormSection.controlFlags();
		try {
			if (this.questions == null || this.isHidden(appraisal)) {
				return;
			}
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		final Map<String, String> values = new HashMap<String, String>();
		for (final QuestionItem q : this.questions) {
			final String qid = q.getId();
			// Uses the same parameter name as the radio group in render, so the value is the id of
			// the checked answer, or null when none is checked.
			values.put(qid, context.getStringParameter(decode(-3538, -9687) + qid));
			if (flags == null) {
				break;
			}
		}
		final PlanDao dao = new PlanDao(context.getConnection(), context.getIDManager());
		try {
			// First save: a new snapshot tied to this appraisal and section is inserted and the
			// method returns.
			if (this.snapshot == null) {
				this.snapshot = new PlanSnapshot(appraisal.getId(), getId(),
						values);
				dao.insert(this.snapshot);
				if (flags != null) {
					return;
				}
			}
		} catch (final NumberFormatException e2) {
			throw rethrow(e2);
		}
		// Later saves keep the appraisal and section ids of the existing snapshot and only replace
		// the answer map.
		this.snapshot = new PlanSnapshot(PlanSnapshot.appraisalIdOf(this.snapshot),
				PlanSnapshot.sectionIdOf(this.snapshot), values);
		dao.update(this.snapshot);
	}

	/**
	 * Builds the answer-choice view. Questions are drawn only when the viewer's roles exclude the
	 * appraisee or bln is true, and otherwise the container comes back empty.
	 */
	@Override
	public Element render(final PageContext pageContext, final String prefix,
			final Appraisal appraisal, final boolean isUpdate, final boolean isPreview,
			final boolean bln) {
		final String[] flags = FormSection.controlFlags();
		final Div div = this.createContainer(pageContext, null);
		try {
			if (this.questions == null || this.answers == null) {
				return div;
			}
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		try {
			if (this.isNotSelfAppraisal(appraisal) || bln) {
				try {
					// Passing false as the third flag makes isApplicable treat a hidden section as
					// applicable, so the notice appears only when a visible section lacks a
					// complete snapshot for the matching position.
					if (isUpdate && !this.isApplicable(appraisal, isPreview,
							false, true)) {
						final P pe = new P();
						pe.addElement(pageContext
								.getResourceString(decode(-3528, 12855)))
								.setClass(decode(-3523, 5889));
						div.addElement(pe);
					}
				} catch (final NumberFormatException e2) {
					throw rethrow(e2);
				}
				for (final QuestionItem q : this.questions) {
					final Div subDiv = new Div();
					subDiv.setClass(decode(-3532, 4469));
					final Label lbl = new Label();
					lbl.addElement(q.getText());
					subDiv.addElement(lbl);
					final String questionId = q.getId();
					// Inputs are disabled for viewers for whom the section is hidden, and in
					// preview.
					final boolean isDisabled = this.isHidden(appraisal)
							|| isPreview;
					for (final Answer a : this.answers) {
						if (a.getQuestionId().equals(questionId)) {
							final String qid = a.getId();
							final String name = decode(-3538, -9687) + q.getId();
							// All answers of one question share one group name, so only one can be
							// checked. The value is the answer id, which save later stores, and
							// isAnswerSaved pre-checks the stored choice.
							final FormField field = FormElements.radioButton(a.getId(), name, a.getId(),
									this.isAnswerSaved(questionId, qid), a.getText());
							field.getInput().setDisabled(isDisabled);
							field.getInput().setClass(decode(-3582, 14158));
							subDiv.addElement(field.toElement());
						}
						if (flags == null) {
							break;
						}
					}
					div.addElement(subDiv);
					if (flags == null) {
						break;
					}
				}
			}
		} catch (final NumberFormatException e3) {
			throw rethrow(e3);
		}
		return div;
	}

	/**
	 * True only when a snapshot exists and its stored value for question qid equals the answer id
	 * passed as none.
	 */
	private boolean isAnswerSaved(final String qid, final String none) {
		try {
			if (this.snapshot == null) {
				return false;
			}
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		final Map<String, String> snapshotAnswers = this.snapshot
				.getAnswers();
		return none.equals(snapshotAnswers.get(qid));
	}

	/**
	 * Prepends a fixed prefix to the name. The result is used as onchange and click handler text.
	 */
	private String scriptCall(final String name) {
		return decode(-3544, -31283) + name;
	}

	/**
	 * Checks run in order. The section counts as applicable when hidden (unless bln2), when not
	 * shown to the appraisee, or when the appraisee is not this section's position. Otherwise it
	 * needs a snapshot with an answer for every question.
	 */
	@Override
	public boolean isApplicable(final Appraisal appraisal, final boolean bln,
			final boolean bln2, final boolean bln3) {
		try {
			if (this.isHidden(appraisal) && !bln2) {
				return true;
			}
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		try {
			if (!this.isShownTo(appraisal.getAppraisee())) {
				return true;
			}
		} catch (final NumberFormatException e2) {
			throw rethrow(e2);
		}
		final Appraisee fa = appraisal.getAppraisee();
		try {
			if (!fa.equals(this.getPosition())) {
				return true;
			}
			// Reached only for the matching position, where a missing snapshot or any unanswered
			// question makes the section not applicable.
			if (this.snapshot == null || !this.hasAllAnswers()) {
				return false;
			}
		} catch (final NumberFormatException e3) {
			throw rethrow(e3);
		}
		return true;
	}

	/**
	 * Requires a non-null snapshot, since its map is read before the questions are checked. Null
	 * questions count as fully answered.
	 */
	private boolean hasAllAnswers() {
		final String[] flags = FormSection.controlFlags();
		final Map<String, String> snapshotAnswers = this.snapshot
				.getAnswers();
		try {
			if (this.questions == null) {
				return true;
			}
		} catch (final NumberFormatException e2) {
			throw rethrow(e2);
		}
		for (final QuestionItem question : this.questions) {
			try {
				// A key that is missing and a key mapped to null both count as unanswered.
				if (snapshotAnswers.get(question.getId()) == null || !snapshotAnswers
						.keySet().contains(question.getId())) {
					return false;
				}
			} catch (final NumberFormatException e) {
				throw rethrow(e);
			}
			if (flags == null) {
				return true;
			}
		}
		return true;
	}

	/**
	 * True only for a non-empty role set without the appraisee role. A null or empty set gives
	 * false.
	 */
	@Override
	public boolean isNotSelfAppraisal(final Appraisal appraisal) {
		try {
			if (appraisal.getRoles() != null && !appraisal.getRoles().isEmpty()
					&& !appraisal.getRoles().contains(AppraisalRole.APPRAISEE)) {
				return true;
			}
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		return false;
	}

	/**
	 * Roles are tested in a fixed order. No roles means hidden unless the resolver matches, and
	 * the appraisee role hides at once. The appraiser role defers to the resolver, and the
	 * super-appraiser role is visible only if the resolver holds an appraiser role.
	 */
	@Override
	public boolean isHidden(final Appraisal appraisal) {
		try {
			if (appraisal.getRoles() == null || appraisal.getRoles().isEmpty()) {
				// The null or empty role collection itself is handed to containsAny, so the result
				// depends on how the resolver treats that input.
				return !this.roleResolver.containsAny(appraisal.getRoles());
			}
		} catch (final NumberFormatException e3) {
			throw rethrow(e3);
		}
		try {
			// Tested first, so a set holding both appraisee and appraiser roles is hidden.
			if (appraisal.getRoles().contains(AppraisalRole.APPRAISEE)) {
				return true;
			}
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		try {
			if (appraisal.getRoles().contains(AppraisalRole.APPRAISER)) {
				return !this.roleResolver.containsAny(appraisal.getRoles());
			}
		} catch (final NumberFormatException e3) {
			throw rethrow(e3);
		}
		try {
			if (appraisal.getRoles().contains(AppraisalRole.SUPER_APPRAISER)) {
				try {
					if (this.roleResolver.contains(AppraisalRole.APPRAISER)
							|| this.roleResolver.contains(
									AppraisalRole.SUPER_APPRAISER)) {
						return false;
					}
				} catch (final NumberFormatException e2) {
					throw rethrow(e2);
				}
				return true;
			}
		} catch (final NumberFormatException e4) {
			throw rethrow(e4);
		}
		return false;
	}

	/**
	 * Preview mode with update off, so radio buttons are disabled and no applicability notice is
	 * added.
	 */
	@Override
	public Element renderReadOnly(final PageContext pageContext, final Appraisal appraisal,
			final boolean bln) {
		return this.render(pageContext, null,
				appraisal, false, true, false);
	}

	/**
	 * Editor layout: the general settings fieldset first, then the questions table.
	 */
	@Override
	public void addFields(final Div div, final PageContext pageContext,
			final AppraisalScores scores,
			final Map<String, RatingScale> scaleMap, final PositionLookup lookup) {
		this.addSectionFields(pageContext, div, lookup);
		this.renderScores(pageContext, div, scores);
	}

	/**
	 * The returned empty list is immutable.
	 */
	@Override
	public List<String> getMessages() {
		return Collections.emptyList();
	}

	/**
	 * Adds the title, section details, role scope selector and position picker in one fieldset.
	 */
	private void addSectionFields(final PageContext pageContext, final Div formSection,
			final PositionLookup lookup) {
		final FieldSet fieldSet = FormElements.fieldSet(pageContext
				.getBundle().getString(decode(-3578, -11261)));
		fieldSet.addElement(this.renderSectionDetails(pageContext, this, lookup));
		fieldSet.addElement(this.renderScopeSelector(pageContext, this.roleResolver,
				true));
		final Div posDiv = new Div();
		// The picker writes the parameter that loadFrom reads to resolve the position.
		final PositionPicker positionPicker = new PositionPicker(lookup);
		posDiv.addElement(positionPicker
				.build(pageContext.getBundle(),
						decode(-3565, 625),
						decode(-3549, -28836),
						(this.position == null) ? null : this.position, false)
				.toElement());
		posDiv.setClass(decode(-3574, -1130));
		fieldSet.addElement(posDiv);
		formSection.addElement(fieldSet);
	}

	/**
	 * Builds the three-option question-type select. The promotion-potential option is preselected
	 * when selected is null, so template questions default to that type.
	 */
	private final SelectField buildTypeSelect(final QuestionType selected,
			final Locale locale, final String prefix, final String id) {
		final List<Option> options = new ArrayList<Option>();
		final Option optPP = new Option();
		try {
			optPP.setSelected(selected == null
					|| selected == QuestionType.QUESTION_TYPE_PROMOTION_POTENTIAL);
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		optPP.setValue(QuestionType.QUESTION_TYPE_PROMOTION_POTENTIAL
				.getValue());
		optPP.setTagText(LocaleBundles.getString(
				decode(-3529, -32763), locale));
		options.add(optPP);
		final Option optRR = new Option();
		try {
			optRR.setSelected(selected != null && selected == QuestionType.QUESTION_TYPE_RETENTION_RISK);
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		optRR.setValue(QuestionType.QUESTION_TYPE_RETENTION_RISK
				.getValue());
		optRR.setTagText(LocaleBundles.getString(
				decode(-3551, 20759), locale));
		options.add(optRR);
		final Option optRL = new Option();
		try {
			optRL.setSelected(selected != null && selected == QuestionType.QUESTION_TYPE_REASON_LEAVING);
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		optRL.setValue(QuestionType.QUESTION_TYPE_REASON_LEAVING
				.getValue());
		optRL.setTagText(LocaleBundles.getString(
				decode(-3550, -19378), locale));
		options.add(optRL);
		final SelectField field = new SelectField(prefix, id,
				prefix, options, locale);
		field.getLabelElement().addElement(FormElements.requiredMarker());
		field.getLabelElement().setClass(decode(-3583, 28019));
		// The select's name prefix is appended to the handler text, so the script call identifies
		// which question changed.
		field.getSelect().setOnChange(this.scriptCall(decode(-3579, 10960) + prefix + ""));
		return field;
	}

	/**
	 * Required text area for question text. In renderQuestionAnswers the current question text is
	 * passed as id.
	 */
	private final CellModel buildTextArea(final String prefix, final String id,
			final PageContext pageContext, final Locale locale) {
		final CellModel field = FormElements
				.textArea(prefix, id, 1000, 50,
						pageContext.getBundle().getString(
								decode(-3575, -2457)));
		field.setRequired(pageContext.getBundle());
		return field;
	}

	/**
	 * Draws a blank question template with type select, text area and four answer rows. Field
	 * names end in sequence and the row number, the pattern loadFrom and collectAnswers read for
	 * new questions and answers.
	 */
	protected Element renderQuestionBlock(final PageContext pageContext,
			final int sequence) {
		final Locale locale = pageContext.getLocale();
		final Div block = new Div();
		// The id is fixed, so every block made here shares it.
		block.setID(decode(-3533, 28456));
		block.setClass(decode(-3546, -14234));
		final Label qlbl = new Label();
		final String prefix = pageContext.getResourceString(decode(-3568, -12790));
		// Reads the counter then advances it, so the next heading gets the following number.
		final Integer number = this.sequenceNumber;
		this.sequenceNumber = this.sequenceNumber + 1;
		qlbl.addElement(MessageFormat.format(prefix, new Object[] { "" + number }));
		qlbl.setClass(decode(-3524, -4784));
		block.addElement(qlbl);
		final ActionMenu menu = this.buildActionMenu(pageContext,
				sequence + "", true, false);
		block.addElement(menu.generate());
		final SelectField qtype = this.buildTypeSelect(null, locale,
				decode(-3580, -21064) + sequence, pageContext.getResourceString(decode(-3541,
						17839)));
		block.addElement(qtype.toElement());
		final String[] flags = FormSection.controlFlags();
		// Same text prefix and sequence that loadFrom reads for new questions, paired with the
		// type select above.
		final CellModel qText = this.buildTextArea(decode(-3527, 16638) + sequence, "", pageContext, locale);
		block.addElement(qText.toElement());
		final Label albl = new Label();
		albl.addElement(pageContext.getResourceString(decode(-3522, -28150)))
				.addElement(FormElements.requiredMarker());
		block.addElement(albl);
		final TableStyler styler = new TableStyler();
		final Table table = new Table();
		final HeaderCell columnValueLabel = new HeaderCell(
				pageContext.getResourceString(decode(-3573, -19150)));
		columnValueLabel.setID(decode(-3543, -27525));
		table.addElement(new TR()
				.addElement(
						new HeaderCell(pageContext
								.getResourceString(decode(-3542, 10403))))
				.addElement(columnValueLabel)
				.addElement(new HeaderCell("").setStyle(decode(-3548, -15954))));
		TableStyler.style(table);
		// Exactly four rows. Rows 1 and 2 are required, and rows 3 and 4 get a remove icon.
		for (int i = 0; i < 4; ++i) {
			final int sc = i + 1;
			final CellModel cName = FormElements
					.textArea(decode(-3525, -1472) + sequence + ""
							+ sc, "", 1000, 50, "");
			final CellModel cValue = FormElements
					.textArea(decode(-3561, -24751) + sequence + ""
							+ sc, "", 1000,
							10, "");
			if (sc <= 2) {
				cName.setRequired(pageContext.getBundle());
				cValue.setRequired(pageContext.getBundle());
			}
			final TR row = new TR();
			// Only the fourth row's inputs are wrapped by the styler.
			row.addElement(((sc == 4) ? new TD(
					styler.wrap(cName.getInput()))
					: new TD(cName.getInput())));
			row.addElement(((sc == 4) ? new TD(
					styler.wrap(cValue.getInput()))
					: new TD(cValue.getInput())));
			if (sc > 2) {
				final I sym = new I();
				sym.setClass(decode(-3572, 1867));
				if (sc == 4) {
					sym.setStyle(decode(-3526, 3974));
				}
				final A anc = new A();
				anc.addElement(sym).setTitle(
						pageContext.getBundle().getString(
								decode(-3567, -13497)));
				row.addElement(new TD(anc));
			}
			table.addElement(row);
			if (flags == null) {
				break;
			}
		}
		block.addElement(table);
		block.addElement(new HR());
		return block;
	}

	/**
	 * Adds a left-aligned plus-icon button whose click runs the script call.
	 */
	protected Element renderAddButton(final PageContext pageContext) {
		final Div div = new Div();
		final ActionButton addNewAction = ActionButton.create(
				decode(-3564, -23992), pageContext
				.getBundle().getString(decode(-3558, 16573)),
				IconType.PLUS);
		addNewAction.addListener(new ActionListener(EventType.CLICK, this.scriptCall(
				decode(-3530, 20958))));
		addNewAction.setAlignment(Alignment.LEFT);
		div.addElement(addNewAction.generate());
		return div;
	}

	/**
	 * Returns either one delete item or an empty list. The action value goes into the item's
	 * attribute so the handler knows which question it targets.
	 */
	private List<ComponentActionItem> buildActions(final ResourceBundle pr,
			final String action, final boolean hasDelete) {
		final List<ComponentActionItem> ml = new ArrayList<ComponentActionItem>();
		if (hasDelete) {
			final ComponentActionItem da = new ComponentActionItem(
					decode(-3577, 23475),
					pr.getString(decode(-3556, 6449)),
					this.scriptCall(decode(-3560, -21878)));
			da.addAttribute(ATTRIBUTE_NAME, action);
			ml.add(da);
		}
		return ml;
	}

	private final ActionMenu buildActionMenu(final PageContext pageContext,
			final String action, final boolean hasDelete, final boolean isNotSelf) {
		final List<ComponentActionItem> menu = this.buildActions(
				pageContext.getBundle(), action, hasDelete);
		final ActionMenu actionMenu = ActionMenu.create("", menu
				.toArray(new ComponentActionItem[menu.size()]));
		// Disables the menu when isNotSelf is true, which renderScores sets once scores exist.
		actionMenu.setDisabled(isNotSelf);
		return actionMenu;
	}

	/**
	 * Draws an existing question for editing at position questionIndex. It shows stored answer
	 * rows, then blank rows up to four in total, then one more row. questionIndex must be a valid
	 * position in questions.
	 */
	protected Element renderQuestionAnswers(final int questionIndex,
			final PageContext pageContext, final boolean isNotSelf) {
		final String[] flags = FormSection.controlFlags();
		final Div div = new Div();
		try {
			if (this.questions == null || this.answers == null) {
				return div;
			}
		} catch (final NumberFormatException e3) {
			throw rethrow(e3);
		}
		div.setClass(decode(-3545, -3948));
		final List<Answer> alist = new ArrayList<Answer>();
		final QuestionItem q = this.questions.get(questionIndex);
		for (int al = 0; al < this.answers.size(); ++al) {
			try {
				// Matches answer to question ignoring case.
				if (this.answers.get(al).getQuestionId()
						.compareToIgnoreCase(q.getId()) == 0) {
					alist.add(this.answers.get(al));
				}
			} catch (final NumberFormatException e) {
				throw rethrow(e);
			}
			if (flags == null) {
				break;
			}
		}
		// The container id is the question prefix plus the question id.
		div.setID(decode(-3539, 8862) + q.getId());
		final Label qlbl = new Label();
		final String prefix = pageContext.getResourceString(decode(-3568, -12790));
		final Integer number = this.sequenceNumber;
		this.sequenceNumber = this.sequenceNumber + 1;
		final String qlabel = MessageFormat.format(prefix, new Object[] { number });
		boolean isReason;
		try {
			qlbl.addElement(qlabel);
			qlbl.setClass(decode(-3524, -4784));
			div.addElement(qlbl);
			div.addElement(this.buildActionMenu(pageContext,
					q.getId(), true, isNotSelf).generate());
			// Reason-for-leaving questions get an extra style on the value column and an attribute
			// on each value input. In collectAnswers their rows need no valid score.
			isReason = (q.getType() == QuestionType.QUESTION_TYPE_REASON_LEAVING);
		} catch (final NumberFormatException e2) {
			throw rethrow(e2);
		}
		final SelectField qtype = this.buildTypeSelect(
				q.getType(), pageContext.getLocale(),
				decode(-3566, -11411)
						+ q.getId(),
				pageContext.getResourceString(decode(-3541, 17839)));
		// With isNotSelf the type cannot change, and loadFrom then falls back to the stored type.
		qtype.setDisabled(isNotSelf);
		div.addElement(qtype.toElement());
		div.addElement(this.buildTextArea(
				decode(-3538, -9687) + q.getId(), q.getText(), pageContext, pageContext.getLocale()).toElement());
		final Label alabel = new Label();
		alabel.addElement(pageContext.getResourceString(decode(-3522, -28150)))
				.addElement(FormElements.requiredMarker());
		div.addElement(alabel);
		final TableStyler styler = new TableStyler();
		final Table table = new Table();
		final HeaderCell columnValueLabel = new HeaderCell(
				pageContext
						.getResourceString(decode(-3573, -19150)));
		try {
			columnValueLabel.setID(decode(-3543, -27525));
			if (isReason) {
				columnValueLabel.setStyle(decode(-3526, 3974));
			}
		} catch (final NumberFormatException e2) {
			throw rethrow(e2);
		}
		table.addElement(new TR()
				.addElement(
						new HeaderCell(pageContext
								.getResourceString(decode(-3542,
										10403))))
				.addElement(columnValueLabel)
				.addElement(
						new HeaderCell("").setStyle(decode(-3548, -15954))));
		// psize becomes the number of blank rows needed to reach four. Example: with 2 stored
		// answers psize is 2 and blank rows 3 and 4 follow. With 5 answers it is -1 and no blank
		// rows are drawn.
		int psize = 4;
		int rown = 0;
		if (!alist.isEmpty()) {
			for (final Answer a : alist) {
				// Names use the question id and answer id, the ones collectAnswers reads for
				// stored answers.
				final CellModel cName = FormElements
						.textArea(decode(-3547, 726) + a.getQuestionId()
								+ "" + a.getId(), a.getText(), 1000,
								50, "");
				final CellModel cValue = FormElements
						.textArea(decode(-3584, -2496) + a.getQuestionId()
								+ "" + a.getId(),
								"" + a.getScore(), 1000,
								10, "");
				try {
					// The first two rows are required, matching the two-answer minimum in
					// collectAnswers.
					if (rown < 2) {
						cName.setRequired(pageContext.getBundle());
						cValue.setRequired(pageContext.getBundle());
					}
				} catch (final NumberFormatException e) {
					throw rethrow(e);
				}
				try {
					if (isReason) {
						cValue.getInput().addAttribute(
								decode(-3563, 4505),
								decode(-3526, 3974));
					}
				} catch (final NumberFormatException e) {
					throw rethrow(e);
				}
				final TR row = new TR();
				try {
					// In editable mode with four or more stored answers, the last stored row's
					// inputs are wrapped by the styler.
					row.addElement(((isNotSelf || alist.size() < 4 || rown != alist
							.size() - 1) ? new TD(cName.getInput()) : new TD(styler.wrap(cName.getInput()))));
					row.addElement(((!isNotSelf && alist.size() >= 4 && rown == alist.size() - 1)
							? new TD(styler.wrap(cValue.getInput())) : new TD(cValue.getInput())));
					// From row 3 on, editable rows carry a remove icon holding the answer id.
					if (!isNotSelf && rown + 1 > 2) {
						final I sym = new I();
						sym.setClass(decode(-3572, 1867));
						sym.addAttribute(decode(-3537, 7207), BooleanFormat
								.format(true));
						sym.addAttribute(decode(-3555, 18507), a.getId());
						final A anc = new A();
						anc.addElement(sym).setTitle(
								pageContext.getBundle().getString(
										decode(-3567, -13497)));
						row.addElement(new TD(anc));
					}
				} catch (final NumberFormatException e2) {
					throw rethrow(e2);
				}
				table.addElement(row);
				++rown;
				if (flags == null) {
					break;
				}
			}
			psize -= alist.size();
		}
		try {
			if (!isNotSelf) {
				if (psize > 0) {
					// Blank rows continue the row count, so their numbers follow the stored rows.
					// Example: after 2 stored answers the names end in 3 and 4.
					for (int i2 = 0; i2 < psize; ++i2) {
						++rown;
						final CellModel cName2 = FormElements
								.textArea(decode(-3525, -1472)
										+ q.getId() + "" + rown, "", 1000,
										50, "");
						final CellModel cValue2 = FormElements
								.textArea(decode(-3561, -24751)
										+ q.getId() + "" + rown, "", 1000,
										10, "");
						try {
							if (isReason) {
								cValue2.getInput().addAttribute(
										decode(-3563, 4505),
										decode(-3526, 3974));
							}
						} catch (final NumberFormatException e) {
							throw rethrow(e);
						}
						try {
							// Blank rows are required only when they fall in positions 1 or 2,
							// which happens only when fewer than two answers are stored.
							if (rown <= 2) {
								cName2.setRequired(pageContext.getBundle());
								cValue2.setRequired(pageContext.getBundle());
							}
						} catch (final NumberFormatException e) {
							throw rethrow(e);
						}
						final TR row2 = new TR();
						try {
							row2.addElement(((!isNotSelf && rown == 4) ? new TD(styler.wrap(cName2
											.getInput()))
											: new TD(cName2.getInput())));
							row2.addElement(((!isNotSelf && rown == 4) ? new TD(styler
											.wrap(cValue2.getInput()))
											: new TD(cValue2.getInput())));
							if (!isNotSelf && rown > 2) {
								final I sym2 = new I();
								sym2.setClass(decode(-3572, 1867));
								if (rown == 4) {
									sym2.setStyle(decode(-3526, 3974));
								}
								final A anc2 = new A();
								anc2.addElement(sym2).setTitle(
										pageContext.getBundle()
												.getString(
														decode(-3567,
																-13497)));
								row2.addElement(new TD(anc2));
							}
						} catch (final NumberFormatException e2) {
							throw rethrow(e2);
						}
						table.addElement(row2);
						if (flags == null) {
							break;
						}
					}
				}
				// With no free rows left, one extra hidden row is appended
				if (psize <= 0 || flags == null) {
					++rown;
					final CellModel cName3 = FormElements.textArea(decode(-3525, -1472)
							+ q.getId() + "" + rown, "", 1000, 50, "");
					final CellModel cValue3 = FormElements.textArea(decode(-3561, -24751)
							+ q.getId() + "" + rown, "", 1000, 10, "");
					try {
						if (isReason) {
							cValue3.getInput().addAttribute(decode(-3563, 4505),
									decode(-3526, 3974));
						}
					} catch (final NumberFormatException e) {
						throw rethrow(e);
					}
					final TR row3 = new TR();
					try {
						row3.addElement(((isNotSelf) ? new TD(cName3.getInput()) : new TD(styler
								.wrap(cName3.getInput()))));
						row3.addElement(((isNotSelf) ? new TD(cValue3.getInput()) : new TD(styler
								.wrap(cValue3.getInput()))));
						if (!isNotSelf && rown > 2) {
							final I sym3 = new I();
							sym3.setClass(decode(-3572, 1867));
							sym3.setStyle(decode(-3526, 3974));
							final A anc3 = new A();
							anc3.addElement(sym3).setTitle(
									pageContext.getBundle().getString(
											decode(-3567, -13497)));
							row3.addElement(new TD(anc3));
						}
					} catch (final NumberFormatException e2) {
						throw rethrow(e2);
					}
					table.addElement(row3);
				}
			}
		} catch (final NumberFormatException e4) {
			throw rethrow(e4);
		}
		TableStyler.style(table);
		div.addElement(table);
		div.addElement(new HR());
		return div;
	}

	/**
	 * Fills the questions fieldset with either a blank template or the existing questions, plus
	 * the add button while editing is allowed.
	 */
	private void renderScores(final PageContext pageContext, final Div page,
			final AppraisalScores scores) {
		final String[] flags = FormSection.controlFlags();
		// Any recorded score puts the editor in locked mode, which disables menus and type selects
		// and omits blank rows and the add button.
		final boolean isNotSelf = scores.getCount() > 0;
		final ResourceBundle pr = pageContext.getBundle();
		final FieldSet fieldSet = FormElements.fieldSet(pr
				.getString(decode(-3554, 21170)));
		try {
			// With no questions, a single template with sequence 1 is offered.
			if (this.questions == null || this.questions.size() <= 0) {
				fieldSet.addElement(this.renderQuestionBlock(pageContext,
						1));
			} else {
				for (int qi = 0; qi < this.questions.size(); ++qi) {
					fieldSet.addElement(this.renderQuestionAnswers(qi,
							pageContext, isNotSelf));
					if (flags == null) {
						break;
					}
				}
				if (flags == null) {
					fieldSet.addElement(this.renderQuestionBlock(pageContext,
							1));
				}
			}
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		try {
			if (!isNotSelf) {
				fieldSet.addElement(this.renderAddButton(pageContext));
			}
		} catch (final NumberFormatException e2) {
			throw rethrow(e2);
		}
		page.addElement(fieldSet);
	}

	public RoleResolver getRoles() {
		return this.roleResolver;
	}

	/**
	 * Returns null when no position is set. Otherwise it returns the name found by lookup for the
	 * position id.
	 */
	public String getPositionName(final PositionLookup lookup) {
		try {
			if (this.getPosition() == null) {
				return null;
			}
		} catch (final NumberFormatException e) {
			throw rethrow(e);
		}
		return lookup.get(this.getPosition().getId()).getName();
	}

	public Appraisee getPosition() {
		return this.position;
	}

	public List<QuestionItem> getQuestions() {
		return this.questions;
	}

	public List<Answer> getAnswers() {
		return this.answers;
	}

	/**
	 * Returns the exception it is given, so the catch blocks rethrow it unchanged.
	 */
	private static NumberFormatException rethrow(final NumberFormatException e) {
		return e;
	}

	private static final String[] ENCODED_STRINGS;
	/**
	 * Cache of decoded strings, filled on first use of each index by decode.
	 */
	private static final String[] DECODED_STRINGS;

	static {
		// Fills the encoded table by walking packed text in chunks, each preceded by a length
		// character. Chunks of the first packed text use key 101 and those of the second use key
		// 249.
		final String[] table = new String[61];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0012';
		int pos = -1;
		outer: while (true) {
			int key = 101;
			String chunk = blob.substring(++pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				final char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					final int mask;
					// The mask cycles with the character position modulo 7 and is XORed with the
					// key before being applied.
					switch (index % 7) {
					case 0: mask = 156; break;
					case 1: mask = 16; break;
					case 2: mask = 238; break;
					case 3: mask = 149; break;
					case 4: mask = 228; break;
					case 5: mask = 106; break;
					default: mask = 115; break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
				} while (++index < chars.length);
				final String decoded = new String(chars).intern();
				// Stage -1 handles the first packed text. On running out it switches to the second
				// text and stage 0, which ends the whole loop when its end is reached.
				switch (stage) {
				case 0:
					table[count++] = decoded;
					if ((pos += chunkLength) >= blobLength) {
						break outer;
					}
					chunkLength = blob.charAt(pos);
					break;
				default:
					table[count++] = decoded;
					if ((pos += chunkLength) < blobLength) {
						chunkLength = blob.charAt(pos);
						continue outer;
					}
					blob = "";
					blobLength = "".length();
					chunkLength = '\t';
					pos = -1;
					break;
				}
				key = 249;
				chunk = blob.substring(++pos, pos + chunkLength);
				stage = 0;
			}
		}
		ENCODED_STRINGS = table;
		DECODED_STRINGS = new String[61];
		// The constants are decoded only after both tables exist, since decode reads them.
		SECTION_KEY = decode(-3557, 59);
		ROW_PARAM_PREFIX = decode(-3570, 27496);
		QUESTION_PARAM_PREFIX = decode(-3539, 8862);
		ANSWER_PARAM_PREFIX = decode(-3569, 25366);
		SCORE_PARAM_PREFIX = decode(-3545, -3948);
		ATTRIBUTE_NAME = decode(-3521, -21724);
		ANSWER_VALUE_PREFIX = decode(-3576, -18033);
	}

	/**
	 * Returns the cached string for the slot picked by h, decoding it once with two running keys
	 * derived from i. Calls are not synchronized, but two threads filling one slot would store
	 * equal interned strings.
	 */
	private static String decode(final int h, final int i) {
		// Example: h = -3549 is 0xFFFFF223, and XOR with 0xFFFFF20F leaves 0x2C, slot 44. The slot
		// must be below 61.
		final int index = (h ^ 0xfffff20f) & 0xffff;
		if (DECODED_STRINGS[index] == null) {
			final char[] cc = ENCODED_STRINGS[index].toCharArray();
			final int seed;
			// The low byte of the first stored character selects the seed. That character is
			// itself decoded in the loop below.
			switch (cc[0] & 0xff) {
			case 0: seed = 109; break;
			case 1: seed = 8; break;
			case 2: seed = 45; break;
			case 3: seed = 188; break;
			case 4: seed = 249; break;
			case 5: seed = 199; break;
			case 6: seed = 144; break;
			case 7: seed = 92; break;
			case 8: seed = 180; break;
			case 9: seed = 39; break;
			case 10: seed = 98; break;
			case 11: seed = 0; break;
			case 12: seed = 78; break;
			case 13: seed = 75; break;
			case 14: seed = 5; break;
			case 15: seed = 181; break;
			case 16: seed = 17; break;
			case 17: seed = 154; break;
			case 18: seed = 220; break;
			case 19: seed = 119; break;
			case 20: seed = 124; break;
			case 21: seed = 120; break;
			case 22: seed = 83; break;
			case 23: seed = 63; break;
			case 24: seed = 216; break;
			case 25: seed = 27; break;
			case 26: seed = 137; break;
			case 27: seed = 149; break;
			case 28: seed = 196; break;
			case 29: seed = 221; break;
			case 30: seed = 207; break;
			case 31: seed = 133; break;
			case 32: seed = 48; break;
			case 33: seed = 42; break;
			case 34: seed = 41; break;
			case 35: seed = 160; break;
			case 36: seed = 20; break;
			case 37: seed = 174; break;
			case 38: seed = 151; break;
			case 39: seed = 231; break;
			case 40: seed = 38; break;
			case 41: seed = 2; break;
			case 42: seed = 23; break;
			case 43: seed = 94; break;
			case 44: seed = 228; break;
			case 45: seed = 61; break;
			case 46: seed = 204; break;
			case 47: seed = 59; break;
			case 48: seed = 230; break;
			case 49: seed = 13; break;
			case 50: seed = 35; break;
			case 51: seed = 80; break;
			case 52: seed = 71; break;
			case 53: seed = 25; break;
			case 54: seed = 255; break;
			case 55: seed = 150; break;
			case 56: seed = 111; break;
			case 57: seed = 132; break;
			case 58: seed = 233; break;
			case 59: seed = 49; break;
			case 60: seed = 156; break;
			case 61: seed = 60; break;
			case 62: seed = 18; break;
			case 63: seed = 96; break;
			case 64: seed = 90; break;
			case 65: seed = 130; break;
			case 66: seed = 43; break;
			case 67: seed = 148; break;
			case 68: seed = 33; break;
			case 69: seed = 106; break;
			case 70: seed = 173; break;
			case 71: seed = 3; break;
			case 72: seed = 74; break;
			case 73: seed = 76; break;
			case 74: seed = 54; break;
			case 75: seed = 53; break;
			case 76: seed = 237; break;
			case 77: seed = 77; break;
			case 78: seed = 251; break;
			case 79: seed = 107; break;
			case 80: seed = 101; break;
			case 81: seed = 245; break;
			case 82: seed = 123; break;
			case 83: seed = 99; break;
			case 84: seed = 30; break;
			case 85: seed = 219; break;
			case 86: seed = 28; break;
			case 87: seed = 10; break;
			case 88: seed = 138; break;
			case 89: seed = 229; break;
			case 90: seed = 58; break;
			case 91: seed = 104; break;
			case 92: seed = 185; break;
			case 93: seed = 81; break;
			case 94: seed = 254; break;
			case 95: seed = 213; break;
			case 96: seed = 26; break;
			case 97: seed = 197; break;
			case 98: seed = 29; break;
			case 99: seed = 52; break;
			case 100: seed = 21; break;
			case 101: seed = 178; break;
			case 102: seed = 147; break;
			case 103: seed = 184; break;
			case 104: seed = 159; break;
			case 105: seed = 210; break;
			case 106: seed = 89; break;
			case 107: seed = 51; break;
			case 108: seed = 157; break;
			case 109: seed = 202; break;
			case 110: seed = 182; break;
			case 111: seed = 243; break;
			case 112: seed = 194; break;
			case 113: seed = 206; break;
			case 114: seed = 103; break;
			case 115: seed = 234; break;
			case 116: seed = 136; break;
			case 117: seed = 4; break;
			case 118: seed = 114; break;
			case 119: seed = 248; break;
			case 120: seed = 253; break;
			case 121: seed = 200; break;
			case 122: seed = 69; break;
			case 123: seed = 183; break;
			case 124: seed = 50; break;
			case 125: seed = 131; break;
			case 126: seed = 222; break;
			case 127: seed = 91; break;
			case 128: seed = 238; break;
			case 129: seed = 186; break;
			case 130: seed = 122; break;
			case 131: seed = 102; break;
			case 132: seed = 112; break;
			case 133: seed = 12; break;
			case 134: seed = 241; break;
			case 135: seed = 134; break;
			case 136: seed = 171; break;
			case 137: seed = 203; break;
			case 138: seed = 34; break;
			case 139: seed = 191; break;
			case 140: seed = 215; break;
			case 141: seed = 236; break;
			case 142: seed = 205; break;
			case 143: seed = 36; break;
			case 144: seed = 22; break;
			case 145: seed = 164; break;
			case 146: seed = 201; break;
			case 147: seed = 115; break;
			case 148: seed = 189; break;
			case 149: seed = 145; break;
			case 150: seed = 64; break;
			case 151: seed = 250; break;
			case 152: seed = 218; break;
			case 153: seed = 163; break;
			case 154: seed = 118; break;
			case 155: seed = 177; break;
			case 156: seed = 7; break;
			case 157: seed = 195; break;
			case 158: seed = 168; break;
			case 159: seed = 125; break;
			case 160: seed = 175; break;
			case 161: seed = 223; break;
			case 162: seed = 32; break;
			case 163: seed = 161; break;
			case 164: seed = 108; break;
			case 165: seed = 84; break;
			case 166: seed = 56; break;
			case 167: seed = 129; break;
			case 168: seed = 11; break;
			case 169: seed = 66; break;
			case 170: seed = 127; break;
			case 171: seed = 100; break;
			case 172: seed = 193; break;
			case 173: seed = 244; break;
			case 174: seed = 9; break;
			case 175: seed = 72; break;
			case 176: seed = 46; break;
			case 177: seed = 126; break;
			case 178: seed = 211; break;
			case 179: seed = 15; break;
			case 180: seed = 1; break;
			case 181: seed = 31; break;
			case 182: seed = 247; break;
			case 183: seed = 226; break;
			case 184: seed = 40; break;
			case 185: seed = 142; break;
			case 186: seed = 209; break;
			case 187: seed = 85; break;
			case 188: seed = 235; break;
			case 189: seed = 113; break;
			case 190: seed = 57; break;
			case 191: seed = 73; break;
			case 192: seed = 152; break;
			case 193: seed = 24; break;
			case 194: seed = 146; break;
			case 195: seed = 239; break;
			case 196: seed = 192; break;
			case 197: seed = 224; break;
			case 198: seed = 141; break;
			case 199: seed = 68; break;
			case 200: seed = 165; break;
			case 201: seed = 93; break;
			case 202: seed = 143; break;
			case 203: seed = 95; break;
			case 204: seed = 179; break;
			case 205: seed = 190; break;
			case 206: seed = 128; break;
			case 207: seed = 19; break;
			case 208: seed = 70; break;
			case 209: seed = 121; break;
			case 210: seed = 97; break;
			case 211: seed = 14; break;
			case 212: seed = 116; break;
			case 213: seed = 37; break;
			case 214: seed = 212; break;
			case 215: seed = 162; break;
			case 216: seed = 79; break;
			case 217: seed = 86; break;
			case 218: seed = 169; break;
			case 219: seed = 242; break;
			case 220: seed = 214; break;
			case 221: seed = 158; break;
			case 222: seed = 176; break;
			case 223: seed = 155; break;
			case 224: seed = 166; break;
			case 225: seed = 6; break;
			case 226: seed = 140; break;
			case 227: seed = 246; break;
			case 228: seed = 88; break;
			case 229: seed = 167; break;
			case 230: seed = 117; break;
			case 231: seed = 252; break;
			case 232: seed = 16; break;
			case 233: seed = 65; break;
			case 234: seed = 208; break;
			case 235: seed = 217; break;
			case 236: seed = 87; break;
			case 237: seed = 62; break;
			case 238: seed = 55; break;
			case 239: seed = 227; break;
			case 240: seed = 170; break;
			case 241: seed = 135; break;
			case 242: seed = 110; break;
			case 243: seed = 240; break;
			case 244: seed = 47; break;
			case 245: seed = 67; break;
			case 246: seed = 198; break;
			case 247: seed = 82; break;
			case 248: seed = 172; break;
			case 249: seed = 153; break;
			case 250: seed = 187; break;
			case 251: seed = 105; break;
			case 252: seed = 139; break;
			case 253: seed = 225; break;
			case 254: seed = 44; break;
			default: seed = 232; break;
			}
			// ka comes from the low byte of i and kb from the next byte, each minus the seed
			// wrapped into 0..255. Example: i = -28836 masks to 0x8F5C, giving bytes 92 and 143,
			// and a seed of 100 yields ka 248 and kb 43.
			int ka = (i & 0xff) - seed;
			if (ka < 0) {
				ka += 256;
			}
			int kb = ((i & 0xffff) >>> 8) - seed;
			if (kb < 0) {
				kb += 256;
			}
			// Even positions use ka and odd positions use kb, so each key follows every other
			// character.
			for (int l = 0; l < cc.length; l++) {
				if (l % 2 == 0) {
					cc[l] = (char) (cc[l] ^ ka);
					// The key is rotated right by 3 within a byte, then mixed with the decoded
					// character, so each output depends on the characters before it.
					ka = ((ka >>> 3 | ka << 5) ^ cc[l]) & 0xff;
				} else {
					cc[l] = (char) (cc[l] ^ kb);
					kb = ((kb >>> 3 | kb << 5) ^ cc[l]) & 0xff;
				}
			}
			// Interned and stored, so later calls return the same instance without decoding again.
			DECODED_STRINGS[index] = new String(cc).intern();
		}
		return DECODED_STRINGS[index];
	}

}
