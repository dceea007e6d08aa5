/*
 * Maps each row to a profile item as it is processed and appends it to the caller's list only when
 * the permission pool marks that job profile visible. Rows that are not visible are dropped after
 * mapping.
 */
package com.lorlator.dao.competency;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.clock.RowProcessor;
import com.lorlator.objects.ObjectType;
import com.lorlator.skill.model.CourseItem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/** Adds each job profile row that the user may see to the list. */
class ProfileLoadVisitor implements RowProcessor {

	private final PermittedObjectPool pool;

	private final List<CourseItem> results;

	ProfileLoadVisitor(PermittedObjectPool pool, List<CourseItem> results) {
		this.pool = pool;
		this.results = results;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		// A fresh mapper is made for each row; it holds no state.
		CourseItem profile = new ProfileListMapper().mapRow(rs);
		if (pool.isVisible(ObjectType.JOB_PROFILE, profile.getId())) {
			results.add(profile);
		}
	}
}
