/*
 * Generates a tabular report of users and their eight configurable attribute values, written
 * through the supplied OutputFormatter. generate reads request options into instance fields, runs
 * a filter query that fills the user list and a group query that fills a map of detail rows, then
 * streams a main query in which each row opens a new table section. Each section joins every user
 * to its detail rows by user key plus a group timestamp column. All SQL text, column names and
 * resource keys come from decodeString, which decodes entries of a packed string table on first
 * use and caches them. The query builders read the fields that generate sets, so those fields must
 * be assigned before any builder runs.
 */
package com.lorlator.custom.ccs.newreports.userattributes;

import com.lorlator.clock.ResultReader;
import com.lorlator.appl.permission.constants.PermissionConstants;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * One instance holds per-run state in mutable fields, so each call to generate overwrites the
 * options left by the previous call.
 */
public class UserAttributeReport implements ReportGenerator {
	private final OutputFormatter formatter;
	
	/**
	 * Each UserAttr is built from its slot number (1 to 8) and a permission constant; fillRow
	 * converts raw values through them into cells.
	 */
	private final UserAttr userAttr1 = new UserAttr(1, PermissionConstants.USER_ATTRIBUTE_1);
	private final UserAttr userAttr2 = new UserAttr(2, PermissionConstants.USER_ATTRIBUTE_2);
	private final UserAttr userAttr3 = new UserAttr(3, PermissionConstants.USER_ATTRIBUTE_3);
	private final UserAttr userAttr4 = new UserAttr(4, PermissionConstants.USER_ATTRIBUTE_4);
	private final UserAttr userAttr5 = new UserAttr(5, PermissionConstants.USER_ATTRIBUTE_5);
	private final UserAttr userAttr6 = new UserAttr(6, PermissionConstants.USER_ATTRIBUTE_6);
	private final UserAttr userAttr7 = new UserAttr(7, PermissionConstants.USER_ATTRIBUTE_7);
	private final UserAttr userAttr8 = new UserAttr(8, PermissionConstants.USER_ATTRIBUTE_8);
	
	/**
	 * Optional report date. When it is null, the filter and group queries get no date clause and
	 * no timestamp parameter is bound.
	 */
	private Timestamp timestamp = null;

	private String loginName = "";
	/**
	 * Set of user names taken from the request. As a HashSet it drops duplicates, and the same
	 * instance feeds both the IN-list text and the parameter binding, so its iteration order stays
	 * consistent between them.
	 */
	private Set<String> selectedNames = null;
	private Set<String> selectedKeys = null;
	
