package com.lorlator.tx.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.attributesearch.CriteriaFactory;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DisplayArea;
import com.lorlator.appl.search.criteria.CriteriaList;
import com.lorlator.appl.search.criteria.DynamicAttributeCriteria;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.helper.OptionWriter;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Searches the sessions by their dynamic attributes: each session attribute that {@link CriteriaFactory} offers the
 * user is searched for the value of the request parameter named by its id; the sessions that hold every value given
 * are listed as {@code <option>} elements.
 */
@RequiredPermission(Permission.CATALOG_SEARCH)
public class SearchSessionsByAttributes implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		Connection con = context.getConnection();
		Set<String> found = null;
		for (DynamicAttributeCriteria<?> criteria : CriteriaFactory.collectCriteria(context.getPermittedObjectPool(),
				context.getContextManager(), con, DisplayArea.ENROLLMENT_INFO, AttributeScope.SESSION, null, null, new CriteriaList(), null)) {
			criteria.apply(context);
			for (Pair<String, String> value : criteria.getCriteriaData()) {
				List<String> ids = QueryRunner.queryForList("SearchSessionsByAttributes", con,
						"SELECT DISTINCT session_id FROM session_attribute_value WHERE attribute_id = ? AND attribute_value = ?",
						rs -> rs.getString(1), new StringParam(value.first), new StringParam(value.second));
				if (found == null)
					found = new LinkedHashSet<String>(ids);
				else
					found.retainAll(ids);
			}
		}
		for (String id : found == null ? new LinkedHashSet<String>() : found) {
			OptionWriter.append(context.getPageBuffer(), id, id);
		}
	}
}
