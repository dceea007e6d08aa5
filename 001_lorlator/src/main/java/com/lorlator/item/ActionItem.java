package com.lorlator.item;

/**
 * An action that a popup runs, kept in the user's session under its id: its label, the transaction it calls and
 * the target it opens in, its title, whether it is shown and whether it is enabled.
 */
public class ActionItem {

	private final String id;

	private final String label;

	private final String action;

	private final String target;

	private final String title;

	private boolean visible;

	private boolean enabled;

	public ActionItem(final int id, final String label, final String action, final String target, final String title,
			final boolean visible, final boolean enabled) {
		this(Integer.toString(id), label, action, target, title, visible, enabled);
	}

	public ActionItem(final String id, final String label, final String action, final String target, final String title,
			final boolean visible, final boolean enabled) {
		this.id = id;
		this.label = label;
		this.action = action;
		this.target = target;
		this.title = title;
		this.visible = visible;
		this.enabled = enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/** The query string the action's transaction is called with. */
	private String query;

	public void setQuery(final String query) {
		this.query = query;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}
}
