package com.lorlator.core;

import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.permission.PermissionResult;
import com.lorlator.objects.ObjectType;

/**
 * The pools a user last chose at each level of the pool tree ({@code question_pool}: test pools at the top, the
 * question pools and sessions under them). An unchosen level holds {@link #NONE}.
 */
public final class PoolSelections {

	/** The id of no choice. */
	public static final int NONE = -999;

	/** The id of the choice of every pool. */
	public static final int ALL = -998;

	private final Map<Integer, Integer> selections = new ConcurrentHashMap<Integer, Integer>();

	/** The pool chosen at the level, or {@link #NONE}. */
	public int get(int level) {
		Integer id = selections.get(level);
		return id == null ? NONE : id;
	}

	public void set(int level, int poolId) {
		selections.put(level, poolId);
	}

	/**
	 * Fills the select with the pools under the parent (the top-level pools that the filter grants where the parent
	 * is none and no parent is needed), after an entry of no choice (where its text is given) and of every pool
	 * (where its text is given). The pool asked for is selected where the select offers it.
	 *
	 * @return the id selected, {@link #NONE} where the select does not offer the one asked for
	 */
	public int fillSelect(Connection connection, PermissionResult filter, Select select, int selectedId, int parentId,
			boolean needsParent, String noneText, String allText, boolean assessmentMode) {
		int selected = NONE;
		if (noneText != null && !noneText.isEmpty()) {
			select.addElement(new Option().setValue(NONE).addElement(noneText).setSelected(selectedId == NONE));
		}
		if (allText != null) {
			select.addElement(new Option().setValue(ALL).addElement(allText).setSelected(selectedId == ALL));
			selected = selectedId == ALL ? ALL : selected;
		}
		if (parentId < 0 && needsParent) {
			return selected;
		}
		for (Object[] pool : parentId < 0
				? QueryRunner.query("PoolSelections.fillSelect", connection,
						"SELECT pool_id, name FROM question_pool WHERE parent_id IS NULL ORDER BY name", PoolSelections::toRow)
				: QueryRunner.query("PoolSelections.fillSelect", connection,
						"SELECT pool_id, name FROM question_pool WHERE parent_id = ? ORDER BY name", PoolSelections::toRow,
						new IntParam(parentId))) {
			int id = (Integer) pool[0];
			String key = ObjectType.TEST_POOL.getKeyPrefix() + id;
			if (parentId < 0 && !filter.getDirectPermissions().containsKey(key)
					&& !filter.getInheritedPermissions().containsKey(key)) {
				continue;
			}
			select.addElement(new Option().setValue(id).addElement((String) pool[1]).setSelected(id == selectedId));
			selected = id == selectedId ? id : selected;
		}
		return selected;
	}

	private static Object[] toRow(java.sql.ResultSet rs) throws java.sql.SQLException {
		return new Object[] { rs.getInt(1), rs.getString(2) };
	}
}
