/*
 * Builds a competency report for one organization, optionally limited to selected groups: one
 * parameterized query is run and its rows are read into memory, then written as grouped tables
 * through the output formatter. While rows are read, each proficiency key is folded into a single
 * met/not-met flag. writeRows starts a new section whenever the group id or profile key changes
 * from the previous row, and writes one line per matching requirement under it. The folded flags
 * feed PercentageOfAllJobProfileRequirementsMet, and generate turns the result into the rows that
 * getSummaryRows returns. Resource keys, column names and SQL fragments all come from decode.
 */
package com.lorlator.newreports.generators;

import com.google.common.collect.Lists;
import com.lorlator.localization.BooleanText;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.competency.CompetencyDao;
import com.lorlator.dao.competency.ProfileDao;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.ExtendedParams;
import com.lorlator.competency.model.Participant;
import com.lorlator.model.competency.Requirement;
import com.lorlator.util.EKPDate;
import com.lorlator.dao.SqlHelper;
import com.lorlator.util.TextUtils;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * generate must run before any other member that reads bundle, nameFormat or showGroupHeaders,
 * because those fields are assigned only there.
 */
public final class GeneratorR116 extends AbstractReportGenerator {

	// per-character masks used when unpacking the encoded string pool
	private static final int[] SEGMENT_MASK = { 243, 86, 203, 74, 184, 101, 70 };

	// start offsets for decoding a pool entry, selected by its first character
	private static final int[] KEY_OFFSETS = {
			176, 205, 49, 100, 13, 51, 74, 117, 141, 31, 156, 195, 237, 86, 210, 244,
			148, 193, 20, 104, 97, 162, 202, 17, 61, 128, 85, 73, 181, 84, 163, 39,
			234, 227, 65, 225, 182, 106, 19, 87, 116, 67, 191, 99, 109, 64, 75, 173,
			223, 53, 231, 230, 192, 241, 245, 77, 126, 198, 159, 175, 188, 219, 120, 55,
			167, 125, 23, 154, 214, 111, 58, 26, 133, 207, 5, 114, 82, 98, 221, 204,
			131, 7, 83, 123, 47, 90, 16, 28, 194, 124, 164, 138, 253, 88, 243, 200,
			70, 185, 27, 80, 52, 142, 95, 44, 143, 212, 102, 228, 255, 179, 108, 184,
			38, 135, 119, 203, 93, 43, 18, 160, 216, 94, 115, 226, 71, 42, 24, 155,
			174, 254, 22, 46, 35, 60, 150, 15, 158, 91, 201, 101, 139, 122, 25, 224,
			140, 218, 105, 235, 11, 144, 157, 0, 127, 161, 110, 187, 232, 66, 251, 206,
			178, 177, 189, 10, 242, 34, 129, 199, 213, 220, 30, 136, 145, 69, 79, 6,
			172, 8, 63, 247, 112, 113, 21, 233, 48, 248, 236, 238, 12, 92, 190, 165,
			33, 153, 239, 103, 107, 246, 151, 14, 171, 197, 36, 217, 134, 57, 209, 54,
			147, 132, 62, 40, 96, 252, 169, 183, 50, 168, 41, 215, 45, 130, 166, 76,
			29, 250, 56, 152, 78, 249, 137, 170, 68, 4, 81, 211, 196, 229, 121, 186,
			118, 72, 149, 59, 1, 222, 208, 180, 32, 9, 240, 3, 2, 146, 37, 89 };

	/**
	 * Both arrays hold 61 slots with matching indexes: ENCODED_STRINGS is filled once at class
	 * load, and DECODED_STRINGS is a cache that decode fills lazily, one slot at a time.
	 */
	private static final String[] ENCODED_STRINGS;
	private static final String[] DECODED_STRINGS;

	static {
		// The second unpack call begins at the index the first one returns, so together both pools
		// must fit the 61 slots.
		String[] pool = new String[61];
		int count = unpack("", 21, 164, pool, 0);
		unpack("", 15, 14, pool, count);
		ENCODED_STRINGS = pool;
		DECODED_STRINGS = new String[61];
	}

