/*
 * Renders the exam management front page for a transaction and the status messages that follow an
 * exam request. execute either sets a redirect query string from the user's exam permissions or
 * renders an item list. buildExamPanel builds three chained dropdowns: the test pool filters the
 * question pools, and the question pool filters the sessions. Each settled value is written back
 * into the user's PoolSelections, so the fillSelect calls must run in that order. The panel then
 * adds exam, description, date, skill and generate controls, and buildStatusHtml turns a status
 * request parameter into a message, an expired-question table or a generated-exam summary. Every
 * literal parameter name, bundle key and markup fragment comes from decode, which reads a static
 * table filled once at class load and caches each decoded entry.
 */
package com.lorlator.tx.exam;

import com.google.common.base.Strings;
import com.google.common.html.HtmlEscapers;
import com.google.common.net.UrlEscapers;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.password.PasswordUtil;
import com.lorlator.appl.question.QuestionPermissions;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.AppInfo;
import com.lorlator.appl.exam.Sessions2;
import com.lorlator.appl.exam.ExamType;
import com.lorlator.appl.exam.assessment.ExpiredQuestion;
import com.lorlator.appl.permission.PermissionResult;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.objects.ObjectType;
import com.lorlator.core.ContextManager;
import com.lorlator.core.PoolSelections;
import com.lorlator.dao.appl.exam.question.ExpiredQuestionDao;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.render.HtmlFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Validate;
import com.lorlator.util.FormElements;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.render.ItemListBuilder;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.component.form.SummaryForm;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * A stateless transaction: all shared state is the two static string arrays, and every other
 * member is a static helper or works only on the passed TransactionContext.
 */
public final class ExamManagerFront implements Transaction {
	/**
	 * Encoded entries, filled by the static initializer in the order their chunks appear and
	 * indexed by the slot that decode computes from its first argument.
	 */
	private static final String[] encodedStrings;
	/**
	 * Cache with the same length of 102 as encodedStrings, so every slot has a cache cell; a null
	 * cell means that slot has not been decoded yet.
	 */
	private static final String[] decodedStrings;

