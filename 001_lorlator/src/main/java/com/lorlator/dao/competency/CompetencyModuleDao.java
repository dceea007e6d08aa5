/*
 * Loads competency records and their module links for a set of competency ids, querying in chunks
 * of at most 1000 ids and merging the rows of every chunk's query.
 */
package com.lorlator.dao.competency;

import com.google.common.collect.Iterables;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.model.competency.CompetencyRecord;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.util.Restriction;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Reads competencies and the learning modules linked to them ({@code competency}, {@code competency_module}). */
final class CompetencyModuleDao {

	/**
	 * Only static methods; the private constructor keeps the class from being instantiated.
	 */
	private CompetencyModuleDao() {
	}

	/** The competencies of the ids. */
	static List<CompetencyRecord> findCompetencies(Connection connection, Set<String> competencyIds) {
		List<CompetencyRecord> records = new ArrayList<CompetencyRecord>();
		// Guava's partition splits 2500 ids into chunks of 1000, 1000 and 500, so three queries
		// run; an empty set gives no chunk, no query and an empty list.
		for (List<String> chunk : Iterables.partition(competencyIds, 1000)) {
			records.addAll(QueryRunner.queryList("CompetencyModuleDao.findCompetencies", connection,
					"SELECT id, name, all_required, required_count FROM competency WHERE "
							+ PluralFormatter.inClause("id", chunk.size()),
					rs -> new CompetencyRecord(rs.getString(1), rs.getString(2), rs.getBoolean(3), rs.getInt(4)),
					ParameterFactory.ofStrings(chunk)));
		}
		return records;
	}

	/**
	 * The learning modules linked to the competencies, by competency id.
	 *
	 * @param includeAll whether inactive links count too
	 */
	static Map<String, List<CompetencyRef>> findModuleRefs(Connection connection, Set<String> competencyIds,
			boolean includeAll) {
		Map<String, List<CompetencyRef>> refs = new HashMap<String, List<CompetencyRef>>();
		for (List<String> chunk : Iterables.partition(competencyIds, 1000)) {
			// Without includeAll only active links are selected; a null validity unit gives
			// Restriction.DEFAULT; rows come sorted by competency and sequence, and since a set id
			// falls in one chunk only, each list keeps that sequence order.
			for (CompetencyRef ref : QueryRunner.queryList("CompetencyModuleDao.findModuleRefs", connection,
					"SELECT competency_id, learning_id, item_type, required, completion_type, validity_unit, validity_amount"
							+ " FROM competency_module WHERE " + PluralFormatter.inClause("competency_id", chunk.size())
							+ (includeAll ? "" : " AND active = 1") + " ORDER BY competency_id, sequence",
					rs -> new CompetencyRef(rs.getString(1), rs.getString(2), NavItem.fromCode(rs.getString(3)),
							rs.getBoolean(4), CompletionStatus.fromCode(rs.getString(5)),
							rs.getString(6) == null ? Restriction.DEFAULT
									: new Restriction(Restriction.Unit.valueOf(rs.getString(6)), rs.getInt(7))),
					ParameterFactory.ofStrings(chunk))) {
				// Groups by competency id; a competency with no link gets no key, so callers see
				// null, not an empty list.
				List<CompetencyRef> list = refs.get(ref.getCompetencyId());
				if (list == null) {
					list = new ArrayList<CompetencyRef>();
					refs.put(ref.getCompetencyId(), list);
				}
				list.add(ref);
			}
		}
		return refs;
	}
}