	public UserAttributeReport(OutputFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void generate(ReportContext context)
		throws SQLException, ReportWizardException {

		// The 17 base column labels collected below are the fixed user columns. writeReport adds
		// and removes per-section labels around this list.
		ResourceBundle resources = context.getBundle();
		Connection connection = context.getConnection();
		PageContext[] state = PlanReportGenerator.getState();
		HttpServletRequest request = context.getRequest();
		ArrayList<String> tempMsgLabels = new ArrayList<String>();
		tempMsgLabels.add(resources.getString(decodeString(-20992, -28110)));
		tempMsgLabels.add(resources.getString(decodeString(-20911, -29312)));
		tempMsgLabels.add(resources.getString(decodeString(-20918, 20035)));
		tempMsgLabels.add(resources.getString(decodeString(-20968, -8432)));
		tempMsgLabels.add(resources.getString(decodeString(-20915, -31638)));
		tempMsgLabels.add(resources.getString(decodeString(-20974, 7778)));
		tempMsgLabels.add(resources.getString(decodeString(-20982, 19064)));
		tempMsgLabels.add(resources.getString(decodeString(-20885, 30020)));
		tempMsgLabels.add(resources.getString(decodeString(-20979, 26661)));
		tempMsgLabels.add(resources.getString(decodeString(-20933, 2289)));
		tempMsgLabels.add(resources.getString(decodeString(-20936, -11380)));
		tempMsgLabels.add(resources.getString(decodeString(-20919, -30029)));
		tempMsgLabels.add(resources.getString(decodeString(-20894, 23393)));
		tempMsgLabels.add(resources.getString(decodeString(-20925, 10092)));
		tempMsgLabels.add(resources.getString(decodeString(-20969, 31196)));
		tempMsgLabels.add(resources.getString(decodeString(-20922, -25058)));
		tempMsgLabels.add(resources.getString(decodeString(-20923, 21154)));

		try {
			// These assignments must happen before buildFilterQuery and buildGroupQuery run,
			// because both decide their clauses from selectedKeys, selectedNames and timestamp.
			loginName = Utility.getUnquotedParam(ReportOptionsKey.LOGIN_NAME.toString(), request);
			selectedNames = new HashSet<String>(HtmlUtil.split(
					Utility.getCleanedParam(ReportOptionsKey.USER_NAMES.toString(), request),""));
			selectedKeys = ReportOptionsKey.SELECTED_KEYS.getValues(context);
			timestamp = EKPDate.getTimestamp(ReportOptionsKey.DATE.toString(), request, context.getTimeZone());

			/* Set up user attributes */
			if (context.getUser().getSettings().getUserAttribute1Setting().isEnabled())
				userAttr1.setupDisplayValue(context.getUser(), connection);
			if (context.getUser().getSettings().getUserAttribute2Setting().isEnabled())
				userAttr2.setupDisplayValue(context.getUser(), connection);
			if (context.getUser().getSettings().getUserAttribute3Setting().isEnabled())
				userAttr3.setupDisplayValue(context.getUser(), connection);
			if (context.getUser().getSettings().getUserAttribute4Setting().isEnabled())
				userAttr4.setupDisplayValue(context.getUser(), connection);
			if (context.getUser().getSettings().getUserAttribute5Setting().isEnabled())
				userAttr5.setupDisplayValue(context.getUser(), connection);
			if (context.getUser().getSettings().getUserAttribute6Setting().isEnabled())
				userAttr6.setupDisplayValue(context.getUser(), connection);
			if (context.getUser().getSettings().getUserAttribute7Setting().isEnabled())
				userAttr7.setupDisplayValue(context.getUser(), connection);
			if (context.getUser().getSettings().getUserAttribute8Setting().isEnabled())
				userAttr8.setupDisplayValue(context.getUser(), connection);

		} catch (SQLException exception) {
			throw checked(exception);
		}

		// Placeholders are bound in the order the text was built: login name, then the selected
		// keys if any, then the timestamp if present. Changing the clause order in
		// buildFilterQuery means changing this binding order too.
		String filterQuery = buildFilterQuery();
		ArrayList<String[]> users = new ArrayList<String[]>();
		PreparedStatement statement = connection.prepareStatement(filterQuery);

		try {
			int i = 1;
			statement.setString(i++, loginName);
			// This is the same non-empty test buildFilterQuery uses to append the key list, so the
			// number of bound values matches the placeholders written.
			if (selectedKeys !=null && !selectedKeys.isEmpty()){ 
						// setStatementParams returns the next free parameter index, which the
						// timestamp binding then continues from.
						i =	 Utility.setStatementParams(i, statement, selectedKeys);
			
			}
			try {
				if (timestamp != null)
					statement.setTimestamp(i++, timestamp);
			} catch (SQLException exception) {
				throw checked(exception);
			}

			readUsers(statement, context, users);

		} finally {
			// Closing the statement in finally releases it even if binding or readUsers throws.
			statement.close();
		}

		Map<String, ArrayList<String[]>> groups = new HashMap<String, ArrayList<String[]>>();
		// The group query binds the login name, then each selected name, then the optional
		// timestamp, matching buildGroupQuery's fragment order.
		statement = connection.prepareStatement(buildGroupQuery());

		try {
			int i = 1;
			statement.setString(i++, loginName);
			i = Utility.setStatementParamsTrimmed(i, statement, selectedNames, true);
			try {
				if (timestamp != null)
					statement.setTimestamp(i++, timestamp);
			} catch (SQLException exception) {
				throw checked(exception);
			}
			groupRows(statement, groups);
		} finally {
			statement.close();
		}

		// The main query has no date clause, so only the login name and the selected names are
		// bound here.
		statement = connection.prepareStatement(buildMainQuery());

		try {

			int i = 1;
			statement.setString(i++, loginName);
			i = Utility.setStatementParamsTrimmed(i, statement, selectedNames, true);
			writeReport(statement, context, resources, tempMsgLabels, users, groups);

		} finally {
			statement.close();
			// The formatter is closed here once the report is written, and also when writing
			// fails, because this runs in finally.
			formatter.close();
		}

		if (state != null) {
			PageContext.release(new String[4]);
		}
	}

	/**
	 * Each main-query row starts a new section that repeats all users. The header is the 17 base
	 * labels plus one label from the row, plus up to three more labels that are added only when
	 * the matching flag column is empty.
	 */
	private final void writeReport(PreparedStatement statement, ReportContext context,
			ResourceBundle resources, List<String> labels, List<String[]> users, Map<String, ArrayList<String[]>> groups)
			throws SQLException {

		PageContext[] state = PlanReportGenerator.getState();
		String rowGroupTimeStamp = "";
		boolean firstTime = true;

		ResultSet rs = statement.executeQuery();
		try {
			while (rs.next()) {
				// This column is read under the same name that groupRows appends to its key, which
				// makes the two halves of the join key line up.
				rowGroupTimeStamp = ResultReader.getString(rs, decodeString(-20877, -4660));
				String thirdColumnFlag = ResultReader.getString(rs, decodeString(-20983, 28088));
				String fourthColumnFlag = ResultReader.getString(rs, decodeString(-20988, -22007));
				String dateColumnFlag = ResultReader.getString(rs, decodeString(-20987, -18952));
				//HEADER
				labels.add(resources.getString(ResultReader.getString(rs, decodeString(-20869, -31503))));
				// equalsIgnoreCase("") is true only for an empty flag, so an empty flag shows the
				// column and any non-empty value hides it.
				if (dateColumnFlag.equalsIgnoreCase("")) {
					labels.add(resources.getString(ResultReader.getString(rs, decodeString(-20879, 7389))));
				}
				if (thirdColumnFlag.equalsIgnoreCase("")) {
					labels.add(resources.getString(ResultReader.getString(rs, decodeString(-20981, -25266))));
				}
				if (fourthColumnFlag.equalsIgnoreCase("")) {
					labels.add(resources.getString(ResultReader.getString(rs, decodeString(-20868, 3171))));
				}
				
				// The header is snapshotted before the row-specific labels are removed. For
				// example, with all three flags empty it has 17 + 1 + 3 = 21 entries, and with
				// none empty it has 18.
				final String[] headers = labels.toArray(new String[labels.size()]);
				try {
					// Title and criteria text are written once, before the first section. Every
					// later row first closes the previous table and page.
					if (firstTime) {
						formatter.writeTitle(resources.getString(decodeString(-20906, 29295)),
								resources.getString(decodeString(-20926, -6881)), new String[0]);
						if (context.getUser() != null) {
							formatter.writeText(context.getCriteria(decodeString(-20940, 12529)));
							if (state != null) {
								formatter.endTable();
								formatter.endPage();
							}
						}
					} else {
						// Close the previous group before starting the next one.
						formatter.endTable();
						formatter.endPage();
					}
				} catch (SQLException exception) {
					throw checked(exception);
				}
				// The section caption joins two columns of the main row with a fixed separator
				// string.
				formatter.writeText(ResultReader.getString(rs, decodeString(-20872, -2000)) + decodeString(-20921, 23112)
						+ ResultReader.getString(rs, decodeString(-20867, -4264)));
				formatter.writeHeader(headers);
				// Removing the row's labels returns the list to the 17 base labels, so the next
				// section starts its header from the same list.
				labels.remove(resources.getString(ResultReader.getString(rs, decodeString(-20869, -31503))));
				labels.remove(resources.getString(ResultReader.getString(rs, decodeString(-20981, -25266))));
				labels.remove(resources.getString(ResultReader.getString(rs, decodeString(-20868, 3171))));
				labels.remove(resources.getString(ResultReader.getString(rs, decodeString(-20879, 7389))));
				
				firstTime = false;
				// Every row array is sized to the header count, so the optional cells below must
				// be added under exactly the same flag tests as the optional labels above.
				int size = headers.length;
				for (String[] userRow : users) {
					// The lookup key is the user key (slot 0) concatenated with this section's
					// timestamp value, built the same way as the keys in groupRows.
					List<String[]> entries = groups.get(userRow[0] + rowGroupTimeStamp);
					if (entries == null) {
						Cell2[] row = new Cell2[size];
						// fillRow always writes 17 cells from index 0 and returns 17, so the
						// detail cells start at that offset.
						int offset = fillRow(context, resources, 0, userRow, row);
						// A user with no detail rows gets one row whose trailing cells are blank,
						// keeping the row as wide as the header.
						row[offset++] = CellFactory.text("");
						if (dateColumnFlag.equalsIgnoreCase(""))
							row[offset++] = CellFactory.text("");

						if (thirdColumnFlag.equalsIgnoreCase(""))
							row[offset++] = CellFactory.text("");

						if (fourthColumnFlag.equalsIgnoreCase(""))
							row[offset++] = CellFactory.text("");

						formatter.writeRow(row);
						if (state == null)
							continue;
					}
					for (String[] entry : entries) {
						Cell2[] row = new Cell2[size];

						int offset = fillRow(context, resources, 0, userRow, row);

						// The entry layout comes from groupRows: slot 0 is text, slot 1 is epoch
						// milliseconds as a string or empty, and slots 2 and 3 are text.
						row[offset++] = CellFactory.text(entry[0]);
						if (dateColumnFlag.equalsIgnoreCase("")) {
							// An empty slot 1 means the timestamp was null. Otherwise the
							// milliseconds are parsed back into a java.sql.Date, so "0" becomes
							// the epoch date.
							if (entry[1].equals(""))
								row[offset++] = CellFactory.text("");
							else
								row[offset++] = CellFactory.date(new Date(Long.valueOf(entry[1])));
						}

						if (thirdColumnFlag.equalsIgnoreCase(""))
							row[offset++] = CellFactory.text(entry[2]);

						if (fourthColumnFlag.equalsIgnoreCase(""))
							row[offset++] = CellFactory.text(entry[3]);

						formatter.writeRow(row);
						if (state != null)
							break;
					}
					if (state != null)
						break;
				}
				if (state != null)
					break;
			} // while

			// When the main query returned no rows, the title is written once with the base labels
			// as headers, followed by the no-data marker.
			if (firstTime) {
				String[] headers = labels.toArray(new String[labels.size()]);
				try {
					formatter.writeTitle(resources.getString(decodeString(-20906, 29295)),
							resources.getString(decodeString(-20926, -6881)), headers);
					if (context.getUser() != null)
						formatter.writeText(context.getCriteria(decodeString(-20940, 12529)));
					formatter.writeNoData();
					if (state == null)
						return;
				} catch (SQLException exception) {
					throw checked(exception);
				}
			}
			// Closes the last open section, since the loop closes a section only when the next one
			// starts.
			formatter.endTable();
			formatter.endPage();
		} catch (SQLException e) {
			throw checked(e);
		} finally {
			rs.close();
		}
	}

	/**
	 * Slots 1 to 9 of the user row become plain text cells in order. Slots 10 to 17 pass through
	 * userAttr1 to userAttr8 with the bundle locale and the context's cell options. Slot 0, the
	 * join key, is never shown.
	 */
	private int fillRow(ReportContext context, ResourceBundle resources, int offset, String[] userRow, Cell2[] row) {
		row[offset++] = CellFactory.text(userRow[1]);
		row[offset++] = CellFactory.text(userRow[2]);
		row[offset++] = CellFactory.text(userRow[3]);
		row[offset++] = CellFactory.text(userRow[4]);
		row[offset++] = CellFactory.text(userRow[5]);
		row[offset++] = CellFactory.text(userRow[6]);
		row[offset++] = CellFactory.text(userRow[7]);
		row[offset++] = CellFactory.text(userRow[8]);
		row[offset++] = CellFactory.text(userRow[9]);
		row[offset++] = userAttr1.db2CellValue(userRow[10], resources.getLocale(), context.getCellOptions());
		row[offset++] = userAttr2.db2CellValue(userRow[11], resources.getLocale(), context.getCellOptions());
		row[offset++] = userAttr3.db2CellValue(userRow[12], resources.getLocale(), context.getCellOptions());
		row[offset++] = userAttr4.db2CellValue(userRow[13], resources.getLocale(), context.getCellOptions());
		row[offset++] = userAttr5.db2CellValue(userRow[14], resources.getLocale(), context.getCellOptions());
		row[offset++] = userAttr6.db2CellValue(userRow[15], resources.getLocale(), context.getCellOptions());
		row[offset++] = userAttr7.db2CellValue(userRow[16], resources.getLocale(), context.getCellOptions());
		row[offset++] = userAttr8.db2CellValue(userRow[17], resources.getLocale(), context.getCellOptions());
		return offset;
	}

	/**
	 * Each result row becomes an 18-slot String array whose positions fillRow and writeReport
	 * depend on. Reordering slots here means changing both of those methods.
	 */
	private final void readUsers(PreparedStatement statement, ReportContext context, List<String[]> users) throws SQLException {
		PageContext[] state = PlanReportGenerator.getState();
		NameFormat nameFormat = context.getNameFormat();
		ResultSet rs = statement.executeQuery();
		try {

			while (rs.next()) {
				String[] user = new String[18];
				user[0] = ResultReader.getString(rs, decodeString(-20898, 29275));
				user[1] = ResultReader.getString(rs, decodeString(-20907, -25243));
				user[2] = ResultReader.getString(rs, decodeString(-20930, -22708));
				user[3] = ResultReader.getString(rs, decodeString(-20889, -9154));
				// Slot 4 is not a raw column: it is the NameFormat result built from two columns,
				// so the displayed name follows the context's name format.
				user[4] = nameFormat.formatName(ResultReader.getString(rs, decodeString(-20910, -11695)), ResultReader.getString(rs, decodeString(-20900, 15090)));
				user[5] = ResultReader.getString(rs, decodeString(-20938, 12882));
				user[6] = ResultReader.getString(rs, decodeString(-20899, -31902));
				user[7] = ResultReader.getString(rs, decodeString(-20904, 6512));
				user[8] = ResultReader.getString(rs, decodeString(-20928, -24056));
				user[9] = ResultReader.getString(rs, decodeString(-20942, 18675));
				user[10] = ResultReader.getString(rs, decodeString(-20990, -17364));
				user[11] = ResultReader.getString(rs, decodeString(-20937, 25485));
				user[12] = ResultReader.getString(rs, decodeString(-20865, -20438));
				user[13] = ResultReader.getString(rs, decodeString(-20975, 7272));
				user[14] = ResultReader.getString(rs, decodeString(-20916, 1320));
				user[15] = ResultReader.getString(rs, decodeString(-20873, -30413));
				user[16] = ResultReader.getString(rs, decodeString(-20944, 849));
				user[17] = ResultReader.getString(rs, decodeString(-20963, -20628));
				users.add(user);
				if (state != null)
					break;
			}

		} finally {
			rs.close();
		}
	}

	/**
	 * Builds the map that writeReport joins against. The key is one column concatenated with the
	 * group timestamp column, and the value is the list of 4-slot detail entries under that key,
	 * kept in result order.
	 */
	private final void groupRows(PreparedStatement statement, Map<String, ArrayList<String[]>> groups) throws SQLException {

		PageContext[] state = PlanReportGenerator.getState();
		ResultSet rs = statement.executeQuery();
		String key = "";
		try {
			while (rs.next()) {

				key = ResultReader.getString(rs, decodeString(-20964, -26162)) + ResultReader.getString(rs, decodeString(-20877, -4660));
				String entry[] = new String[4];

				try {
					entry[0] = ResultReader.getString(rs, decodeString(-20927, -32175));
					// This column is read by position 3 rather than by name, so the group query
					// must keep it as the third selected column.
					if (ResultReader.getTimestamp(rs, 3) == null) {
						entry[1] = "";
					} else {
						// The timestamp is stored as its millisecond value in text so that the
						// entry stays a String array. writeReport turns it back into a date.
						entry[1] = ResultReader.getTimestamp(rs, 3).getTime() + "";
					}

					entry[2] = ResultReader.getString(rs, decodeString(-20908, -4912));
					entry[3] = ResultReader.getString(rs, decodeString(-20871, -57));

				} catch (SQLException exception) {
					throw checked(exception);
				}

				// The first entry for a key creates the list holding it. A later entry for the
				// same key is appended to the existing list, so every entry is stored once.
				if (groups.get(key) == null) {
					ArrayList<String[]> entries = new ArrayList<String[]>();
					entries.add(entry);
					groups.put(key, entries);
					if (state == null)
						continue;
				}
				groups.get(key).add(entry);
				if (state != null)
					break;

			}

		} finally {
			rs.close();
		}
	}

	/**
	 * The main query takes the login name as its first parameter and then one parameter per
	 * selected name from appendCollectionList, matching the binding order in generate.
	 */
	private final String buildMainQuery() {
		StringBuilder query = new StringBuilder();
		query.append(decodeString(-20977, -8705));
		query.append(decodeString(-20882, -29624));
		query.append(decodeString(-20920, -8456));
		query.append(decodeString(-20967, -32216));
		query.append(decodeString(-20924, -3099));
		query.append(decodeString(-20913, -6728));
		query.append(decodeString(-20888, -18732));
		query.append(decodeString(-20878, 19965));
		query.append(decodeString(-20886, -5914));
		query.append(decodeString(-20914, -235));
		query.append(decodeString(-20984, 24370));
		query.append(decodeString(-20939, -15054));
		query.append(decodeString(-20976, -24125));
		query.append(decodeString(-20929, -17670));
		query.append(decodeString(-20880, -5811));
		query.append(decodeString(-20875, -24757));
		Utility.appendCollectionList(query, decodeString(-20978, 31097), selectedNames);
		query.append(decodeString(-20866, -27299));
		return query.toString();
	}

	/**
	 * The text depends on the current selectedKeys and timestamp fields. An empty or null key set
	 * drops both the extra fragment and the key list, and a null timestamp drops the date clause.
	 */
	private final String buildFilterQuery() {
		StringBuilder query = new StringBuilder();
		query.append(decodeString(-20896, 7057));
		query.append(decodeString(-20962, -20655));
		query.append(decodeString(-20883, -19241));
		query.append(decodeString(-20909, 19985));
		query.append(decodeString(-20902, 6831));
		query.append(decodeString(-20903, -1352));
		query.append(decodeString(-20989, -22066));
		query.append(decodeString(-20986, -6157));
		query.append(decodeString(-20912, -23289));
		query.append(decodeString(-20935, -4594));
		query.append(decodeString(-20891, -692));
		query.append(decodeString(-20941, -14080));
		query.append(decodeString(-20985, -31800));
		query.append(decodeString(-20874, -11273));
		query.append(decodeString(-20961, 25318));
		query.append(decodeString(-20934, 13991));
		query.append(decodeString(-20991, 3772));
		query.append(decodeString(-20973, 7527));
		query.append(decodeString(-20943, -30417));
		query.append(decodeString(-20876, -3924));
		query.append(decodeString(-20890, 7577));
		query.append(decodeString(-20970, 14395));
		query.append(decodeString(-20870, 2787));
		// The same condition guards this fragment and the key list below, so they appear together
		// or not at all.
		if (selectedKeys != null && !selectedKeys.isEmpty())
			query.append(decodeString(-20917, 22496));
		query.append(decodeString(-20965, -26158));
		if (selectedKeys != null && !selectedKeys.isEmpty())
			Utility.appendCollectionList(query, decodeString(-20971, -3756), selectedKeys);
		// The date clause is appended last among the optional parts, which is why generate binds
		// the timestamp after all key values.
		if (timestamp != null)
			query.append(decodeString(-20892, 2087));
		query.append(decodeString(-20901, 29867));
		return query.toString();
	}

	/**
	 * Filters by login name and the selected names, plus the date clause when a timestamp is set.
	 * The selected columns must keep the timestamp at position 3 for groupRows.
	 */
	private final String buildGroupQuery() {
		StringBuilder query = new StringBuilder();
		query.append(decodeString(-20980, 13176));
		query.append(decodeString(-20884, 22664));
		query.append(decodeString(-20905, 1792));
		query.append(decodeString(-20887, 4802));
		query.append(decodeString(-20893, 22774));
		query.append(decodeString(-20897, 25330));
		query.append(decodeString(-20881, 18018));
		query.append(decodeString(-20895, -15106));
		query.append(decodeString(-20972, 14260));
		query.append(decodeString(-20965, -26158));
		Utility.appendCollectionList(query, decodeString(-20978, 31097), selectedNames);
		if (timestamp != null)
			query.append(decodeString(-20892, 2087));
		query.append(decodeString(-20966, -11775));
		return query.toString();
	}

	/**
	 * Returns its argument unchanged, so each throw checked(e) rethrows the original SQLException
	 * with its stack trace.
	 */
	private static SQLException checked(SQLException exception) {
		return exception;
	}

	private static final String EMPTY = "";

	// Decodes the string at the given table index and caches the result.
	private static String decodeString(int id, int seed) {
		// The id is XORed with a fixed constant and its low 16 bits are used as the table index.
		// The result must fall below 110, the size of both arrays, or the array access throws.
		int idx = (id ^ 0xffffae52) & 0x0000ffff;
		// Each entry is decoded only on its first request, and later calls return the cached
		// interned string.
		if (decodedCache[idx] == null) {
			char[] chars = encodedStrings[idx].toCharArray();
			// The key taken from the first character's low byte is subtracted from each of the two
			// seed bytes, giving two starting keys.
			int key = keyFor(chars[0]);
			int k1 = (seed & 0x000000ff) - key;
	        // The subtraction can go negative, so 256 is added to keep each key in 0 to 255. For
	        // example, a seed byte of 10 with key 30 gives -20 + 256 = 236.
	        if (k1 < 0) {
	            k1 += 256;
	        }
			int k2 = ((seed & 0x0000ffff) >>> 8) - key;
	        if (k2 < 0) {
	            k2 += 256;
	        }
			// Characters at even positions use k1 and those at odd positions use k2, so two
			// independent key streams interleave.
			for (int i = 0; i < chars.length; i++) {
				if ((i % 2) == 0) { 
					chars[i] = (char) (chars[i] ^ k1); 
					// The key is rotated right by 3 bits within a byte, mixed with the decoded
					// character, and then masked back to 8 bits.
					k1 = ((k1 >>> 3) | (k1 << 5)) ^ chars[i]; 
					k1 = k1 & 0x000000ff;
				}
				else { 
					chars[i] = (char) (chars[i] ^ k2); 
					k2 = ((k2 >>> 3) | (k2 << 5)) ^ chars[i]; 
					k2 = k2 & 0x000000ff;
				}
			}
			decodedCache[idx] = new String(chars).intern();
		}
		return decodedCache[idx];
	}

	/**
	 * The switch covers low bytes 0x00 to 0xfe explicitly, and 0xff falls to the default. Only the
	 * low 8 bits of the character are used.
	 */
	private static int keyFor(char c) {
		switch (c & 0xff) {
		
		case 0x00: return 38;
		case 0x01: return 12;
		case 0x02: return 78;
		case 0x03: return 241;
		case 0x04: return 88;
		case 0x05: return 35;
		case 0x06: return 235;
		case 0x07: return 217;
		case 0x08: return 46;
		case 0x09: return 120;
		case 0x0a: return 146;
		case 0x0b: return 230;
		case 0x0c: return 81;
		case 0x0d: return 251;
		case 0x0e: return 59;
		case 0x0f: return 170;
		case 0x10: return 123;
		case 0x11: return 61;
		case 0x12: return 183;
		case 0x13: return 37;
		case 0x14: return 26;
		case 0x15: return 92;
		case 0x16: return 179;
		case 0x17: return 207;
		case 0x18: return 252;
		case 0x19: return 51;
		case 0x1a: return 74;
		case 0x1b: return 172;
		case 0x1c: return 142;
		case 0x1d: return 212;
		case 0x1e: return 232;
		case 0x1f: return 253;
		case 0x20: return 118;
		case 0x21: return 147;
		case 0x22: return 128;
		case 0x23: return 144;
		case 0x24: return 106;
		case 0x25: return 7;
		case 0x26: return 66;
		case 0x27: return 190;
		case 0x28: return 247;
		case 0x29: return 143;
		case 0x2a: return 226;
		case 0x2b: return 77;
		case 0x2c: return 24;
		case 0x2d: return 110;
		case 0x2e: return 28;
		case 0x2f: return 249;
		case 0x30: return 163;
		case 0x31: return 180;
		case 0x32: return 145;
		case 0x33: return 16;
		case 0x34: return 231;
		case 0x35: return 148;
		case 0x36: return 130;
		case 0x37: return 228;
		case 0x38: return 105;
		case 0x39: return 191;
		case 0x3a: return 109;
		case 0x3b: return 169;
		case 0x3c: return 96;
		case 0x3d: return 64;
		case 0x3e: return 224;
		case 0x3f: return 104;
		case 0x40: return 218;
		case 0x41: return 115;
		case 0x42: return 160;
		case 0x43: return 54;
		case 0x44: return 73;
		case 0x45: return 68;
		case 0x46: return 30;
		case 0x47: return 200;
		case 0x48: return 95;
		case 0x49: return 227;
		case 0x4a: return 56;
		case 0x4b: return 52;
		case 0x4c: return 173;
		case 0x4d: return 60;
		case 0x4e: return 216;
		case 0x4f: return 126;
		case 0x50: return 90;
		case 0x51: return 219;
		case 0x52: return 15;
		case 0x53: return 10;
		case 0x54: return 152;
		case 0x55: return 184;
		case 0x56: return 50;
		case 0x57: return 176;
		case 0x58: return 129;
		case 0x59: return 162;
		case 0x5a: return 167;
		case 0x5b: return 201;
		case 0x5c: return 63;
		case 0x5d: return 98;
		case 0x5e: return 1;
		case 0x5f: return 140;
		case 0x60: return 124;
		case 0x61: return 41;
		case 0x62: return 192;
		case 0x63: return 100;
		case 0x64: return 33;
		case 0x65: return 186;
		case 0x66: return 203;
		case 0x67: return 117;
		case 0x68: return 36;
		case 0x69: return 97;
		case 0x6a: return 139;
		case 0x6b: return 240;
		case 0x6c: return 58;
		case 0x6d: return 83;
		case 0x6e: return 197;
		case 0x6f: return 23;
		case 0x70: return 236;
		case 0x71: return 91;
		case 0x72: return 185;
		case 0x73: return 0;
		case 0x74: return 29;
		case 0x75: return 121;
		case 0x76: return 72;
		case 0x77: return 151;
		case 0x78: return 214;
		case 0x79: return 70;
		case 0x7a: return 20;
		case 0x7b: return 153;
		case 0x7c: return 76;
		case 0x7d: return 204;
		case 0x7e: return 62;
		case 0x7f: return 215;
		case 0x80: return 5;
		case 0x81: return 99;
		case 0x82: return 182;
		case 0x83: return 89;
		case 0x84: return 40;
		case 0x85: return 49;
		case 0x86: return 3;
		case 0x87: return 47;
		case 0x88: return 135;
		case 0x89: return 158;
		case 0x8a: return 246;
		case 0x8b: return 196;
		case 0x8c: return 4;
		case 0x8d: return 55;
		case 0x8e: return 21;
		case 0x8f: return 202;
		case 0x90: return 255;
		case 0x91: return 237;
		case 0x92: return 6;
		case 0x93: return 136;
		case 0x94: return 165;
		case 0x95: return 244;
		case 0x96: return 187;
		case 0x97: return 103;
		case 0x98: return 221;
		case 0x99: return 101;
		case 0x9a: return 154;
		case 0x9b: return 65;
		case 0x9c: return 250;
		case 0x9d: return 150;
		case 0x9e: return 9;
		case 0x9f: return 248;
		case 0xa0: return 13;
		case 0xa1: return 134;
		case 0xa2: return 213;
		case 0xa3: return 93;
		case 0xa4: return 178;
		case 0xa5: return 125;
		case 0xa6: return 25;
		case 0xa7: return 122;
		case 0xa8: return 149;
		case 0xa9: return 87;
		case 0xaa: return 85;
		case 0xab: return 112;
		case 0xac: return 229;
		case 0xad: return 208;
		case 0xae: return 8;
		case 0xaf: return 80;
		case 0xb0: return 11;
		case 0xb1: return 211;
		case 0xb2: return 71;
		case 0xb3: return 31;
		case 0xb4: return 119;
		case 0xb5: return 39;
		case 0xb6: return 127;
		case 0xb7: return 168;
		case 0xb8: return 69;
		case 0xb9: return 67;
		case 0xba: return 243;
		case 0xbb: return 166;
		case 0xbc: return 189;
		case 0xbd: return 239;
		case 0xbe: return 27;
		case 0xbf: return 82;
		case 0xc0: return 114;
		case 0xc1: return 156;
		case 0xc2: return 181;
		case 0xc3: return 141;
		case 0xc4: return 199;
		case 0xc5: return 171;
		case 0xc6: return 131;
		case 0xc7: return 19;
		case 0xc8: return 161;
		case 0xc9: return 75;
		case 0xca: return 157;
		case 0xcb: return 238;
		case 0xcc: return 164;
		case 0xcd: return 17;
		case 0xce: return 210;
		case 0xcf: return 57;
		case 0xd0: return 188;
		case 0xd1: return 245;
		case 0xd2: return 86;
		case 0xd3: return 193;
		case 0xd4: return 175;
		case 0xd5: return 2;
		case 0xd6: return 133;
		case 0xd7: return 132;
		case 0xd8: return 137;
		case 0xd9: return 209;
		case 0xda: return 194;
		case 0xdb: return 205;
		case 0xdc: return 107;
		case 0xdd: return 113;
		case 0xde: return 34;
		case 0xdf: return 223;
		case 0xe0: return 222;
		case 0xe1: return 108;
		case 0xe2: return 111;
		case 0xe3: return 195;
		case 0xe4: return 22;
		case 0xe5: return 32;
		case 0xe6: return 14;
		case 0xe7: return 206;
		case 0xe8: return 159;
		case 0xe9: return 242;
		case 0xea: return 177;
		case 0xeb: return 233;
		case 0xec: return 102;
		case 0xed: return 44;
		case 0xee: return 45;
		case 0xef: return 79;
		case 0xf0: return 254;
		case 0xf1: return 220;
		case 0xf2: return 116;
		case 0xf3: return 53;
		case 0xf4: return 234;
		case 0xf5: return 48;
		case 0xf6: return 198;
		case 0xf7: return 225;
		case 0xf8: return 155;
		case 0xf9: return 18;
		case 0xfa: return 138;
		case 0xfb: return 42;
		case 0xfc: return 174;
		case 0xfd: return 43;
		case 0xfe: return 94;
		default: return 84;
		}
	}

	private static final String[] encodedStrings;

	private static final String[] decodedCache;

	// Unpacks the length-prefixed string table into encodedStrings.
	static {
		// The table has room for 110 entries, the same size as decodedCache, which bounds the
		// indexes decodeString may produce.
		String[] decoded = new String[110];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0010';
		int position = -1;
		chunks: while (true) {
			int seed = 228;
			position++;
			String chunk = source.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int stage = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] target = chars;
				int mask = seed;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						if (limit <= index) {
							String value = new String(target).intern();
							switch (stage) {
							case 0:
								decoded[count++] = value;
								if ((position += chunkLength) < sourceLength) {
									chunkLength = source.charAt(position);
									break;
								}
								// Once the last chunk has been read, the filled array is published
								// as encodedStrings and a cache of equal length is allocated.
								encodedStrings = decoded;
								decodedCache = new String[110];
								break chunks;
							default:
								decoded[count++] = value;
								if ((position += chunkLength) < sourceLength) {
									chunkLength = source.charAt(position);
									continue chunks;
								}
								source = "";
								sourceLength = "".length();
								chunkLength = '\t';
								position = -1;
								break;
							}
							seed = 223;
							position++;
							chunk = source.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int key = mask;
					char[] buffer = target;
					int offset = index;
					while (true) {
						char current = buffer[offset];
						int salt;
						// The salt cycles through seven fixed values by character position, so
						// positions 0 and 7 use the same salt.
						switch (index % 7) {
						case 0:
							salt = 185;
							break;
						case 1:
							salt = 73;
							break;
						case 2:
							salt = 153;
							break;
						case 3:
							salt = 207;
							break;
						case 4:
							salt = 199;
							break;
						case 5:
							salt = 1;
							break;
						default:
							salt = 63;
							break;
						}
						// Each character is XORed with the running mask combined with the
						// position's salt, in place in the chunk's character array.
						buffer[offset] = (char) (current ^ (key ^ salt));
						index++;
						if (mask != 0) {
							pending = 1;
							break;
						}
						key = mask;
						buffer = target;
						offset = mask;
					}
				}
			}
		}
	}
}
