/*
 * Builds a CompetencyRef from a link row by column label; the detail columns are read only when
 * the mapper was made with details.
 */
package com.lorlator.dao.competency;

import com.lorlator.appl.nav.NavItem;
import com.lorlator.clock.RowMapper;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.util.Restriction;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps a competency-module link row (as {@link CompetencyModuleDao} reads it) to a reference; with details, also the
 * learning's code, title and completion count.
 */
public class CompetencyRefMapper implements RowMapper<CompetencyRef> {

	private final boolean withDetails;

	public CompetencyRefMapper(boolean withDetails) {
		this.withDetails = withDetails;
	}

	@Override
	public CompetencyRef mapRow(ResultSet rs) throws SQLException {
		// A null unit means Restriction.DEFAULT; any other unit must be a Restriction.Unit
		// constant name, or valueOf throws IllegalArgumentException.
		final String unit = rs.getString("validity_unit");
		final Restriction validity = unit == null ? Restriction.DEFAULT
				: new Restriction(Restriction.Unit.valueOf(unit), rs.getInt("validity_amount"));
		// Without details, code, title and completion_count are never read, so the query may leave
		// them out.
		return new CompetencyRef(rs.getString("competency_id"), rs.getString("learning_id"),
				NavItem.fromCode(rs.getString("item_type")), rs.getBoolean("required"),
				CompletionStatus.fromCode(rs.getString("completion_type")), validity,
				withDetails ? rs.getString("code") : null, withDetails ? rs.getString("title") : null,
				withDetails ? rs.getString("completion_count") : null);
	}
}
