/*
 * Builds a tabular plan report for one definition, writing one output row per user and per
 * answered question through an OutputFormatter. generate reads the request options, prepares the
 * enabled user-attribute displays, then calls loadColumnNames, queryRows and queryValueMap, and
 * finally writeRows. loadColumnNames must run before writeRows because it fills columnIndexes,
 * which sets the width of every row and the slot of every answer cell. Every SQL fragment and
 * resource key is obtained from text(), which decodes an entry of the static ENCODED_TEXTS table
 * the first time it is asked for and caches the result in DECODED_TEXTS.
 */
package com.lorlator.custom.ccs.newreports.userattributes;

import com.lorlator.appl.appraisal.PermissionMultimapVisitor;
import com.lorlator.appl.appraisal.ScreenType;
import com.lorlator.appl.permission.constants.PermissionConstants;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.ContextManager;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public final class PlanReportGenerator implements ReportGenerator {

	/**
	 * Receives the header, the criteria and every data row; generate closes its data section with
	 * endData in a finally block.
	 */
	private final OutputFormatter formatter;

	/**
	 * Number of fixed cells at the start of every row, at indexes 0 to 16; the first question cell
	 * sits at index 17.
	 */
	private static final int			BASE_COLUMN_COUNT		= 17;

	/**
	 * Offset added to a question's 1-based position from columnIndexes, so the question at
	 * position 1 lands at cell 17, straight after the base cells.
	 */
	private static final int			ATTRIBUTE_COLUMN_COUNT	= 16;
	//@formatter:off
	private final Map<String, Integer>	columnIndexes;

	/**
	 * Eight attribute helpers numbered 1 to 8, each tied to a permission constant;
	 * setupAttributeDisplays prepares only the enabled ones, but writeRows converts a row's
	 * attributes through all eight into cells 9 to 16.
	 */
	private final UserAttr				userAttribute1			= new UserAttr(1, PermissionConstants.USER_ATTRIBUTE_1);
	private final UserAttr				userAttribute2			= new UserAttr(2, PermissionConstants.USER_ATTRIBUTE_2);
	private final UserAttr				userAttribute3			= new UserAttr(3, PermissionConstants.USER_ATTRIBUTE_3);
	private final UserAttr				userAttribute4			= new UserAttr(4, PermissionConstants.USER_ATTRIBUTE_4);
	private final UserAttr				userAttribute5			= new UserAttr(5, PermissionConstants.USER_ATTRIBUTE_5);
	private final UserAttr				userAttribute6			= new UserAttr(6, PermissionConstants.USER_ATTRIBUTE_6);
	private final UserAttr				userAttribute7			= new UserAttr(7, PermissionConstants.USER_ATTRIBUTE_7);
	private final UserAttr				userAttribute8			= new UserAttr(8, PermissionConstants.USER_ATTRIBUTE_8);

	// encoded texts, filled in by the static initializer
	private static final String[]		ENCODED_TEXTS;

	// decoded texts, cached by the same index as ENCODED_TEXTS
	private static final String[]		DECODED_TEXTS;

	static {
		// Both tables hold 66 entries; the second unpackTexts call starts at the index the first
		// one returns, so its chunks follow the first group without a gap. DECODED_TEXTS starts
		// empty and is filled lazily by text().
		final String[] texts = new String[66];
		final int count = PlanReportGenerator.unpackTexts("", 'A', 114, texts, 0);
		PlanReportGenerator.unpackTexts("", 'O', 252, texts, count);
		ENCODED_TEXTS = texts;
		DECODED_TEXTS = new String[66];
	}

	// The state that UserAttributeReport's loops read; none on the plain path.
	static com.lorlator.view.PageContext[] getState() {
		return null;
	}

	/**
	 * columnIndexes starts empty and is filled by loadColumnNames during generate.
	 */
	public PlanReportGenerator(final OutputFormatter formatter) {
		this.formatter = formatter;
		this.columnIndexes = new HashMap<String, Integer>();
	}

	/**
	 * Fixed order: options, attribute setup, column names (which fill columnIndexes), user rows,
	 * answer values, header, criteria, data. endData sits in a finally block so the data section
	 * is closed even if writeRows throws, while a failure in writeHeader happens before the try
	 * and skips endData.
	 */
	@Override
	public final void generate(final ReportContext context) throws SQLException {

		final HttpServletRequest request = context.getRequest();
		final Connection connection = context.getConnection();
		final ContextManager contextManager = context.getContextManager();
		final ResourceBundle bundle = context.getBundle();

		final String definitionCode = Utility.getUnquotedParam(ReportOptionsKey.DEFINITION_ID.toString(), request);
		// Member ids arrive as one request parameter that is split into a set, so a repeated id is
		// kept once; the set filters both the column-name and the value queries.
		final Set<String> memberIds = new HashSet<String>(HtmlUtil.splitToList(Utility.getCleanedParam(ReportOptionsKey.MEMBER_IDS.toString(), request), ""));
		final Set<String> memberScopes = ReportOptionsKey.MEMBER_SCOPES.getValueSet(context);
		// Falls back to the context's reference date when the request does not give one;
		// queryValueMap adds its date filter only when this value is non-null.
		final Timestamp referenceDate = EKPDate.getTimestamp(ReportOptionsKey.REFERENCE_DATE.toString(), request, context.getReferenceDate());

		setupAttributeDisplays(contextManager, connection);
		final String[] headerTitles = this.loadColumnNames(connection, definitionCode, memberIds, bundle);

		// User rows are filtered by member scopes, whereas the question columns and answer values
		// are filtered by member ids.
		final List<PlanRow> planRows = PlanReportGenerator.queryRows(contextManager, connection, definitionCode, memberScopes);
		final Map<String, Map<String, List<PlanCell>>> valueMap = PlanReportGenerator.queryValueMap(connection, bundle, definitionCode, memberIds,
				referenceDate);

		this.formatter.writeHeader(bundle.getString(text(-25874, 27120)), bundle.getString(text(-25892, 20024)), headerTitles);
		try {
			this.formatter.writeCriteria(context.getCriteria(text(-25891, -28394)));
			this.formatter.beginData();

			this.writeRows(context, planRows, valueMap);
		} finally {
			this.formatter.endData();
		}
	}

	/**
	 * Only attributes whose option is enabled in the settings get setupDisplayValue; writeRows
	 * still calls db2CellValue on all eight helpers.
	 */
	private final void setupAttributeDisplays(final ContextManager contextManager, final Connection connection) {
		if (contextManager.getSettings().getUserAttribute1Option().isEnabled()) {
			this.userAttribute1.setupDisplayValue(contextManager, connection);
		}
		if (contextManager.getSettings().getUserAttribute2Option().isEnabled()) {
			this.userAttribute2.setupDisplayValue(contextManager, connection);
		}

		if (contextManager.getSettings().getUserAttribute3Option().isEnabled()) {
			this.userAttribute3.setupDisplayValue(contextManager, connection);
		}

		if (contextManager.getSettings().getUserAttribute4Option().isEnabled()) {
			this.userAttribute4.setupDisplayValue(contextManager, connection);
		}

		if (contextManager.getSettings().getUserAttribute5Option().isEnabled()) {
			this.userAttribute5.setupDisplayValue(contextManager, connection);
		}

		if (contextManager.getSettings().getUserAttribute6Option().isEnabled()) {
			this.userAttribute6.setupDisplayValue(contextManager, connection);
		}

		if (contextManager.getSettings().getUserAttribute7Option().isEnabled()) {
			this.userAttribute7.setupDisplayValue(contextManager, connection);
		}

		if (contextManager.getSettings().getUserAttribute8Option().isEnabled()) {
			this.userAttribute8.setupDisplayValue(contextManager, connection);
		}

	}

	/**
	 * Returns the header titles: seventeen fixed titles followed by one title per question row.
	 * The LinkedHashSet keeps insertion order so titles line up with cell positions, but a
	 * repeated title adds no new header while columnIndexes still gets an entry for that question.
	 */
	private final String[] loadColumnNames(final Connection connection, final String definitionCode, final Set<String> memberIds,
			final ResourceBundle bundle) throws SQLException {

		final Set<String> columnNames = new LinkedHashSet<String>();

		//first 17 columns will be pre-populated base columns
		columnNames.add(bundle.getString(text(-25861, -16015)));
		columnNames.add(bundle.getString(text(-25919, 13503)));
		columnNames.add(bundle.getString(text(-25873, 7039)));
		columnNames.add(bundle.getString(text(-25864, 27786)));
		columnNames.add(bundle.getString(text(-25918, 28748)));
		columnNames.add(bundle.getString(text(-25903, -28043)));
		columnNames.add(bundle.getString(text(-25887, 18695)));
		columnNames.add(bundle.getString(text(-25863, 17249)));
		columnNames.add(bundle.getString(text(-25902, -7062)));
		columnNames.add(bundle.getString(text(-25889, 30446)));
		columnNames.add(bundle.getString(text(-25879, -14578)));
		columnNames.add(bundle.getString(text(-25884, 32752)));
		columnNames.add(bundle.getString(text(-25906, -28626)));
		columnNames.add(bundle.getString(text(-25901, 30813)));
		columnNames.add(bundle.getString(text(-25916, 16819)));
		columnNames.add(bundle.getString(text(-25917, 23032)));
		columnNames.add(bundle.getString(text(-25883, -24341)));

		// The query is assembled from decoded fragments, with the member-id list inserted by
		// Utility.appendCollectionList before the closing fragment.
		final StringBuilder selectQuery = new StringBuilder();

		selectQuery.append(text(-25868, -19686));
		selectQuery.append(text(-25886, -10223));
		selectQuery.append(text(-25860, -6976));
		selectQuery.append(text(-25911, -356));

		Utility.appendCollectionList(selectQuery, text(-25875, 4397), memberIds);
		selectQuery.append(text(-25960, 31237));

		try (PreparedStatement pstmt = connection.prepareStatement(selectQuery.toString())) {

			// Parameters are bound in placeholder order: two screen-type codes, the planning code,
			// the definition code, then one per member id; setStatementParamsTrimmed returns the
			// next free index. Reordering the fragments requires reordering these bindings to
			// match.
			int paramIndex = 1;
			pstmt.setString(paramIndex++, ScreenType.SINGLE_CHOICE.getCode());
			pstmt.setString(paramIndex++, ScreenType.FREE_TEXT.getCode());
			pstmt.setString(paramIndex++, PermissionMultimapVisitor.FUTURE_PLANNING.getCode());
			pstmt.setString(paramIndex++, definitionCode);
			paramIndex = Utility.setStatementParamsTrimmed(paramIndex, pstmt, memberIds, true);

			try (ResultSet rs = pstmt.executeQuery()) {

				// Positions start at 1 so that, with ATTRIBUTE_COLUMN_COUNT added, the first
				// question maps to cell 17. Column 1 is the question id and column 2 is a bundle
				// key for its title; a repeated question id is overwritten with the later
				// position.
				int colIndex = 1;
				while (rs.next()) {
					this.columnIndexes.put(rs.getString(1), colIndex++);
					columnNames.add(bundle.getString(rs.getString(2)));
				}
			}
		}
		// The header array may be shorter than a data row when titles repeat, because the set
		// drops duplicates.
		return columnNames.toArray(new String[columnNames.size()]);
	}

	// returns the user rows to report on
	private final static List<PlanRow> queryRows(final ContextManager contextManager, final Connection connection, final String definitionCode,
			final Set<String> memberScopes) {

		// The base query is built from fixed fragments; a scope clause is added only when
		// memberScopes is non-null and non-empty. SearchBinder receives the same memberScopes, so
		// the bound parameters follow the same choice.
		final StringBuilder baseQuery = new StringBuilder();

		baseQuery.append(text(-25920, -20188));
		baseQuery.append(text(-25894, -23710));
		baseQuery.append(text(-25858, 3163));
		baseQuery.append(text(-25912, 23810));
		baseQuery.append(text(-25905, -3164));
		baseQuery.append(text(-25880, 24769));
		baseQuery.append(text(-25881, -16847));
		baseQuery.append(text(-25867, 25896));
		baseQuery.append(text(-25865, -13968));
		baseQuery.append(text(-25898, -22487));
		baseQuery.append(text(-25896, -12777));
		baseQuery.append(text(-25871, 23558));
		baseQuery.append(text(-25866, 7325));
		baseQuery.append(text(-25897, -4046));
		baseQuery.append(text(-25900, 26716));
		baseQuery.append(text(-25878, 20772));
		baseQuery.append(text(-25859, 6752));
		baseQuery.append(text(-25890, -4555));
		baseQuery.append(text(-25876, 26641));

		// A null or empty scope set leaves the query unfiltered by scope instead of matching no
		// rows.
		if ((memberScopes != null) && !memberScopes.isEmpty()) {
			baseQuery.append(text(-25900, 26716));
			baseQuery.append(text(-25878, 20772));
			baseQuery.append(text(-25910, -14992));
			baseQuery.append(text(-25893, 31016));
			Utility.appendCollectionList(baseQuery, text(-25904, 15830), memberScopes);
			baseQuery.append(text(-25907, -1939));
		}
		// The closing fragment is appended in both cases, after the optional scope clause.
		baseQuery.append(text(-25869, -8292));
		//@formatter:on
		return QueryRunner.query(text(-25909, -4121), connection, baseQuery.toString(), new SearchBinder(definitionCode, memberScopes), new RowMapper());

	}

	// returns the mapping of all values with user id and question id
	private final static Map<String, Map<String, List<PlanCell>>> queryValueMap(final Connection connection, final ResourceBundle bundle,
			final String defId, final Set<String> memberIds, final Timestamp refDate) throws SQLException {

		// Runs two queries that feed one map of user id to question id to cells. In the first
		// query the cell value is a bundle lookup on a joined key; in the second it is the raw
		// column value.
		final Map<String, Map<String, List<PlanCell>>> cellValueMap = new HashMap<String, Map<String, List<PlanCell>>>();

		final StringBuilder sb = new StringBuilder();
		//@formatter:off
		sb.append(text(-25885, -6196));
		sb.append(text(-25870, 26785));
		sb.append(text(-25882, 21892));
		sb.append(text(-25959, -25093));
		sb.append(text(-25915, 21286));
		sb.append(text(-25857, 15688));
		sb.append(text(-25895, 31076));
		sb.append(text(-25862, 22927));
		sb.append(text(-25877, 25334));

		Utility.appendCollectionList(sb, text(-25888, 14655), memberIds);
		// The date fragment and its timestamp parameter are guarded by the same null check, so the
		// placeholder count always matches the bindings.
		if (refDate != null) {
			sb.append(text(-25914, -26171));
		}

		sb.append(text(-25899, 27995));
		//@formatter:on
		try (PreparedStatement pstmt = connection.prepareStatement(sb.toString())) {
			int i = 1;
			pstmt.setString(i++, PermissionMultimapVisitor.FUTURE_PLANNING.getCode());
			pstmt.setString(i++, defId);
			i = Utility.setStatementParamsTrimmed(i, pstmt, memberIds, true);
			if (refDate != null) {
				pstmt.setTimestamp(i++, refDate);
			}

			try (ResultSet rs = pstmt.executeQuery()) {

				while (rs.next()) {
					final String userId = rs.getString(1);
					final String questionId = rs.getString(2);
					final String imptValue = rs.getString(3);
					//@formatter:off
					final String[] parts = new String[] {rs.getString(5), rs.getString(4), rs.getString(6)};
					//@formatter:on
					final String value = HtmlUtil.join(parts);

					// The joined string from columns 5, 4 and 6, in that order, is used as a
					// bundle key, so changing the order of the parts changes the key that is
					// looked up.
					final PlanCell cell = new PlanCell(imptValue, bundle.getString(value));

					// Grouping keeps result-set order; a user with two rows for the same question
					// ends up with two cells in a single list.
					if (cellValueMap.containsKey(userId)) {
						if (cellValueMap.get(userId).containsKey(questionId)) {
							cellValueMap.get(userId).get(questionId).add(cell);
						} else {

							final List<PlanCell> cellList = new ArrayList<PlanCell>();
							cellList.add(cell);
							cellValueMap.get(userId).put(questionId, cellList);
						}
					} else {

						final List<PlanCell> cellList = new ArrayList<PlanCell>();
						cellList.add(cell);

						final Map<String, List<PlanCell>> cellMap = new HashMap<String, List<PlanCell>>();
						cellMap.put(questionId, cellList);
						cellValueMap.put(userId, cellMap);
					}

				}
			}
		}
		// The builder is reused for the second query, which binds parameters in the same order:
		// planning code, definition id, member ids, then the optional timestamp.
		sb.setLength(0);
		//@formatter:off
		sb.append(text(-25872, -31962));
		sb.append(text(-25913, 2320));
		sb.append(text(-25895, 31076));
		sb.append(text(-25908, 19918));
		sb.append(text(-25877, 25334));

		Utility.appendCollectionList(sb, text(-25888, 14655), memberIds);
		if (refDate != null) {
			sb.append(text(-25914, -26171));
		}

		sb.append(text(-25899, 27995));
		//@formatter:on

		try (PreparedStatement pstmt = connection.prepareStatement(sb.toString())) {
			int i = 1;
			pstmt.setString(i++, PermissionMultimapVisitor.FUTURE_PLANNING.getCode());
			pstmt.setString(i++, defId);
			i = Utility.setStatementParamsTrimmed(i, pstmt, memberIds, true);
			if (refDate != null) {
				pstmt.setTimestamp(i++, refDate);
			}

			try (ResultSet rs = pstmt.executeQuery()) {

				while (rs.next()) {

					final String userId = rs.getString(1);
					final String questionId = rs.getString(2);
					final String imptValue = rs.getString(3);
					final String value = rs.getString(4);

					// This value goes into the cell as it is, without a bundle lookup.
					final PlanCell cell = new PlanCell(imptValue, value);

					// Cells from this query are appended to the lists built by the first query, so
					// a single question can hold cells from both queries.
					if (cellValueMap.containsKey(userId)) {
						if (cellValueMap.get(userId).containsKey(questionId)) {
							cellValueMap.get(userId).get(questionId).add(cell);
						} else {

							final List<PlanCell> cellList = new ArrayList<PlanCell>();
							cellList.add(cell);
							cellValueMap.get(userId).put(questionId, cellList);
						}
					} else {

						final List<PlanCell> cellList = new ArrayList<PlanCell>();
						cellList.add(cell);

						final Map<String, List<PlanCell>> cellMap = new HashMap<String, List<PlanCell>>();
						cellMap.put(questionId, cellList);
						cellValueMap.put(userId, cellMap);
					}

				}
			}
		}
		// Users or questions with no rows in either query are absent from the map.
		return cellValueMap;
	}

	/**
	 * Writes nothing at all when the value map is null or empty, even if user rows exist. Users
	 * missing from the map are skipped; every other user gets one output row per question entry.
	 */
	private final void writeRows(final ReportContext context, final List<PlanRow> planRows, final Map<String, Map<String, List<PlanCell>>> valueMap)
			throws SQLException {

		if ((valueMap == null) || valueMap.isEmpty()) {
			return;
		}

		final NameFormat nameFormat = context.getNameFormat();
		final Locale locale = context.getLocale();

		for (final PlanRow planRow : planRows) {

			// The name is formatted once per user and reused across all of that user's question
			// rows.
			final String uName = nameFormat.formatName(new NameOrder(planRow.firstName, planRow.middleName, planRow.lastName));
			final Map<String, List<PlanCell>> cellMap = valueMap.get(planRow.userId);
			if (cellMap == null) {
				continue;
			}

			for (final Map.Entry<String, List<PlanCell>> entry : cellMap.entrySet()) {
				// Row width is 17 plus the number of questions; for example, with 3 questions
				// there are 20 cells, and an entry for the question at position 2 fills cell 18,
				// leaving cells 17 and 19 to be filled with EMPTY.
				final Cell2[] cells = new Cell2[BASE_COLUMN_COUNT + this.columnIndexes.size()];

				cells[0] = CellFactory.of(planRow.loginId);
				cells[1] = CellFactory.of(planRow.organizationName);
				cells[2] = CellFactory.of(planRow.organizationId);
				cells[3] = CellFactory.of(planRow.userStatus);
				cells[4] = CellFactory.of(uName);
				cells[5] = CellFactory.of(planRow.email);
				cells[6] = CellFactory.of(planRow.phone);
				cells[7] = CellFactory.of(planRow.jobTitle);
				cells[8] = CellFactory.of(planRow.managerName);
				// Attribute cells are converted with the report locale and a null third argument;
				// all eight helpers are called, whether or not setupAttributeDisplays prepared
				// them.
				cells[9] = this.userAttribute1.db2CellValue(planRow.attribute1, locale, null);
				cells[10] = this.userAttribute2.db2CellValue(planRow.attribute2, locale, null);
				cells[11] = this.userAttribute3.db2CellValue(planRow.attribute3, locale, null);
				cells[12] = this.userAttribute4.db2CellValue(planRow.attribute4, locale, null);
				cells[13] = this.userAttribute5.db2CellValue(planRow.attribute5, locale, null);
				cells[14] = this.userAttribute6.db2CellValue(planRow.attribute6, locale, null);
				cells[15] = this.userAttribute7.db2CellValue(planRow.attribute7, locale, null);
				cells[16] = this.userAttribute8.db2CellValue(planRow.attribute8, locale, null);

				// A cell whose question id is missing from columnIndexes yields null, and unboxing
				// that null throws NullPointerException. A later cell that maps to the same index
				// overwrites an earlier one.
				for (final PlanCell cell : entry.getValue()) {
					cells[ATTRIBUTE_COLUMN_COUNT + this.columnIndexes.get(cell.questionId)] = CellFactory.of(cell.value);

				}

				// Only question cells from index 17 onward are padded with EMPTY; the base cells
				// are always set above.
				for (int i = BASE_COLUMN_COUNT; i < cells.length; i++) {
					if (cells[i] == null) {
						cells[i] = CellFactory.EMPTY;
					}

				}
				// A fresh array is created for each entry, so written rows never share cell
				// objects.
				this.formatter.writeRow(cells);
			}

		}

	}

	// splits a blob of length-prefixed chunks into the target table, unmasking each chunk
	private static int unpackTexts(final String blob, final char firstLength, final int mask, final String[] target, int index) {
		// Splits the blob into chunks: the first chunk's length is firstLength, and each later
		// chunk is preceded by one char that holds its length. For example, with a length of 2,
		// the chunk covers positions 0 and 1, position becomes 2, the char at 2 gives the next
		// length L, and the loop's increment moves to 3, so the next chunk spans 3 to 2+L. Each
		// char is XORed with mask ^ chunkKey(i) and the results are interned into target starting
		// at index. Returns the next free index once a chunk ends at or past the end of the blob.
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			final char[] chars = blob.substring(position, position + length).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (mask ^ PlanReportGenerator.chunkKey(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= blob.length()) {
				return index;
			}
			length = blob.charAt(position);
		}
	}

	/**
	 * Gives a per-position key that repeats every 7 chars; positions 0 and 7 receive the same
	 * value.
	 */
	private static int chunkKey(final int position) {
		switch (position % 7) {
		case 0:
			return 3;
		case 1:
			return 98;
		case 2:
			return 148;
		case 3:
			return 1;
		case 4:
			return 226;
		case 5:
			return 166;
		default:
			return 146;
		}
	}

	// decodes the text with the given id once and caches it
	private static String text(final int id, final int key) {
		final int index = (id ^ 0xffff9ad9) & 0xffff;
		if (DECODED_TEXTS[index] == null) {
			final char[] chars = ENCODED_TEXTS[index].toCharArray();
			final int seed = PlanReportGenerator.textSeed(chars[0] & 0xff);
			int evenMask = (key & 0xff) - seed;
			if (evenMask < 0) {
				evenMask += 256;
			}
			int oddMask = ((key & 0xffff) >>> 8) - seed;
			if (oddMask < 0) {
				oddMask += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if ((i % 2) == 0) {
					chars[i] = (char) (chars[i] ^ evenMask);
					evenMask = (((evenMask >>> 3) | (evenMask << 5)) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddMask);
					oddMask = (((oddMask >>> 3) | (oddMask << 5)) ^ chars[i]) & 0xff;
				}
			}
			// Caching means each entry is decoded at most once per successful fill; later calls
			// return the stored interned string.
			DECODED_TEXTS[index] = new String(chars).intern();
		}
		return DECODED_TEXTS[index];
	}

	/**
	 * Maps a byte value to a substitute in 0 to 255; the caller masks with 0xff, so an input of
	 * 255 falls through to the default case.
	 */
	private static int textSeed(final int value) {
		switch (value) {
		case 0: return 123;
		case 1: return 100;
		case 2: return 150;
		case 3: return 82;
		case 4: return 178;
		case 5: return 251;
		case 6: return 223;
		case 7: return 69;
		case 8: return 103;
		case 9: return 101;
		case 10: return 158;
		case 11: return 28;
		case 12: return 71;
		case 13: return 41;
		case 14: return 172;
		case 15: return 16;
		case 16: return 166;
		case 17: return 179;
		case 18: return 106;
		case 19: return 255;
		case 20: return 95;
		case 21: return 181;
		case 22: return 225;
		case 23: return 107;
		case 24: return 105;
		case 25: return 217;
		case 26: return 185;
		case 27: return 65;
		case 28: return 157;
		case 29: return 94;
		case 30: return 130;
		case 31: return 110;
		case 32: return 176;
		case 33: return 40;
		case 34: return 241;
		case 35: return 131;
		case 36: return 164;
		case 37: return 180;
		case 38: return 148;
		case 39: return 19;
		case 40: return 153;
		case 41: return 108;
		case 42: return 236;
		case 43: return 198;
		case 44: return 33;
		case 45: return 240;
		case 46: return 61;
		case 47: return 235;
		case 48: return 73;
		case 49: return 189;
		case 50: return 238;
		case 51: return 254;
		case 52: return 186;
		case 53: return 26;
		case 54: return 146;
		case 55: return 111;
		case 56: return 228;
		case 57: return 201;
		case 58: return 66;
		case 59: return 214;
		case 60: return 64;
		case 61: return 20;
		case 62: return 39;
		case 63: return 30;
		case 64: return 4;
		case 65: return 84;
		case 66: return 162;
		case 67: return 206;
		case 68: return 57;
		case 69: return 83;
		case 70: return 199;
		case 71: return 145;
		case 72: return 29;
		case 73: return 196;
		case 74: return 147;
		case 75: return 2;
		case 76: return 212;
		case 77: return 22;
		case 78: return 163;
		case 79: return 122;
		case 80: return 27;
		case 81: return 32;
		case 82: return 165;
		case 83: return 115;
		case 84: return 31;
		case 85: return 237;
		case 86: return 79;
		case 87: return 221;
		case 88: return 75;
		case 89: return 44;
		case 90: return 55;
		case 91: return 70;
		case 92: return 193;
		case 93: return 184;
		case 94: return 183;
		case 95: return 195;
		case 96: return 139;
		case 97: return 208;
		case 98: return 234;
		case 99: return 35;
		case 100: return 119;
		case 101: return 220;
		case 102: return 141;
		case 103: return 5;
		case 104: return 74;
		case 105: return 210;
		case 106: return 187;
		case 107: return 46;
		case 108: return 194;
		case 109: return 140;
		case 110: return 18;
		case 111: return 118;
		case 112: return 175;
		case 113: return 211;
		case 114: return 215;
		case 115: return 102;
		case 116: return 188;
		case 117: return 34;
		case 118: return 9;
		case 119: return 120;
		case 120: return 3;
		case 121: return 62;
		case 122: return 24;
		case 123: return 93;
		case 124: return 127;
		case 125: return 0;
		case 126: return 200;
		case 127: return 45;
		case 128: return 168;
		case 129: return 10;
		case 130: return 250;
		case 131: return 174;
		case 132: return 124;
		case 133: return 97;
		case 134: return 232;
		case 135: return 50;
		case 136: return 86;
		case 137: return 135;
		case 138: return 88;
		case 139: return 99;
		case 140: return 227;
		case 141: return 170;
		case 142: return 76;
		case 143: return 245;
		case 144: return 78;
		case 145: return 138;
		case 146: return 143;
		case 147: return 243;
		case 148: return 114;
		case 149: return 171;
		case 150: return 13;
		case 151: return 72;
		case 152: return 219;
		case 153: return 155;
		case 154: return 68;
		case 155: return 80;
		case 156: return 197;
		case 157: return 159;
		case 158: return 36;
		case 159: return 126;
		case 160: return 247;
		case 161: return 167;
		case 162: return 239;
		case 163: return 112;
		case 164: return 121;
		case 165: return 87;
		case 166: return 49;
		case 167: return 233;
		case 168: return 161;
		case 169: return 216;
		case 170: return 63;
		case 171: return 248;
		case 172: return 89;
		case 173: return 242;
		case 174: return 246;
		case 175: return 244;
		case 176: return 15;
		case 177: return 182;
		case 178: return 125;
		case 179: return 213;
		case 180: return 51;
		case 181: return 11;
		case 182: return 252;
		case 183: return 104;
		case 184: return 205;
		case 185: return 249;
		case 186: return 37;
		case 187: return 152;
		case 188: return 77;
		case 189: return 231;
		case 190: return 218;
		case 191: return 160;
		case 192: return 132;
		case 193: return 202;
		case 194: return 85;
		case 195: return 8;
		case 196: return 58;
		case 197: return 144;
		case 198: return 253;
		case 199: return 207;
		case 200: return 209;
		case 201: return 154;
		case 202: return 151;
		case 203: return 81;
		case 204: return 6;
		case 205: return 48;
		case 206: return 204;
		case 207: return 53;
		case 208: return 128;
		case 209: return 116;
		case 210: return 113;
		case 211: return 17;
		case 212: return 90;
		case 213: return 222;
		case 214: return 56;
		case 215: return 229;
		case 216: return 117;
		case 217: return 203;
		case 218: return 59;
		case 219: return 96;
		case 220: return 1;
		case 221: return 142;
		case 222: return 54;
		case 223: return 43;
		case 224: return 12;
		case 225: return 192;
		case 226: return 230;
		case 227: return 67;
		case 228: return 21;
		case 229: return 7;
		case 230: return 38;
		case 231: return 52;
		case 232: return 60;
		case 233: return 91;
		case 234: return 136;
		case 235: return 226;
		case 236: return 190;
		case 237: return 109;
		case 238: return 173;
		case 239: return 191;
		case 240: return 42;
		case 241: return 169;
		case 242: return 177;
		case 243: return 47;
		case 244: return 156;
		case 245: return 149;
		case 246: return 134;
		case 247: return 137;
		case 248: return 23;
		case 249: return 25;
		case 250: return 14;
		case 251: return 133;
		case 252: return 92;
		case 253: return 129;
		case 254: return 98;
		default: return 224;
		}
	}
}
