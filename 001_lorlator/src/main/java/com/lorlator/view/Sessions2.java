package com.lorlator.view;

import com.lorlator.util.HtmlHeaderUtil;

/**
 * A settings page made of parts: its body (the form), its entries (where it has any), its actions, its scripts
 * and its footer, written in that order.
 */
public abstract class Sessions2 extends BasePage2 {

	/** The header of the list that the page belongs to; null where it stands alone. */
	protected String header;

	protected Sessions2(String template, String helpKey, String pageName) {
		super(template, helpKey, pageName);
	}

	@Override
	protected void formatBody(PageContext context) {
		renderBody(context);
		if (!hasNoEntries()) {
			renderEntries(context);
		}
		renderActions(context);
		renderScripts(context);
		renderFooter(context);
	}

	/** Includes the script under the path. */
	protected void addScript(PageContext context, String path) {
		context.getPageBuffer().append(HtmlHeaderUtil.includeTag(context.getInfo().lookup(path)));
	}

	/** The components that settings pages share. */
	public static final class Components {

		/** The dialogs of the page. */
		public Dialog dialog() {
			return new Dialog();
		}
	}

	/** The dialogs of a page: the scripts they need. */
	public static final class Dialog {

		/** The include tags of the dialog scripts. */
		public String getScriptsElement(PageContext context) {
			return com.lorlator.util.JQuery.newInstanceWithCore().dialog().getScripts(context);
		}
	}

	protected Components components() {
		return new Components();
	}

	/** Adds a cell holding a button of the type and name, showing the label, running the script; disabled where asked. */
	protected void addButton(org.apache.ecs.html.TR row, String type, String name, String label, String onClick, boolean enabled) {
		org.apache.ecs.html.Input button = new org.apache.ecs.html.Input(type, name, label);
		button.setOnClick(onClick);
		button.setDisabled(!enabled);
		row.addElement(new org.apache.ecs.html.TD(button));
	}

	protected void renderBody(PageContext context) {
	}

	/** Whether the page has no entries to list; it has some by default. */
	protected boolean hasNoEntries() {
		return false;
	}

	protected void renderEntries(PageContext context) {
	}

	protected void renderActions(PageContext context) {
	}

	protected void renderScripts(PageContext context) {
	}

	protected void renderFooter(PageContext context) {
	}
}
