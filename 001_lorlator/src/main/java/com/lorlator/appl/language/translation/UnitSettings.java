package com.lorlator.appl.language.translation;

/**
 * The restrictions of a translated text: its greatest length (0 or {@link Integer#MAX_VALUE} for none), whether it
 * is flagged for review and whether it may span lines.
 */
public class UnitSettings {

	public final int limit;

	public final boolean flagged;

	public final boolean multiline;

	public UnitSettings(int limit, boolean flagged, boolean multiline) {
		this.limit = limit;
		this.flagged = flagged;
		this.multiline = multiline;
	}
}
