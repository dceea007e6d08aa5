package com.lorlator.core.completion;

import com.lorlator.clock.RowMapper;
import com.lorlator.util.Restriction;

/** A competency (or other learning item) as requirements and item listings name it. */
public class CompetencyItem {

	/** Maps a row (columns {@code id}, {@code title}, {@code type}, {@code retake_required}, {@code recert_unit}, {@code recert_amount}) to an item. */
	public static final RowMapper<CompetencyItem> ROW_MAPPER = rs -> new CompetencyItem(rs.getString("id"), rs.getString("title"),
			rs.getString("type"), rs.getBoolean("retake_required"), rs.getString("recert_unit") == null ? Restriction.DEFAULT
					: new Restriction(Restriction.Unit.valueOf(rs.getString("recert_unit")), rs.getInt("recert_amount")));

	public final String id;

	public final String title;

	public final String type;

	public final boolean retakeRequired;

	public final Restriction recertPeriod;

	public CompetencyItem(String id, String title, String type, boolean retakeRequired, Restriction recertPeriod) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.retakeRequired = retakeRequired;
		this.recertPeriod = recertPeriod;
	}
}
