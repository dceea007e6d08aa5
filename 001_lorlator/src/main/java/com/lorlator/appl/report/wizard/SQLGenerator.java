/*
 * Turns a wizard report definition into one SELECT string. computeJoins collects every table the
 * report touches and orders them so that each table after the first shares a key with one already
 * placed. generate then writes the select list, hands that ordering to
 * ReportJoiningDao.buildJoinSql for the FROM part, and adds WHERE, GROUP BY and ORDER BY.
 * computeJoinedTables returns the same table ordering without building any SQL. The generator
 * keeps no state between calls.
 */
package com.lorlator.appl.report.wizard;

import com.lorlator.clock.DatabaseType;
import com.lorlator.newreports.ReportContext;
import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the SELECT statement of a wizard report. The criteria's values are left as {@code ?} placeholders, in
 * the order of the report's criteria, for the runner to bind.
 */
public class SQLGenerator {

	/**
	 * Matched against the upper-cased first operator of a criterion, so "like" is accepted as well
	 * as "LIKE"; any other operator falls back to "=".
	 */
	private static final List<String> OPERATORS = Arrays.asList("=", "<>", "<", ">", "<=", ">=", "LIKE");

	/**
	 * The tables of the report's columns, group columns, criteria and selected tables in joining order: each
	 * after the first shares a key with one before it.
	 *
	 * @throws ReportWizardException where the report uses no table, or a table that shares no key with the others
	 */
	public Collection<ReportTable> computeJoinedTables(ReportWizardDAO dao) throws ReportWizardException {
		return Pair.GetFirsts(computeJoins(dao));
	}

	/**
	 * Join errors from computeJoins are thrown before any SQL text is built.
	 */
	public String generate(DatabaseType databaseType, ReportWizardDAO dao, ReportContext requester)
			throws ReportWizardException {
		List<Pair<ReportTable, ReportJoiningDao>> joins = computeJoins(dao);
		StringBuilder sql = new StringBuilder("SELECT ");
		List<String> plainColumns = new ArrayList<String>();
		// Set as soon as any column carries an aggregate, which decides whether a GROUP BY may be
		// needed.
		boolean aggregated = false;
		List<ReportColumnInstance> instances = dao.getColumnInstances();
		for (int i = 0; i < instances.size(); i++) {
			ReportColumnInstance instance = instances.get(i);
			String column = qualified(instance.getColumn());
			if (i > 0) {
				sql.append(", ");
			}
			// A plain column is also remembered for GROUP BY; an aggregated one is written as the
			// aggregate around the qualified column, e.g. SUM(a.amount).
			if (instance.getAggregate() == null) {
				sql.append(column);
				plainColumns.add(column);
			} else {
				sql.append(instance.getAggregate()).append('(').append(column).append(')');
				aggregated = true;
			}
		}
		sql.append(" FROM").append(ReportJoiningDao.buildJoinSql(dao, joins, databaseType, requester));
		List<ReportCriteriaValue> criteria = dao.getCriteria();
		// One ? per criterion, joined by AND in list order, so values must be bound in the same
		// order; only the first operator of each criterion is used, and a criterion with no
		// operators gets "=".
		for (int i = 0; i < criteria.size(); i++) {
			String[] operators = criteria.get(i).getOperators();
			String operator = operators.length > 0 && OPERATORS.contains(operators[0].toUpperCase()) ? operators[0] : "=";
			sql.append(i == 0 ? " WHERE " : " AND ").append(qualified(criteria.get(i).getColumn())).append(' ')
					.append(operator).append(" ?");
		}
		// Grouping happens only when aggregates and plain columns are mixed: if all columns are
		// aggregated, or none are, no GROUP BY is written.
		if (aggregated && !plainColumns.isEmpty()) {
			sql.append(" GROUP BY ").append(String.join(", ", plainColumns));
		}
		// A null result from getColumn means the statement gets no ORDER BY.
		ReportColumn orderBy = ReportWizardManager.getColumn(dao.getOrderBy());
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(qualified(orderBy));
		}
		return sql.toString();
	}

	private static String qualified(ReportColumn column) {
		return column.getTable().getAlias() + "." + column.name;
	}

	/**
	 * Greedy ordering: the first needed table, in insertion order (columns, group columns,
	 * criteria tables, then selected tables), is placed with a null join. Each later pass adds
	 * every remaining table that shares keys with one already placed, pairing it with the first
	 * such table. Example: needed A, B, C where only A–C and B–C share keys. Pass one places A,
	 * skips B, and places C joined to A. Pass two places B joined to C.
	 */
	private static List<Pair<ReportTable, ReportJoiningDao>> computeJoins(ReportWizardDAO dao) throws ReportWizardException {
		Set<ReportTable> needed = new LinkedHashSet<ReportTable>();
		for (ReportColumn column : dao.getColumns()) {
			needed.add(column.getTable());
		}
		for (ReportColumn column : dao.getGroupColumns()) {
			needed.add(column.getTable());
		}
		for (ReportCriteriaValue value : dao.getCriteria()) {
			needed.add(value.getColumn().getTable());
		}
		needed.addAll(dao.getSelectedTables());
		if (needed.isEmpty()) {
			throw new ReportWizardException(ReportWizardError.NO_COLUMN_SELECTED);
		}
		List<Pair<ReportTable, ReportJoiningDao>> joins = new ArrayList<Pair<ReportTable, ReportJoiningDao>>();
		List<ReportTable> joined = new ArrayList<ReportTable>();
		// A pass that places nothing means the remaining tables can never join, so it throws
		// instead of looping forever.
		while (!needed.isEmpty()) {
			boolean added = false;
			for (Iterator<ReportTable> it = needed.iterator(); it.hasNext();) {
				ReportTable table = it.next();
				ReportJoiningDao join = null;
				for (ReportTable left : joined) {
					ReportJoiningDao candidate = new ReportJoiningDao(left, table);
					if (!candidate.commonKeys().isEmpty()) {
						join = candidate;
						break;
					}
				}
				if (joined.isEmpty() || join != null) {
					joins.add(Pair.of(table, join));
					joined.add(table);
					it.remove();
					added = true;
				}
			}
			if (!added) {
				throw new ReportWizardException(ReportWizardError.TABLE_NOT_JOINABLE);
			}
		}
		return joins;
	}
}
