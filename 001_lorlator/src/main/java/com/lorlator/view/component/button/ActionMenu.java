/*
 * Writes a menu as a div holding a list, one entry per action item in array order, each carrying
 * its action in data-action and its escaped label as text.
 */
package com.lorlator.view.component.button;

import com.lorlator.view.component.ComponentActionItem;

import org.apache.commons.lang3.StringEscapeUtils;

/** A menu button of actions; a compact one shows only its icon. */
public class ActionMenu {

	private final String id;

	private final ComponentActionItem[] items;

	private boolean compact;

	private ActionMenu(String id, ComponentActionItem[] items) {
		this.id = id;
		this.items = items;
	}

	public static ActionMenu create(String id, ComponentActionItem[] items) {
		return new ActionMenu(id, items);
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public String generate() {
		// Compact menus add the compact class beside actionMenu; the id is escaped before it goes
		// into the attribute.
		StringBuilder sb = new StringBuilder("<div class=\"actionMenu").append(compact ? " compact" : "")
				.append("\" id=\"").append(StringEscapeUtils.escapeHtml4(id)).append("\"><ul>");
		for (ComponentActionItem item : items) {
			sb.append("<li data-action=\"").append(StringEscapeUtils.escapeHtml4(item.getAction())).append("\">")
					.append(StringEscapeUtils.escapeHtml4(item.getLabel())).append("</li>");
		}
		return sb.append("</ul></div>").toString();
	}
}