	// Builds the encoded string table; entries are decoded lazily by decode(int, int).
	static {
		// The size 102 must match the decodedStrings allocation below, because decode uses one
		// slot number to index both arrays.
		String[] table = new String[102];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The data is a run of length-prefixed chunks: this first length is fixed, and after each
		// chunk the next char of data gives the length of the following chunk.
		char chunkLength = '\f';
		int offset = -1;
		chunks: while (true) {
			// The first pass uses key 86; the second pass, started when the first data runs out,
			// uses key 148.
			int key = 86;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			// A stage of -1 marks the first pass, which the default branch below handles; stage 0
			// marks the second pass, which ends initialization.
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int checkEnd;
				// Both settings reach the per-char transform below; with checkEnd set, the loop
				// makes one extra turn through the end check first.
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						if (limit <= pos) {
							// Interning makes equal entries share one String instance.
							String decoded = new String(buffer).intern();
							switch (currentStage) {
								case 0:
									table[count++] = decoded;
									// The offset moves past the chunk just stored, and the char
									// found there becomes the next chunk's length; the loop ends
									// only when the offset reaches the data length.
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									// Both arrays are published only here, once the second pass
									// has stored its last chunk, so decode must not run before
									// class initialization completes.
									encodedStrings = table;
									decodedStrings = new String[102];
									break chunks;
								default:
									table[count++] = decoded;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue chunks;
									}
									// When the first data is used up, the loop switches to the
									// second source and resets the chunk length and offset before
									// starting again with the new key.
									data = "";
									dataLength = "".length();
									chunkLength = ';';
									offset = -1;
									break;
							}
							key = 148;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int index = pos;
					while (true) {
						char original = target[index];
						int mask;
						// The mask cycles through seven values by position. For example, pos 8
						// gives 8 % 7 = 1, so mask 173, and with key 86 the char is XORed with 86
						// ^ 173 = 251.
						switch (pos % 7) {
							case 0:
								mask = 27;
								break;
							case 1:
								mask = 173;
								break;
							case 2:
								mask = 2;
								break;
							case 3:
								mask = 187;
								break;
							case 4:
								mask = 212;
								break;
							case 5:
								mask = 188;
								break;
							default:
								mask = 171;
								break;
						}
						target[index] = (char) (original ^ (xorKey ^ mask));
						pos++;
						// Both keys used are nonzero, so after each transformed char control
						// returns to the end check, which stores the chunk once pos reaches its
						// length.
						if (currentKey != 0) {
							checkEnd = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						index = currentKey;
					}
				}
			}
		}
	}

	public ExamManagerFront() {
	}

	@Override
	public final void execute(TransactionContext c) {
		// The flag is read once and decides whether each permission branch returns right after
		// setting its redirect.
		int flag = FlagHelper.getFlag();
		ContextManager ikEngine = c.getContextManager();
		final boolean displayText = ikEngine.getUiSettings().isTextDisplay();
		// When the flag lets this branch fall through, the exam generator check below may replace
		// this redirect string with its own.
		if (c.getAccessControl().hasPermission(Permission.EXAM_CRITERIA_EDITOR)) {
			c.setRedirectQueryString(decode(-1790, 26479));
			if (flag != 0) {
				return;
			}
		}
		if (c.getAccessControl().hasPermission(Permission.EXAM_GENERATOR)) {
			c.setRedirectQueryString(decode(-1788, -6838));
			if (flag != 0) {
				return;
			}
		}
		// The item list is reached when the user has neither permission, or when the flag is zero
		// and both branches fall through.
		ItemListBuilder.render(c, ItemListBuilder.build(c.getBundle(), c.getUserSession().getUserKey(), 7,
				c.getBaseUrl(), displayText), null);
	}

	/**
	 * The setting is re-read from the context's exam settings on every call; buildExamPanel calls
	 * this for each of its three dropdowns.
	 */
	private static boolean isAssessmentEnabled(TransactionContext c) {
		return c.getContextManager().getConfig().getExamSettings().isAssessmentMode();
	}

	public static final Element buildExamPanel(TransactionContext c) {
		AccessControl ac = c.getAccessControl();
		int altFlag = FlagHelper.getAltFlag();
		CalendarFactory cf = c.calendarFactory();
		ResourceBundle bundle = c.getBundle();
		final ContextManager contextManager = c.getContextManager();

		// When this is set, no test pool dropdown is built; its label is instead placed before the
		// question pool dropdown further down.
		boolean hideTestPoolSelect = contextManager.getSettings().hideTestPoolSelect.isEnabled();
		// One permission filter for the test pool object type is reused to fill all three
		// dropdowns.
		final PermissionResult testPoolFilter = c.getUserSession().getPermissions()
				.getFilter(c.getPermittedObjectPool(), c.getConnection(), ObjectType.TEST_POOL, true);
		final boolean showSkills = c.getYnParameter(decode(-1736, 15215));
		final String currentSkillPanel = c.getStringParameter(decode(-1748, 20376), "");
		final PoolSelections selections = c.getContextManager().getUserManager()
				.loadSelections(c.getConnection(), c.getUserSession().getUserId());
		final boolean displayText = contextManager.getUiSettings().isTextDisplay();

		SummaryForm summary = SummaryForm.create(decode(-1771, -19490), c.getBaseUrl(), bundle);

		// In assessment mode the starting id is -997, which the table guard below treats as a
		// reserved id that leaves the table empty; otherwise the id comes from saved selection
		// slot 1. A request parameter of the same name overrides either value.
		int testPoolId = isAssessmentEnabled(c) ? -997 : selections.get(1);
		testPoolId = c.getIntParameter(decode(-1690, 27690), testPoolId);

		boolean isOneOptionSelectOnly = false;

		if (!hideTestPoolSelect) {
			Select testPoolSelect = new Select().setName(decode(-1690, 27690));
			testPoolSelect.setOnChange(decode(-1758, 23322));
			String defaultDropdownText = displayText ? bundle.getString(decode(-1774, 6742)) : "";
			// fillSelect returns the id it actually settled on, and that id is what gets saved and
			// used as the parent for the question pool list; the parent of -1 marks the top level.
			testPoolId = selections.fillSelect(c.getConnection(), testPoolFilter, testPoolSelect, testPoolId, -1, false,
					defaultDropdownText, bundle.getString(decode(-1692, -20900)), isAssessmentEnabled(c));
			selections.set(1, testPoolId);
			summary.add(new Label().setTagText(bundle.getString(decode(-1677, -1394))));
			summary.nextRow();
			summary.add(testPoolSelect);
			// This must run after fillSelect has added the options, because hasSingleOption
			// inspects the options already in the select.
			isOneOptionSelectOnly = hasSingleOption(testPoolSelect);
		}

		// The question pool defaults to saved slot 2 and is filtered by the settled test pool id;
		// the id it settles on becomes the parent of the session list.
		int questionPoolId = c.getIntParameter(decode(-1669, -19580), selections.get(2));
		Select qpSelect = new Select().setName(decode(-1669, -19580));
		qpSelect.setOnChange(decode(-1756, 4597));
		String defaultText = displayText ? bundle.getString(decode(-1774, 6742)) : "";
		int qid = selections.fillSelect(c.getConnection(), testPoolFilter, qpSelect, questionPoolId, testPoolId, true,
				defaultText, null, isAssessmentEnabled(c));
		selections.set(2, qid);
		if (hideTestPoolSelect) {
			summary.add(new Label().setTagText(bundle.getString(decode(-1677, -1394))));
			summary.nextRow();
		}
		summary.add(qpSelect);
		// Sessions default to saved slot 3 and are filtered by the settled question pool id.
		int supIntSessionId = c.getIntParameter(decode(-1739, -28916), selections.get(3));

		Select sessionSelect = new Select().setName(decode(-1739, -28916));
		sessionSelect.setOnChange(decode(-1741, 27264));
		String sessionDefaultText = displayText ? bundle.getString(decode(-1791, -12423)) : "";
		int id = selections.fillSelect(c.getConnection(), testPoolFilter, sessionSelect, supIntSessionId, qid, true, sessionDefaultText,
				null, isAssessmentEnabled(c));
		selections.set(3, id);
		summary.add(sessionSelect);
		summary.nextRow();
		summary.endSection(false);
		// The return value is discarded, so this call only makes sure the slot is decoded and
		// cached.
		decode(-1783, 18836);

		Table outerTable = new Table();
		TR tr1 = new TR();
		TR tr2 = new TR();
		// Reserved pool ids, or a lone entry in the shown test pool list, leave the table empty.
		if (!(testPoolId == PoolSelections.ALL || testPoolId == -997 || testPoolId == PoolSelections.NONE || !hideTestPoolSelect && isOneOptionSelectOnly)) {
			// This starts true so the message row is still shown when the sessions are not ready
			// and none of the exam controls are built.
			boolean showMessage = true;
			if (Sessions2.isReady(c, selections)) {
				TD td1 = new TD().setColSpan(2).addElement(bundle.getString(decode(-1757, 12435))).addElement(new BR());
				Select examSelect = new Select().setName(decode(-1748, 20376));
				boolean hasEntitledSkillsExams;
				// Skills exams count as entitled only when the skills access level ranks above
				// NO_ACCESS; otherwise populateSelect leaves the skills exam type out.
				hasEntitledSkillsExams = ac.getAccessLevel(Permission.SKILLS.getCode()) > AccessLevel.NO_ACCESS.ordinal();
				populateSelect(c.getContextManager().loadPermittedObjectPool(c.assignmentId().get(), c.getConnection()),
						examSelect, currentSkillPanel, testPoolId, qid, id, bundle.getString(decode(-1687, 1895)),
						hasEntitledSkillsExams);
				td1.addElement(examSelect);
				tr1.addElement(td1);
				outerTable.addElement(tr1);
				// The description is read back from the request so its typed value survives a
				// reload of the panel.
				String descriptor = c.getStringParameter(decode(-1768, 3463), "");
				if (c.getContextManager().getConfig().getExamSettings().isDescriptionEnabled()) {
					TR tr0 = new TR();
					tr0.addElement(new TD().addElement(bundle.getString(decode(-1738, 12555))).addElement(new BR())
							.addElement(new Input().setType(decode(-1750, -5059)).setName(decode(-1768, 3463))
							.setValue(descriptor)));
					outerTable.addElement(tr0);
				}
				outerTable.addElement(new TR(new TD(new BR())));
				boolean isActive = contextManager.getSettings().activeTesting.isEnabled();
				outerTable.addElement(new TR(new TD(buildDatePanel(bundle, displayText, isActive))));
				outerTable.addElement(new TR(new TD(new BR())));

				Timestamp startDate;
				Timestamp endDate;

				StringBuilder sb = new StringBuilder();
				// Timestamp.valueOf expects the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...]
				// and throws IllegalArgumentException for any other non-blank text; a blank
				// parameter leaves the date null.
				String startDateAsString = c.getStringParameter(decode(-1765, 15000));
				if (!Validate.isBlank(startDateAsString)) {
					startDate = Timestamp.valueOf(startDateAsString);
					if (altFlag != 0) {
						startDate = null;
					}
				}
				else {
					startDate = null;
				}

				String endDateAsString = c.getStringParameter(decode(-1754, -19829));
				if (!Validate.isBlank(endDateAsString)) {
					endDate = Timestamp.valueOf(endDateAsString);
					if (altFlag != 0) {
						endDate = null;
					}
				}
				else {
					endDate = null;
				}

				sb.append(decode(-1767, -8297));
				// The end-date field is given the same decoded argument that names the start
				// field, which links the two pickers; both belong to the same form name as the
				// outer form below.
				sb.append(FormElements.dateField(bundle, contextManager.getDateSettings().getDateFormat(), startDate,
						decode(-1783, 18836), decode(-1733, -23535), cf, 9, c.timeZone()));
				sb.append(new Span(bundle.getString(decode(-1753, -27707))).setClass(decode(-1703, 32078)));
				sb.append(FormElements.linkedDateField(bundle, contextManager.getDateSettings().getDateFormat(), endDate,
						decode(-1783, 18836), decode(-1773, -88), cf, 18, decode(-1733, -23535), c.timeZone()));
				sb.append(decode(-1745, 1143));
				tr2.addElement(new TD().addElement(bundle.getString(decode(-1682, 31137))).addElement(new BR())
						.addElement(sb.toString()).setNoWrap(true).setColSpan(""));

				outerTable.addElement(tr2);

				if (showSkills) {
					final TR tr = new TR();
					final TD td = new TD().setColSpan(99);
					td.addElement(buildSkillsHtml(c, currentSkillPanel));
					tr.addElement(td);
					outerTable.addElement(tr);
				}

				// tr1 already sits in the table, so a fresh row is made for the button; reusing
				// the old row would put the button inside the exam dropdown row.
				tr1 = new TR();
				if (ac.hasPermission(Permission.RO_ALLOW_EXAM_GENERATION)) {
					Input buttonGeneratExam = FormElements.button(decode(-1740, 26769), bundle.getString(decode(-1697, -31208)));
					buttonGeneratExam.setOnClick(decode(-1667, -20103));
					tr1.addElement(new TD().setAlign(decode(-1749, -25142)).addElement(new BR())
							.addElement(buttonGeneratExam));
				}
				outerTable.addElement(tr1);
				// From here on, the message row is added after the controls only when altFlag is
				// nonzero.
				showMessage = altFlag != 0;
			}
			if (showMessage) {
				TD td = new TD().setColSpan(2).addElement(new BR());
				TR messageRow = new TR();
				td.addElement(decode(-1755, -21777) + c.getBundle().getString(decode(-1752, 9635)) + decode(-1792, -6297));
				messageRow.addElement(td);
				outerTable.addElement(messageRow);
			}
		}

		// The three hidden fields carry the same parameter names as the pool dropdowns, empty,
		// because those dropdowns are rendered in the summary form and not inside this one.
		Form form = new Form().setName(decode(-1783, 18836)).setMethod(decode(-1789, 23522))
				.setAction(c.getBaseUrl())
				.addElement(FormElements.hidden(decode(-1678, -25192), decode(-1688, 31992)))
				.addElement(FormElements.hidden(decode(-1690, 27690), ""))
				.addElement(FormElements.hidden(decode(-1669, -19580), ""))
				.addElement(FormElements.hidden(decode(-1739, -28916), ""))
				.addElement(outerTable);
		// The summary with the dropdowns is placed above the form, so it renders first.
		Div div = new Div();
		div.addElement(summary.generate());
		div.addElement(form);
		return div;
	}

	/**
	 * Puts the given script on the input's change event and gives the container the same style
	 * that buildDatePanel sets on its own text cell.
	 */
	public static CellModel createOnChangeInput(String str, String script) {
		CellModel cell = FormElements.inputCell(decode(-1679, 30728), decode(-1695, 2136), decode(-1787, 11715), true, str);
		cell.getContainer().setStyle(decode(-1764, 4602));
		cell.getInput().setOnChange(script);
		return cell;
	}

	/**
	 * Same shape as createOnChangeInput, but the cell's text comes from a bundle key and the
	 * boolean argument passed to inputCell is false.
	 */
	public static CellModel createLabeledInput(ResourceBundle bundle, String script) {
		CellModel cell = FormElements.inputCell(decode(-1735, 13296), decode(-1695, 2136), decode(-1775, -20862), false,
				bundle.getString(decode(-1766, 22119)));
		cell.getInput().setOnChange(script);
		return cell;
	}

	/**
	 * The text cell uses one decoded entry as both its key and its default value; activeTesting
	 * picks which of two entries is passed through PasswordUtil.format.
	 */
	public static Div buildDatePanel(ResourceBundle bundle, boolean displayText, boolean activeTesting) {
		Div div = new Div();
		div.addElement(bundle.getString(decode(-1666, -10029))).addElement(new BR());
		String key = decode(-1772, -9202);
		String defaultValue = decode(-1772, -9202);
		String s;
		if (activeTesting) {
			s = decode(-1751, -26862);
		}
		else {
			s = decode(-1693, 6836);
		}

		String formatted = PasswordUtil.format(6, s);
		String label;
		if (displayText) {
			label = bundle.getString(decode(-1781, -32308)) + decode(-1770, 7539);
		}
		else {
			label = bundle.getString(decode(-1672, -751)) + decode(-1770, 7539);
		}
		// The label text comes from one of two bundle keys, chosen by displayText, followed by the
		// same decoded suffix; input is limited to 20 characters.
		CellModel cell = FormElements.textInputCell(key, defaultValue, formatted, label);
		cell.getContainer().setStyle(decode(-1764, 4602));
		cell.getInput().setMaxlength(20);
		// The text cell's rendered HTML is passed as a string into a second input cell, so the
		// first cell is nested inside the second cell's content.
		div.addElement(createOnChangeInput(cell.getElement().toString(), decode(-1699, -20413)).getElement()).addElement(new BR());
		div.addElement(createLabeledInput(bundle, decode(-1680, 22549)).getElement());
		return div;
	}

	/**
	 * Skips the first option and reports whether nothing follows it; the select must already hold
	 * at least one option, since nextElement on an empty Enumeration throws
	 * NoSuchElementException.
	 */
	private static final boolean hasSingleOption(final Select select) {
		final Enumeration<?> list = select.elements();
		list.nextElement();
		return !list.hasMoreElements();
	}

	/**
	 * Returns an empty string when there is no status parameter or its name is unknown, because
	 * everything else is inside the statusCode check.
	 */
	public static final String buildStatusHtml(TransactionContext c) {
		StringBuilder sb = new StringBuilder();
		int flag = FlagHelper.getFlag();
		StatusCode statusCode = parseStatus(c);
		String examIdStr = c.getStringParameter(decode(-1685, 16930));
		Timestamp examDate;
		String examDateString = c.getStringParameter(decode(-1754, -19829));
		if (!Validate.isBlank(examDateString)) {
			examDate = Timestamp.valueOf(examDateString);
			if (flag == 0) {
				examDate = null;
			}
		}
		else {
			examDate = null;
		}
		MessageBundle bundle = c.getBundle();

		if (statusCode != null) {
			if (statusCode.equals(StatusCode.SUCCESS)) {
				sb.append(decode(-1729, 18820));
				if (flag == 0) {
					sb.append(decode(-1780, 28634));
				}
			} else {
				sb.append(decode(-1780, 28634));
			}
			// The status constant supplies its own bundle key, so each code's message text lives
			// in the resource bundle.
			sb.append(bundle.getString(statusCode.getMessageKey()));
			if (statusCode.equals(StatusCode.EXPIRED_QUESTIONS)) {
				Connection connection = c.getConnection();
				// Expired questions are looked up by the exam id and the parsed date; each result
				// becomes one row with its description, the owner's display name and its expiry
				// date.
				List<ExpiredQuestion> expiredQuestions = ExpiredQuestionDao.find(connection, examIdStr, examDate);
				Table table = new Table();
				table.setBorder(0);
				table.setCellPadding(3);
				table.setWidth(decode(-1732, -7289));
				TR headerRow = new TR();
				headerRow.addElement(new HeaderCell(bundle.getString(decode(-1671, 22396))));
				headerRow.addElement(new HeaderCell(bundle.getString(decode(-1776, 17965))));
				headerRow.addElement(new HeaderCell(bundle.getString(decode(-1782, 24732))));
				table.addElement(headerRow);
				for (final ExpiredQuestion question : expiredQuestions) {
					TR questionsRow = new TR();
					questionsRow.addElement(new TD().addElement(question.description));
					questionsRow.addElement(new TD().addElement(QuestionPermissions.getDisplayName(
							c.getContextManager().getUserManager(), connection, question.ownerId)));
					questionsRow.addElement(new TD().addElement(EKPDate.showDate(question.expiryDate, true, false,
							c.getLocale(), c.calendarFactory(), true)));
					table.addElement(questionsRow);
					if (flag == 0) {
						break;
					}
				}
				sb.append(table);
				if (flag != 0) {
					return sb.toString();
				}
			}
			// The exam summary is built only when an exam id is present and the status is not
			// TOO_FEW_QUESTIONS; the exam is loaded by that id.
			if (!statusCode.equals(StatusCode.TOO_FEW_QUESTIONS) && examIdStr != null) {
				Exam exam = Exam.load(c.getConnection(), examIdStr);
				sb.append(decode(-1746, -17106));
				boolean textDisplay = c.getContextManager().getUiSettings().isTextDisplay();
				if (!textDisplay) {
					sb.append(decode(-1730, -13745)).append(new HeaderCell(decode(-1761, -8890)).setVAlign(decode(-1674, -8220)));
					sb.append(new HeaderCell(bundle.getString(decode(-1777, -20432))).setVAlign(decode(-1674, -8220)));
					sb.append(new HeaderCell(bundle.getString(decode(-1734, 23620))).setVAlign(decode(-1674, -8220)));
					sb.append(new HeaderCell(bundle.getString(decode(-1747, 5402))).setVAlign(decode(-1674, -8220)));
					sb.append(decode(-1778, 24310));
				}
				if (textDisplay || flag == 0) {
					sb.append(decode(-1730, -13745));
					sb.append(new HeaderCell(bundle.getString(decode(-1731, -20077))).setVAlign(decode(-1674, -8220)));
					sb.append(new HeaderCell(bundle.getString(decode(-1760, 19477))).setVAlign(decode(-1674, -8220)));
					sb.append(new HeaderCell(bundle.getString(decode(-1673, -22565))).setVAlign(decode(-1674, -8220)));
					sb.append(new HeaderCell(bundle.getString(decode(-1694, -30080))).setVAlign(decode(-1674, -8220)));
					sb.append(decode(-1778, 24310));
				}
				sb.append(decode(-1675, 22518)).append(decode(-1784, 20892)).append(decode(-1698, 4470))
						.append(decode(-1784, 20892)).append(decode(-1759, -30136));
				// Users with criteria editor permission see the id as a link; everyone else gets
				// the id HTML-escaped before it goes into the markup.
				String legacyIdString = c.getAccessControl().hasPermission(Permission.EXAM_CRITERIA_EDITOR)
						? AppInfo.buildLink(examIdStr, c.getBaseUrl(), examIdStr)
						: HtmlEscapers.htmlEscaper().escape(examIdStr);
				sb.append(legacyIdString);
				sb.append(decode(-1676, -6795)).append(decode(-1784, 20892)).append(decode(-1744, -22019));
				sb.append(exam.legacyCode);
				sb.append(decode(-1676, -6795)).append(decode(-1784, 20892)).append(decode(-1665, -1926));
				sb.append(EKPDate.showDate(exam.getStartDate(), true, false, c.getLocale(), c.calendarFactory(), true));
				sb.append(decode(-1676, -6795)).append(decode(-1784, 20892)).append(decode(-1665, -1926));
				sb.append(EKPDate.showDate(exam.getEndDate(), true, false, c.getLocale(), c.calendarFactory(), true));
				sb.append(decode(-1681, -20430));
				sb.append(decode(-1689, 3628));
				sb.append(decode(-1668, -7257));
				// The exam id is form-parameter URL-escaped before it is put into the button's
				// script.
				Input returnToQuizButton = HtmlFactory.scriptButton(decode(-1686, 13965) + c.getBaseUrl() + decode(-1742, 17715)
						+ UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(examIdStr)) + decode(-1763, -24455),
						LocaleBundles.getString(decode(-1691, -11960), c.getLocale()));
				sb.append(HtmlFactory.wrapInDiv(new Form(returnToQuizButton)));
			}
		}
		return sb.toString();
	}

	/**
	 * Maps the status parameter onto a StatusCode constant. Enum.valueOf matches the constant name
	 * exactly and is case-sensitive, so a missing parameter and an unknown name both give null.
	 */
	private static StatusCode parseStatus(TransactionContext c) {
		String statusString = c.getStringParameter(decode(-1704, -10746));
		if (statusString == null) {
			return null;
		}
		StatusCode statusCode = null;
		try {
			statusCode = StatusCode.valueOf(statusString);
		} catch (final IllegalArgumentException ignored) {
			// an unknown status name counts as no status
		}
		return statusCode;
	}

	/**
	 * Fills the exam dropdown from a query. The query binds one int parameter: the most specific
	 * pool id that is set. The session is used when both the question pool and the session are
	 * set, then the question pool, then the test pool. For example, test pool 5, question pool 12
	 * and session NONE give 12. A set session is ignored when the question pool is NONE.
	 */
	public static final void populateSelect(final PermittedObjectPool permittedObjectPool, final Select select,
			final String currentValue, final int testPoolId, final int questionPoolId, final int supInterSessionId, final String defaultDesc, boolean hasEntitledSkillsExams) {
		int installedExamsIdentifier = testPoolId;
		StringBuilder whereClause = new StringBuilder(100);
		whereClause.append(decode(-1684, -26593));
		// The skills exam type is added to the clause only without skills entitlement; the
		// supervisor assessment type is always added.
		if (!hasEntitledSkillsExams) {
			whereClause.append(decode(-1779, 26024) + ExamType.SKILLS_EXAM.id + " ");
		}
		whereClause.append(decode(-1700, 27527) + ExamType.SUPERVISOR_ASSESSMENT.id + " ");

		if (questionPoolId != PoolSelections.NONE) {
			installedExamsIdentifier = questionPoolId;
			if (supInterSessionId != PoolSelections.NONE) {
				installedExamsIdentifier = supInterSessionId;
			}
		}
		whereClause.append(decode(-1743, -16898));
		// An empty-valued default option is added first and preselected, so the select always has
		// at least this one entry ahead of the query results.
		select.addElement(new Option().setValue("").addElement(defaultDesc).setSelected(true));

		// The permitted test ids and the current value go to OptionCallback, which adds the
		// options for the query rows to the select.
		Set installedExams = permittedObjectPool.getPermittedIds(ObjectType.TEST);
		QueryRunner.run(decode(-1762, -25758), permittedObjectPool.getPoolConnection(), whereClause.toString(),
				new OptionCallback(installedExams, currentValue, select),
				new IntParam(installedExamsIdentifier));
	}

	/**
	 * Runs the skills query with the current skill panel bound as its one string parameter;
	 * SkillsCallback appends each row's markup to skillsListBuilder.
	 */
	public static final String buildSkillsHtml(final TransactionContext context, final String currentSkillPanel) {
		int flag = FlagHelper.getFlag();
		final String skillsQuery = decode(-1696, 23257);
		StringBuilder sb = new StringBuilder(500);
		StringBuilder skillsListBuilder = new StringBuilder(500);
		QueryRunner.run(decode(-1737, 27071), context.getConnection(), skillsQuery, new SkillsCallback(context, skillsListBuilder), new StringParam(currentSkillPanel));
		sb.append(decode(-1670, 12968));
		// A non-empty list is wrapped with a bundle heading; when the list is empty a bundle
		// message is appended instead, and also whenever the flag is zero.
		if (skillsListBuilder.length() > 0) {
			sb.append(decode(-1769, -21214))
			  .append(context.getBundle().getString(decode(-1683, 21593))).append(decode(-1786, -30801))
			  .append(skillsListBuilder).append(decode(-1689, 3628));
		}
		if (skillsListBuilder.length() == 0 || flag == 0) {
			sb.append(context.getBundle().getString(decode(-1785, 7953)));
		}
		return sb.toString();
	}

	/**
	 * Decodes an entry of the string table on first use and caches it.
	 */
	private static String decode(int index, int seed) {
		// The first argument is turned into a slot. For example, -1790 is 0xFFFFF902, and
		// 0xFFFFF902 ^ 0xFFFFF93D = 0x3F, so slot 63; -1665 gives slot 66.
		int slot = (index ^ 0xfffff93d) & 0xffff;
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();
			int mask;
			// The low 8 bits of the first stored char select one mask from the 256-way switch,
			// which is then combined with both key bytes.
			switch (chars[0] & 0xff) {
				case 0: mask = 37; break;
				case 1: mask = 101; break;
				case 2: mask = 223; break;
				case 3: mask = 100; break;
				case 4: mask = 103; break;
				case 5: mask = 49; break;
				case 6: mask = 72; break;
				case 7: mask = 71; break;
				case 8: mask = 215; break;
				case 9: mask = 120; break;
				case 10: mask = 157; break;
				case 11: mask = 191; break;
				case 12: mask = 187; break;
				case 13: mask = 227; break;
				case 14: mask = 150; break;
				case 15: mask = 79; break;
				case 16: mask = 73; break;
				case 17: mask = 251; break;
				case 18: mask = 204; break;
				case 19: mask = 121; break;
				case 20: mask = 230; break;
				case 21: mask = 31; break;
				case 22: mask = 133; break;
				case 23: mask = 30; break;
				case 24: mask = 12; break;
				case 25: mask = 59; break;
				case 26: mask = 160; break;
				case 27: mask = 188; break;
				case 28: mask = 190; break;
				case 29: mask = 177; break;
				case 30: mask = 243; break;
				case 31: mask = 66; break;
				case 32: mask = 161; break;
				case 33: mask = 110; break;
				case 34: mask = 137; break;
				case 35: mask = 109; break;
				case 36: mask = 170; break;
				case 37: mask = 131; break;
				case 38: mask = 5; break;
				case 39: mask = 192; break;
				case 40: mask = 20; break;
				case 41: mask = 232; break;
				case 42: mask = 29; break;
				case 43: mask = 70; break;
				case 44: mask = 74; break;
				case 45: mask = 24; break;
				case 46: mask = 81; break;
				case 47: mask = 62; break;
				case 48: mask = 144; break;
				case 49: mask = 154; break;
				case 50: mask = 179; break;
				case 51: mask = 84; break;
				case 52: mask = 9; break;
				case 53: mask = 75; break;
				case 54: mask = 211; break;
				case 55: mask = 146; break;
				case 56: mask = 46; break;
				case 57: mask = 11; break;
				case 58: mask = 27; break;
				case 59: mask = 172; break;
				case 60: mask = 117; break;
				case 61: mask = 98; break;
				case 62: mask = 25; break;
				case 63: mask = 165; break;
				case 64: mask = 183; break;
				case 65: mask = 250; break;
				case 66: mask = 189; break;
				case 67: mask = 176; break;
				case 68: mask = 213; break;
				case 69: mask = 237; break;
				case 70: mask = 38; break;
				case 71: mask = 196; break;
				case 72: mask = 22; break;
				case 73: mask = 236; break;
				case 74: mask = 164; break;
				case 75: mask = 127; break;
				case 76: mask = 92; break;
				case 77: mask = 246; break;
				case 78: mask = 96; break;
				case 79: mask = 134; break;
				case 80: mask = 201; break;
				case 81: mask = 220; break;
				case 82: mask = 208; break;
				case 83: mask = 33; break;
				case 84: mask = 135; break;
				case 85: mask = 61; break;
				case 86: mask = 39; break;
				case 87: mask = 152; break;
				case 88: mask = 222; break;
				case 89: mask = 13; break;
				case 90: mask = 197; break;
				case 91: mask = 43; break;
				case 92: mask = 16; break;
				case 93: mask = 18; break;
				case 94: mask = 148; break;
				case 95: mask = 174; break;
				case 96: mask = 206; break;
				case 97: mask = 209; break;
				case 98: mask = 143; break;
				case 99: mask = 141; break;
				case 100: mask = 253; break;
				case 101: mask = 138; break;
				case 102: mask = 225; break;
				case 103: mask = 69; break;
				case 104: mask = 195; break;
				case 105: mask = 111; break;
				case 106: mask = 178; break;
				case 107: mask = 14; break;
				case 108: mask = 229; break;
				case 109: mask = 139; break;
				case 110: mask = 89; break;
				case 111: mask = 80; break;
				case 112: mask = 45; break;
				case 113: mask = 47; break;
				case 114: mask = 244; break;
				case 115: mask = 0; break;
				case 116: mask = 167; break;
				case 117: mask = 40; break;
				case 118: mask = 85; break;
				case 119: mask = 76; break;
				case 120: mask = 64; break;
				case 121: mask = 241; break;
				case 122: mask = 60; break;
				case 123: mask = 106; break;
				case 124: mask = 159; break;
				case 125: mask = 155; break;
				case 126: mask = 26; break;
				case 127: mask = 56; break;
				case 128: mask = 180; break;
				case 129: mask = 212; break;
				case 130: mask = 175; break;
				case 131: mask = 44; break;
				case 132: mask = 122; break;
				case 133: mask = 91; break;
				case 134: mask = 32; break;
				case 135: mask = 198; break;
				case 136: mask = 42; break;
				case 137: mask = 86; break;
				case 138: mask = 105; break;
				case 139: mask = 185; break;
				case 140: mask = 166; break;
				case 141: mask = 53; break;
				case 142: mask = 124; break;
				case 143: mask = 51; break;
				case 144: mask = 119; break;
				case 145: mask = 231; break;
				case 146: mask = 126; break;
				case 147: mask = 102; break;
				case 148: mask = 10; break;
				case 149: mask = 216; break;
				case 150: mask = 163; break;
				case 151: mask = 68; break;
				case 152: mask = 140; break;
				case 153: mask = 125; break;
				case 154: mask = 151; break;
				case 155: mask = 23; break;
				case 156: mask = 48; break;
				case 157: mask = 254; break;
				case 158: mask = 173; break;
				case 159: mask = 6; break;
				case 160: mask = 242; break;
				case 161: mask = 94; break;
				case 162: mask = 200; break;
				case 163: mask = 88; break;
				case 164: mask = 145; break;
				case 165: mask = 107; break;
				case 166: mask = 115; break;
				case 167: mask = 123; break;
				case 168: mask = 248; break;
				case 169: mask = 58; break;
				case 170: mask = 104; break;
				case 171: mask = 34; break;
				case 172: mask = 153; break;
				case 173: mask = 136; break;
				case 174: mask = 239; break;
				case 175: mask = 21; break;
				case 176: mask = 156; break;
				case 177: mask = 193; break;
				case 178: mask = 17; break;
				case 179: mask = 171; break;
				case 180: mask = 15; break;
				case 181: mask = 118; break;
				case 182: mask = 238; break;
				case 183: mask = 210; break;
				case 184: mask = 57; break;
				case 185: mask = 182; break;
				case 186: mask = 226; break;
				case 187: mask = 82; break;
				case 188: mask = 245; break;
				case 189: mask = 19; break;
				case 190: mask = 194; break;
				case 191: mask = 95; break;
				case 192: mask = 184; break;
				case 193: mask = 247; break;
				case 194: mask = 255; break;
				case 195: mask = 129; break;
				case 196: mask = 233; break;
				case 197: mask = 147; break;
				case 198: mask = 221; break;
				case 199: mask = 7; break;
				case 200: mask = 169; break;
				case 201: mask = 217; break;
				case 202: mask = 87; break;
				case 203: mask = 149; break;
				case 204: mask = 114; break;
				case 205: mask = 116; break;
				case 206: mask = 128; break;
				case 207: mask = 132; break;
				case 208: mask = 50; break;
				case 209: mask = 203; break;
				case 210: mask = 130; break;
				case 211: mask = 228; break;
				case 212: mask = 97; break;
				case 213: mask = 112; break;
				case 214: mask = 41; break;
				case 215: mask = 83; break;
				case 216: mask = 65; break;
				case 217: mask = 240; break;
				case 218: mask = 199; break;
				case 219: mask = 235; break;
				case 220: mask = 168; break;
				case 221: mask = 224; break;
				case 222: mask = 252; break;
				case 223: mask = 162; break;
				case 224: mask = 142; break;
				case 225: mask = 54; break;
				case 226: mask = 2; break;
				case 227: mask = 67; break;
				case 228: mask = 35; break;
				case 229: mask = 1; break;
				case 230: mask = 28; break;
				case 231: mask = 4; break;
				case 232: mask = 214; break;
				case 233: mask = 36; break;
				case 234: mask = 108; break;
				case 235: mask = 8; break;
				case 236: mask = 99; break;
				case 237: mask = 90; break;
				case 238: mask = 207; break;
				case 239: mask = 234; break;
				case 240: mask = 249; break;
				case 241: mask = 63; break;
				case 242: mask = 205; break;
				case 243: mask = 218; break;
				case 244: mask = 181; break;
				case 245: mask = 113; break;
				case 246: mask = 77; break;
				case 247: mask = 186; break;
				case 248: mask = 52; break;
				case 249: mask = 93; break;
				case 250: mask = 3; break;
				case 251: mask = 219; break;
				case 252: mask = 78; break;
				case 253: mask = 202; break;
				case 254: mask = 158; break;
				default: mask = 55; break;
			}
			// The seed's low byte, minus the mask, keys even positions, and its second byte, minus
			// the mask, keys odd positions; each is lifted by 256 if negative. For example, seed
			// 26479 is 0x676F, so the even key starts at 111 minus the mask and the odd key at 103
			// minus the mask.
			int evenKey = (seed & 0xff) - mask;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - mask;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// After each char, that parity's key is rotated right by 3 within 8 bits and XORed
			// with the char just produced, so each output depends on the earlier output at the
			// same parity.
			for (int pos = 0; pos < chars.length; pos++) {
				char original = chars[pos];
				if (pos % 2 == 0) {
					chars[pos] = (char) (original ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
				} else {
					chars[pos] = (char) (original ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
				}
			}
			// Once a slot is cached, later calls return the stored value whatever seed they pass,
			// so only the seed of the first call for a slot affects the result.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}

}
