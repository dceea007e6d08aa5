/*
 * Builds a certification-award report by composing a parameterised SQL query from the request's
 * options and writing each result row to the formatter. generate looks up the column and title
 * labels in the bundle, starts the report, writes the rows from queryRows and ends it. queryRows
 * gathers the user and certification selections, then adds the optional date, expiry and status
 * filters. Each placeholder is appended together with its bind parameter, so the two lists stay in
 * the same order. Subclasses choose the report id, the option that selects certifications, the
 * column it is matched against, and whether the expired and inactive filters apply.
 */
package com.lorlator.newreports.generators;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.clock.NullableParam;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

/**
 * Certification report: the certifications awarded to the selected users (option USERS), out of the selected
 * certifications (option CERTIFICATIONS), issued in the date range (START_DATE to END_DATE, both days included).
 * One row per award: user id, name, certification, issue date, expiration date.
 */
public class GeneratorR602 implements ReportGenerator {

	/**
	 * Bundle keys of the five columns, in the order of the cells that queryRows builds for each
	 * row.
	 */
	private static final String[] COLUMN_KEYS = {"label.user.id", "label.name", "label.certification", "label.issued.on",
			"label.expiration.date"};

	private final OutputFormatter formatter;

	private final String reportId;

	private final ReportOptionsKey certificationKey;

	/**
	 * Appended to the SQL text itself rather than bound as a parameter, so it has to name a column
	 * of the joined tables, such as c.id or c.group_id.
	 */
	private final String certificationColumn;

	private final boolean includeOptions;

	public GeneratorR602(OutputFormatter formatter) {
		// R602 matches CERTIFICATIONS against c.id and applies neither the expired nor the
		// inactive filter.
		this(formatter, "R602", ReportOptionsKey.CERTIFICATIONS, "c.id", false);
	}

	/**
	 * @param certificationKey the option that selects the certifications, matched against {@code certificationColumn}
	 * @param includeOptions whether expired awards and inactive users are left out unless INCLUDE_EXPIRED and
	 *        INCLUDE_INACTIVE ask for them
	 */
	protected GeneratorR602(OutputFormatter formatter, String reportId, ReportOptionsKey certificationKey,
			String certificationColumn, boolean includeOptions) {
		this.formatter = formatter;
		this.reportId = reportId;
		this.certificationKey = certificationKey;
		this.certificationColumn = certificationColumn;
		this.includeOptions = includeOptions;
	}

	@Override
	public void generate(ReportContext context) {
		ResourceBundle bundle = context.getBundle();
		String[] columns = new String[COLUMN_KEYS.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = getText(bundle, COLUMN_KEYS[i]);
		}
		// The title key is built from the report id, e.g. report.R603.title for R603; where the
		// bundle lacks it, the key itself is shown.
		formatter.startReport(getText(bundle, "report." + reportId + ".title"), reportId, columns);
		for (Cell2[] row : queryRows(context)) {
			formatter.writeRow(row);
		}
		formatter.endReport();
	}

	private List<Cell2[]> queryRows(ReportContext context) {
		HttpServletRequest request = context.getRequest();
		List<String> users = getValues(request, ReportOptionsKey.USERS);
		List<String> certifications = getValues(request, certificationKey);
		// An empty selection on either side returns no rows without querying, which also keeps an
		// IN list from having no placeholders.
		if (users.isEmpty() || certifications.isEmpty()) {
			return Collections.emptyList();
		}
		List<NullableParam> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("SELECT u.user_id, u.first_name, u.last_name, c.title, a.issued_on, a.expiration_date"
				+ " FROM certification_award a JOIN certification c ON c.id = a.certification_id"
				+ " JOIN user_account u ON u.user_id = a.user_id WHERE a.user_id IN (");
		// appendIn writes the closing bracket, so the certification condition can be appended
		// straight after it.
		appendIn(sql, params, users);
		sql.append(" AND ").append(certificationColumn).append(" IN (");
		appendIn(sql, params, certifications);
		CalendarFactory calendars = context.getCalendarFactory();
		Timestamp start = EKPDate.getTimestamp(ReportOptionsKey.START_DATE.toString(), request, calendars);
		if (start != null) {
			sql.append(" AND a.issued_on >= ?");
			params.add(new TimestampParam(start));
		}
		Timestamp end = EKPDate.getTimestamp(ReportOptionsKey.END_DATE.toString(), request, calendars);
		if (end != null) {
			sql.append(" AND a.issued_on < ?");
			// The end day is kept by comparing with strictly less than the following day: an
			// END_DATE of the 10th becomes "< the 11th", so awards issued at any time on the 10th
			// stay in.
			params.add(new TimestampParam(EKPDate.adjustTimestampByDays(calendars, end.getTime(), 1)));
		}
		if (includeOptions && !isChecked(request, ReportOptionsKey.INCLUDE_EXPIRED)) {
			// Awards with no expiration date count as not expired; the others are kept only while
			// their expiration is later than the current time.
			sql.append(" AND (a.expiration_date IS NULL OR a.expiration_date > ?)");
			params.add(TimestampParam.now());
		}
		if (includeOptions && !isChecked(request, ReportOptionsKey.INCLUDE_INACTIVE)) {
			sql.append(" AND u.status = ?");
			// The stored status is compared with the ordinal of ACTIVE, so it depends on the order
			// in which UserStatus declares its constants.
			params.add(new IntParam(UserStatus.ACTIVE.ordinal()));
		}
		sql.append(" ORDER BY u.last_name, u.first_name, u.user_id, c.title, a.issued_on");
		NameFormat nameFormat = context.getNameFormat();
		// Issue and expiration dates are shown in the time zone of the context's calendar.
		TimeZone timeZone = calendars.get().getTimeZone();
		return QueryRunner.queryList(getClass().getSimpleName(), context.getConnection(), sql.toString(),
				rs -> new Cell2[] {CellFactory.ofText(rs.getString(1)), CellFactory.ofText(nameFormat.formatName(rs.getString(2), rs.getString(3))),
						CellFactory.ofText(rs.getString(4)), CellFactory.ofDate(rs.getTimestamp(5), timeZone),
						CellFactory.ofDate(rs.getTimestamp(6), timeZone)},
				params.toArray(new NullableParam[0]));
	}

	/** The option's selected values: the request parameter's non-blank values. */
	private static List<String> getValues(HttpServletRequest request, ReportOptionsKey key) {
		String[] values = request.getParameterValues(key.toString());
		List<String> result = new ArrayList<>();
		// A missing parameter yields an empty list rather than null.
		for (String value : values == null ? new String[0] : values) {
			// Values are trimmed and blank ones dropped, so a selection made only of blanks counts
			// as empty.
			if (value != null && !value.trim().isEmpty()) {
				result.add(value.trim());
			}
		}
		return result;
	}

	private static boolean isChecked(HttpServletRequest request, ReportOptionsKey key) {
		// Only "Y", in any case, counts as checked; a missing parameter is unchecked.
		return "Y".equalsIgnoreCase(request.getParameter(key.toString()));
	}

	/** Appends a placeholder per value and the closing bracket, and adds the values to the parameters. */
	private static void appendIn(StringBuilder sql, List<NullableParam> params, List<String> values) {
		// For three values this appends "?, ?, ?)" and three StringParams, in the same order.
		sql.append(String.join(", ", Collections.nCopies(values.size(), "?"))).append(')');
		for (String value : values) {
			params.add(new StringParam(value));
		}
	}

	/** The message of the key, the key itself where the bundle has none. */
	private static String getText(ResourceBundle bundle, String key) {
		return bundle.containsKey(key) ? bundle.getString(key) : key;
	}
}