	/**
	 * These three fields are assigned in generate, and headerRow, buildHeaderRow, writeRows and
	 * writeProfileHeader read them.
	 */
	private ResourceBundle bundle;
	private NameFormat nameFormat;
	/**
	 * This is true when no group is selected or when two or more are. With exactly one group it is
	 * false, and writeProfileHeader then writes nothing.
	 */
	private boolean showGroupHeaders;

	/**
	 * This keeps the inherited EMPTY_ROWS until the finally block in generate replaces it.
	 */
	private String[][] sectionRows = EMPTY_ROWS;

	/**
	 * These hold the group id and profile key of the section written last. Only writeRows changes
	 * them, and it compares every row against them to decide whether a new section starts.
	 */
	String previousGroupId = null;
	String previousStatus = null;

	public GeneratorR116(String reportKey, OutputFormatter fmt) {
		super(reportKey, fmt);
	}

	@Override
	protected String getTitleKey()
	{
		// The decoded value is a resource key, not display text.
		return decode(-20100, -26494);
	}

	@Override
	protected Collection<String> getColumnKeys(ReportContext ctx)
	{
		// The five keys here are the same ones, in the same order, that headerRow turns into
		// labels.
		Collection<String> keys = new ArrayList<>();
		keys.add(decode(-20129, -15387));
		keys.add(decode(-20097, 2203));
		keys.add(decode(-20104, 6086));
		keys.add(decode(-20098, 7771));
		keys.add(decode(-20135, -26416));
		return keys;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void generate(ReportContext ctx, OutputFormatter fmt) throws SQLException
	{
		final ContextManager mgr = ctx.getContextManager();
		bundle = ctx.getResourceBundle();
		nameFormat = ctx.getNameFormat();

		PageContext[] pages = ReportGeneratorConstants.getPageContexts();

		Connection db = ctx.getConnection();

		// The organization id comes from the report options. Its loaded id is bound to statement
		// parameter 1 below.
		String jobProfileOrgId = ReportOptionsKey.JOB_PROFILE_ORGANIZATION.getValue(ctx);
		Organization jobProfileOrg = Organization.load(mgr, db, jobProfileOrgId);

		Set<String> groupIds = ctx.getOptions().getValues(ReportOptionsKey.GROUPS);
		showGroupHeaders = groupIds.isEmpty() || (groupIds.size() > 1);

		ExtendedParams params = Utility.buildExtendedParams(ctx);
		String query = buildQuery(params, groupIds);

		// Only the length of this row is used, as the cell count of each group summary row.
		String[] header = headerRow();

		//total percentage of requirements met.
		Double jpPercentage = null;

		// try-with-resources closes the statement. The finally block runs even when writeRows
		// throws, and in that case jpPercentage is still null and the summary becomes an empty
		// array.
		try (PreparedStatement stmt = db.prepareStatement(query)) {

			stmt.setString(1, jobProfileOrg.getId());
			jpPercentage = writeRows(ctx, fmt, stmt, header.length);

		} finally {

			// A computed value yields one summary row holding a label and the value rounded
			// through TextUtils.round with a precision argument of 2.
			if (jpPercentage != null)
				sectionRows =
						new String[][] { { bundle.getString(decode(-20126, 25083)),
								jpPercentage != null ? TextUtils.round(2, jpPercentage) + "" : decode(-20115, 11616) } };
			else
				sectionRows = new String[0][0];
		}
	}

	@Override
	protected String[][] getSummaryRows()
	{
		// This returns EMPTY_ROWS until generate has run.
		return sectionRows;
	}

	private final String[] headerRow()
	{
		// The labels come from the bundle set in generate, so this cannot run before it.
		return new String[] {
				bundle.getString(decode(-20129, -15387)),
				bundle.getString(decode(-20097, 2203)),
				bundle.getString(decode(-20104, 6086)),
				bundle.getString(decode(-20098, 7771)),
				bundle.getString(decode(-20135, -26416)) };
	}

	private final String[] buildHeaderRow(ReportContext ctx)
	{
		// This holds seven labels, then an eighth only when isOrderDisplayed is true, then a final
		// one. The result has 8 or 9 entries, the same count as the detail cell array in
		// writeRows.
		List<String> header = Lists.newArrayList();
		header.add(bundle.getString(decode(-20109, -27762)));// 1
		header.add(bundle.getString(decode(-20159, 14674)));// 2
		header.add(bundle.getString(decode(-20133, 32536)));// 3
		header.add(bundle.getString(decode(-20139, -31952)));// 4
		header.add(bundle.getString(decode(-20130, -23603)));// 5
		header.add(bundle.getString(decode(-20140, -20779)));// 6
		header.add(bundle.getString(decode(-20157, 16604)));// 7
		if (ctx.getContextManager().isOrderDisplayed()) {
			header.add(bundle.getString(decode(-20158, 30299)));// 8
		}
		header.add(bundle.getString(decode(-20153, 20548)));// 9
		return header.toArray(new String[header.size()]);
	}

	private final Double writeRows(
			ReportContext ctx,
			OutputFormatter fmt,
			PreparedStatement stmt,
			int headerRowSize
	) throws SQLException
	{

		PageContext[] pages = ReportGeneratorConstants.getPageContexts();

		Locale locale = bundle.getLocale();

		GeneratorR116.ReportData reportData;
		ResultSet rs = null;
		// The result set is closed in finally even if readRows throws, and it is fully read before
		// any output is written.
		try {
			rs = stmt.executeQuery();
			reportData = readRows(rs);
		} finally {
			if (rs != null) {
				rs.close();
			}
		}

		if (reportData != null) {

			// This collects one profile key per row, duplicates included, and passes them all to
			// findParticipants in a single call rather than one lookup per row.
			List<String> profileKeys =
					reportData.getRows()
							.stream()
							.map(GeneratorR116::getProfileKey)
							.collect(Collectors.toList());

			Map<String, List<Participant>> participantNames =
					com.lorlator.dao.competency.ProfileDao.findParticipants(ctx.getConnection(), profileKeys);

			for (GeneratorR116.RowData rowData : reportData.getRows()) {

				String userType = GeneratorR116.RowData.getUserTypeKey(rowData);
				String surname = GeneratorR116.RowData.getSurname(rowData);
				String groupId = GeneratorR116.RowData.getGroupId(rowData);

				String name = GeneratorR116.RowData.getName(rowData);
				// A null middle name is replaced by a localized default text.
				String middleName = GeneratorR116.RowData.getMiddleName(rowData) == null ? bundle.getString(decode(-20156, -14903))
						: GeneratorR116.RowData.getMiddleName(rowData);
				String groupName = GeneratorR116.RowData.getGroupName(rowData);
				String userName = nameFormat.formatNameAndPid(new NameOrder(groupId, userType, surname));
				String profileKey = GeneratorR116.RowData.getProfileKey(rowData);

				// The first row always opens a section because both previous values start as null.
				// Sections stay contiguous only if rows arrive ordered by group and then profile
				// key. A null group id or profile key would throw here.
				boolean groupIdHeaderNeeded = !groupId.equals(previousGroupId);
				boolean profileKeyHeaderNeeded = !profileKey.equals(previousStatus);
				String description = GeneratorR116.RowData.getDescription(rowData);
				if (groupIdHeaderNeeded || profileKeyHeaderNeeded) {
					// The open table is closed before every new section except the first.
					if (previousGroupId != null) {
						fmt.endTable();
						fmt.addBlankLine();
					}

					// The summary row is written only when the group changes, not when only the
					// profile changes. It holds name, formatted user name, middle name, group name
					// and the folded flag: five cells, matching headerRowSize.
					if (groupIdHeaderNeeded) {
						Cell2[] cells = new Cell2[headerRowSize];
						int c = 0;
						cells[c++] = CellFactory.create(name);
						cells[c++] = CellFactory.create(userName);
						cells[c++] = CellFactory.create(middleName);
						cells[c++] = CellFactory.create(groupName);

						Boolean isProficient = reportData.getPercentages().get(GeneratorR116.RowData.getProficiencyKey(rowData));
						// A proficiency key with no entry in the map is shown as true.
						boolean isProficiencyTrue = (isProficient != null) ? isProficient : true;
						cells[c++] = CellFactory.create(new BooleanText(isProficiencyTrue).localize(locale));
						fmt.writeRow(cells);
					}

					//grouping per profile
					writeProfileHeader(GeneratorR116.RowData.getProfileName(rowData),
							joinNames(participantNames.get(GeneratorR116.RowData.getProfileKey(rowData))),
							description,
							fmt);
					// The column header row is repeated at the top of every section.
					String[] header = buildHeaderRow(ctx);
					fmt.writeHeaderRow(header);

					previousStatus = profileKey;
					previousGroupId = groupId;
				}

				// The requirement id from the row is matched against the ids of the requirements
				// fetched below.
				String desc = RowData.getRequirementId(rowData);
				String longName = RowData.getRequirementName(rowData);
				boolean isProficientInProfile = RowData.isProficient(rowData);
				String credentialId = RowData.getCredentialId(rowData);
				String credentialName = RowData.getCredentialName(rowData);
				String userId = RowData.getUserId(rowData);

				// This lookup runs once for each row, using that row's proficiency key and profile
				// key.
				Requirement[] candidateReqs = CompetencyDao.findCourses(ctx.getContextManager(), ctx.getConnection(),
						RowData.getProficiencyKey(rowData), profileKey, false);

				//courses per competency
				boolean courseFound = false;
				final boolean orderDisplayed = ctx.getContextManager().isOrderDisplayed();
				// Cells 0–4 hold the row's own data, 5 the course name and 6 the status. An
				// optional proficient cell follows when order is displayed, and the expiry date
				// always takes the last slot (index 7 or 8).
				Cell2[] cells = new Cell2[8 + (orderDisplayed ? 1 : 0)];
				cells[0] = CellFactory.create(longName);
				cells[1] = CellFactory.create(credentialId);
				cells[2] = CellFactory.create(credentialName);
				cells[3] = CellFactory.create(userId);
				cells[4] = CellFactory.create(new BooleanText(isProficientInProfile).localize(locale));

				// After the first matching requirement, later matches blank cells 0–4. For
				// example, two matching courses give two lines, and the second shows only the
				// course columns.
				boolean firstTime = true;
				for (Requirement r : candidateReqs) {
					if (r.getId().equals(desc)) {
						courseFound = true;
						if (!firstTime) {
							cells[0] = CellFactory.create("");
							cells[1] = CellFactory.create("");
							cells[2] = CellFactory.create("");
							cells[3] = CellFactory.create("");
							cells[4] = CellFactory.create("");
							if (pages != null) {
								firstTime = false;
							}
						} else {
							firstTime = false;
						}
						cells[5] = CellFactory.create(r.getName());
						// The three values stay empty unless one of the branches below fills them.
						String status      = "";
						String proficient  = "";
						String expire_date = "";
						boolean reqProficient = r.isProficient();
						// For a proficient requirement, the flag and date are localized with the
						// bundle's locale and the context time zone.
						if (reqProficient) {
							proficient  = new BooleanText(reqProficient).localize(locale);
							expire_date = EKPDate.showDate(r.getDate(), locale, ctx.getTimeZone());
						}
						// A status of UNKNOWN leaves the status empty. Any other status is
						// localized and upper-cased, and a completed status also fills the
						// proficient and date cells using the context locale.
						if (!reqProficient || pages != null) {
							if (r.getStatus() != CourseStatus.UNKNOWN) {
								status = r.getStatus().getLabel().localize(ctx.getLocale()).toUpperCase();
								if (CourseStatus.isCompleted(r.getStatus())) {
									proficient  = new BooleanText(r.isProficient()).localize(locale);
									expire_date = EKPDate.showDate(r.getDate(), ctx.getLocale(), ctx.getTimeZone());
								}
							}
						}
						cells[6] = CellFactory.create(status);
						if (orderDisplayed) {
							cells[7] = CellFactory.create(proficient);
						}
						// The date goes to index 7 without the order column and to index 8 with
						// it.
						cells[7 + (orderDisplayed ? 1 : 0)] = CellFactory.create(expire_date);
						fmt.writeRow(cells);
					}
					if (pages != null) {
						break;
					}
				}
				// If no fetched requirement matches, the row is still written, with its data cells
				// and empty course cells.
				if (!courseFound) {
					cells[5] = CellFactory.create("");
					cells[6] = CellFactory.create("");
					cells[7] = CellFactory.create("");
					if (orderDisplayed) {
						cells[8] = CellFactory.create("");
					}
					fmt.writeRow(cells);
				}
				if (pages != null) {
					break;
				}
			}
			// This closes the last open table. No table exists if no section was ever started.
			if (previousGroupId != null) {
				fmt.endTable();
				fmt.addBlankLine();
			}
			// The per-key flags from readRows are the only input to the percentage.
			return new PercentageOfAllJobProfileRequirementsMet(reportData.getPercentages()).calculate();
		}
		return null;
	}

	private void writeProfileHeader(String profileName, String employeeNames, String desc, OutputFormatter fmt)
	{
		PageContext[] pages = ReportGeneratorConstants.getPageContexts();
		// Nothing is written unless group headers are shown.
		if (showGroupHeaders) {
			String s = bundle.getString(decode(-20134, 23540)) + decode(-20141, 4430) + profileName;
			// With participants, the heading and participant line are written as one text row
			// padded with three empty cells, and the table is then ended. Without participants,
			// only the heading is written as text.
			if (StringUtils.isNotEmpty(employeeNames)) {
				String s2 = bundle.getString(decode(-20144, -32510)) + decode(-20141, 4430) + employeeNames;
				fmt.writeTextRow(s, s2, "", "", "");
				fmt.endTable();
				if (pages != null)
					fmt.writeText(s);
			} else {
				fmt.writeText(s);
			}
			// The description line is added only when the description is not blank.
			if (StringUtils.isNotBlank(desc))
				fmt.writeText(bundle.getString(decode(-20120, 3264)) + decode(-20141, 4430) + desc);

		}
	}

	private static final String buildQuery(ExtendedParams params, Set<String> groupIds)
	{
		StringBuilder sb = new StringBuilder(255);

		// The fixed fragments are appended in this order. generate binds only parameter 1 of the
		// resulting statement.
		sb.append(decode(-20113, -12083))
				.append(decode(-20116, -13543))
				.append(decode(-20119, 16839))
				.append(decode(-20127, -6269))
				.append(decode(-20105, -7539))
				.append(decode(-20149, -26618))
				.append(decode(-20106, -4904))
				.append(decode(-20110, 1456))
				.append(decode(-20122, 6941))
				.append(decode(-20160, 32568))
				.append(decode(-20118, -3375));

		// A null or empty group set adds no group restriction. Otherwise the ids are turned into
		// an IN list by SqlHelper.toInList.
		if (groupIds != null && !groupIds.isEmpty()) {
			sb.append(decode(-20107, 21764) + SqlHelper.toInList(groupIds) + decode(-20123, -27486));
		}
		// The extended filter from the report options is appended after the group condition,
		// qualified with a decoded alias.
		Utility.appendFilterClause(sb, decode(-20146, 32326), params);
		sb.append(decode(-20121, -14195));

		return sb.toString();
	}

	private GeneratorR116.ReportData readRows(ResultSet rs)
			throws SQLException
	{

		// Reading folds requirementMet per proficiency key, counting only the first row of each
		// profile key within that key. For example, with key K and rows (P1, met), (P1, not met),
		// (P2, met), the second row is skipped and K ends as true.
		String previousProficiencyKey = null;

		PageContext[] pages = ReportGeneratorConstants.getPageContexts();

		String previousProfileKey = null;

		boolean currentPercentage = true;

		Map<String, Boolean> percentages = new HashMap<>();

		List<RowData> rows = new ArrayList<RowData>();

		while (rs.next()) {

			String userTypeKey     = rs.getString(decode(-20151, -18558));
			String surname         = rs.getString(decode(-20112, -1655));
			String groupId         = rs.getString(decode(-20155, 25481));
			String name            = rs.getString(decode(-20148, -23081));
			String middleName      = rs.getString(decode(-20124, 620));
			String groupName       = rs.getString(decode(-20114, -1764));
			String profileKey      = rs.getString(decode(-20136, 28984));
			String requirementId   = rs.getString(decode(-20137, 30355));
			String requirementName = rs.getString(decode(-20125, -30836));
			String credentialId    = rs.getString(decode(-20111, 21879));
			boolean proficient     = TextUtils.toBoolean(rs.getString(decode(-20132, 26134)));
			String credentialName  = rs.getString(decode(-20142, -8869));
			String profileName     = rs.getString(decode(-20143, 3266));
			String description     = rs.getString(decode(-20154, -27242));
			String proficiencyKey  = rs.getString(decode(-20152, 1469));
			boolean requirementMet = TextUtils.toBoolean(rs.getString(decode(-20128, -26225)));
			String userId          = rs.getString(decode(-20117, 6538));

			// Each key is first seeded as true, so it has a map entry before its folded flag is
			// stored.
			percentages.putIfAbsent(proficiencyKey, true);

			// When the key changes, the finished key's flag is stored and a new fold starts from
			// this row's requirementMet.
			if (!proficiencyKey.equals(previousProficiencyKey)) {
				putGroupFlag(percentages, previousProficiencyKey, currentPercentage);
				previousProfileKey = profileKey;
				previousProficiencyKey = proficiencyKey;
				currentPercentage = requirementMet;
			}else {
				if (!profileKey.equals(previousProfileKey)) {
					currentPercentage = (currentPercentage && requirementMet);
					previousProfileKey = profileKey;
				}
			}
			RowData row = new RowData(userTypeKey, surname, groupId, name, middleName, groupName, profileKey,
					requirementId, requirementName, credentialId, proficient, credentialName, profileName, description,
					proficiencyKey, userId);
			rows.add(row);

			if (pages != null) {
				break;
			}
		}

		// This stores the flag of the last key. For an empty result, the previous key is still
		// null, nothing is stored, and the map stays empty.
		putGroupFlag(percentages, previousProficiencyKey, currentPercentage);

		return new GeneratorR116.ReportData(percentages, rows);
	}

	private void putGroupFlag(Map<String, Boolean> percentages, String previousGroupId, boolean  previousProfileStatus)
	{
		// A null key, as before the first row, is skipped.
		if (previousGroupId != null) { //NOSONAR
			// stores the combined flag of the finished key
			percentages.put(previousGroupId, previousProfileStatus);
		}
	}

	private String joinNames(List<Participant> participants) {
		// A null list gives an empty string, which makes writeProfileHeader skip the participant
		// line. Names are joined with an empty separator.
		if (participants != null) {
			return participants.stream()
					.map(GeneratorR116::formatName)
					.collect(Collectors.joining(""));
		}
		return "";
	}

	private static String formatName(Participant participant) {
		// Each name is followed directly by its suffix.
		return participant.name + "" + participant.suffix + "";
	}
	/**
	 * This adapter lets the participant lookup in writeRows map rows to keys with a method
	 * reference.
	 */
	private static String getProfileKey(GeneratorR116.RowData rowData) {
		return GeneratorR116.RowData.getProfileKey(rowData);
	}

	// splits a packed pool into length-prefixed entries and unmasks each of them
	private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
		// The caller supplies the first entry's length. Each later length is the character read
		// right after the previous entry.
		int length = firstLength;
		// Starting at -1 makes the increment at the top of the loop land on 0 for the first entry
		// and skip the length character for the rest.
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				// Each character is XORed with the call's key and the mask chosen by its position
				// modulo 7.
				chars[pos] = (char) (chars[pos] ^ (key ^ SEGMENT_MASK[pos % 7]));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				// The returned next free index lets a second call append after the first.
				return index;
			}
			length = packed.charAt(position);
		}
	}

	// decodes and caches one entry of the string pool
	private static String decode(int id, int seed) {
		// Only the low 16 bits of the XOR result are used as the pool index.
		int index = (id ^ 0xffffb144) & 0xffff;
		if (DECODED_STRINGS[index] == null) {
			char[] chars = ENCODED_STRINGS[index].toCharArray();
			// The low byte of the entry's first character selects an offset. The low and high
			// bytes of seed, minus that offset and wrapped into 0–255, give the keys for even and
			// odd positions.
			int offset = KEY_OFFSETS[chars[0] & 0xff];
			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int pos = 0; pos < chars.length; pos++) {
				if (pos % 2 == 0) {
					chars[pos] = (char) (chars[pos] ^ evenKey);
					// Each key is then rotated right by 3 within 8 bits and XORed with the decoded
					// character, so every character depends on earlier ones of the same parity.
					// For example, a key of 1 rotates to 32.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
				} else {
					chars[pos] = (char) (chars[pos] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
				}
			}
			// The result is interned and cached, so later calls with the same id skip decoding.
			DECODED_STRINGS[index] = new String(chars).intern();
		}
		return DECODED_STRINGS[index];
	}

	/**
	 * This pairs the flag map with the row list that readRows built, keeping the references it was
	 * given.
	 */
	private static class ReportData {

		private final Map<String,Boolean> percentages;

		private final List<RowData> rowData;

		public ReportData(Map<String,Boolean> percentages, List<RowData> rowData) {
			this.percentages = percentages;
			this.rowData = rowData;
		}

		public List<RowData> getRows() {
			return rowData;
		}

		public Map<String,Boolean> getPercentages() {
			return percentages;
		}
	}

	/**
	 * RowData holds one result row. requirementMet is not kept here, because readRows folds it
	 * into the flag map instead.
	 */
	private static class RowData {

		private final String userTypeKey;
		private final String surname;
		private final String groupId;
		private final String name;
		private final String middleName;
		private final String groupName;
		private final String profileKey;
		private final String requirementId;
		private final String requirementName;
		private final String credentialId;
		/**
		 * This is parsed from its column through TextUtils.toBoolean.
		 */
		private final boolean proficient;
		private final String credentialName;
		private final String profileName;
		private final String description;
		private final String proficiencyKey;
		private final String userId;

		public RowData(String userTypeKey,
				String surname,
				String groupId,
				String name,
				String middleName,
				String groupName,
				String profileKey,
				String requirementId,
				String requirementName,
				String credentialId,
				boolean proficient,
				String credentialName,
				String profileName,
				String description,
				String proficiencyKey,
				String userId

		) {
			this.userTypeKey = userTypeKey;
			this.surname = surname;
			this.groupId = groupId;
			this.name = name;
			this.middleName = middleName;
			this.groupName = groupName;
			this.profileKey = profileKey;
			this.requirementId = requirementId;
			this.requirementName = requirementName;
			this.credentialId = credentialId;
			this.proficient = proficient;
			this.credentialName = credentialName;
			this.profileName = profileName;
			this.description = description;
			this.proficiencyKey = proficiencyKey;
			this.userId = userId;
		}

		/**
		 * The accessors are static and take the row as an argument, so callers write
		 * RowData.getX(row).
		 */
		public static String getUserTypeKey (RowData data) {
			return data.userTypeKey;
		}
		public static String getSurname (RowData data) {
			return data.surname;
		}
		public static String getGroupId (RowData data) {
			return data.groupId;
		}
		public static String getName (RowData data) {
			return data.name;
		}
		public static String getMiddleName (RowData data) {
			return data.middleName;
		}
		public static String getGroupName (RowData data) {
			return data.groupName;
		}
		public static String getProfileKey (RowData data) {
			return data.profileKey;
		}
		public static String getDescription (RowData data) {
			return data.description;
		}
		public static String getProficiencyKey (RowData data) {
			return data.proficiencyKey;
		}
		public static String getProfileName (RowData data) {
			return data.profileName;
		}
		public static String getRequirementId (RowData data) {
			return data.requirementId;
		}
		public static String getRequirementName (RowData data) {
			return data.requirementName;
		}
		static boolean isProficient (RowData data) {
			return data.proficient;
		}
		static String getCredentialId (RowData data) {
			return data.credentialId;
		}
		static String getCredentialName (RowData data) {
			return data.credentialName;
		}
		static String getUserId (RowData data) {
			return data.userId;
		}
	}
}
