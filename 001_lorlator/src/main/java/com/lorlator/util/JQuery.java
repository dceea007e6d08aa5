package com.lorlator.util;

import com.lorlator.view.PageContext;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the jQuery scripts that a page needs (the core library first, then the plugins in the order asked for)
 * and writes their include tags.
 */
public final class JQuery {

	static final String CORE = "js/jquery.js";

	static final String UI = "js/jquery-ui.js";

	static final String MESSAGE_BAR = "js/jquery.messagebar.js";

	static final String ACCESSIBILITY = "js/jquery.accessibility.js";
	static final String STICKY_SIDEBAR = "js/jquery.sticky-sidebar.js";
	static final String SHORT_DESC = "js/jquery.shortdesc.js";
	static final String AJAX_UPLOAD = "js/jquery.ajaxupload.js";
	static final String BAR_RATING = "js/jquery.barrating.js";

	private final Set<String> paths = new LinkedHashSet<>();

	private JQuery() {
	}

	/** The scripts of the core library. */
	public static JQuery newInstanceWithCore() {
		JQuery jquery = new JQuery();
		jquery.paths.add(CORE);
		return jquery;
	}

	/** Adds drag and drop (jQuery UI). */
	public JQuery droppable() {
		paths.add(UI);
		return this;
	}

	/** Adds the sidebar that stays in view on scrolling. */
	public JQuery stickySidebar() {
		paths.add(STICKY_SIDEBAR);
		return this;
	}

	/** Adds the short descriptions shown on hover. */
	public JQuery shortDesc() {
		paths.add(SHORT_DESC);
		return this;
	}

	/** Adds file uploads in the background. */
	public JQuery ajaxUpload() {
		paths.add(AJAX_UPLOAD);
		return this;
	}

	/** Adds star ratings. */
	public JQuery barRating() {
		paths.add(BAR_RATING);
		return this;
	}

	/** Adds dialogs (jQuery UI). */
	public JQuery dialog() {
		paths.add(UI);
		return this;
	}

	/** Adds the bar that shows the page's messages. */
	public JQuery messageBar(PageContext pageContext) {
		paths.add(MESSAGE_BAR);
		return this;
	}

	/** Adds keyboard and screen reader support. */
	public JQuery accessibility() {
		paths.add(ACCESSIBILITY);
		return this;
	}

	/** Adds jQuery UI. */
	/** Adds the browser feature detection. */
	public JQuery conditionizr() {
		paths.add("js/conditionizr.js");
		return this;
	}

	public JQuery ui() {
		paths.add(UI);
		return this;
	}

	/** Adds the validation of the page's forms. */
	public JQuery validation(PageContext pageContext) {
		paths.add("js/jquery.validate.js");
		return this;
	}

	/** Adds lists sorted by keyboard and mouse (jQuery UI). */
	public JQuery keyboardSortable() {
		paths.add(UI);
		return this;
	}

	/** Adds sortable data tables. */
	public JQuery datatablesWithSortPlugin() {
		paths.add("js/jquery.dataTables.js");
		return this;
	}

	/** Adds the flexible combo box. */
	public JQuery flexbox() {
		paths.add("js/jquery.flexbox.js");
		return this;
	}

	/** Adds the alternate shading of table rows. */
	public JQuery alternateRows() {
		paths.add("js/jquery.alternateRows.js");
		return this;
	}

	/** Adds the page's message dialogs. */
	public JQuery jMessage(PageContext pageContext) {
		paths.add("js/jquery.jmessage.js");
		return this;
	}

	/** Adds the user selector. */
	public JQuery userSelector(PageContext pageContext) {
		paths.add("js/jquery.userSelector.js");
		return this;
	}

	/** Adds the date picker (jQuery UI). */
	public JQuery datePicker() {
		paths.add(UI);
		return this;
	}

	/** Adds the tooltips of the fields. */
	public JQuery justAnotherTooltip() {
		paths.add("js/jquery.justAnotherTooltip.js");
		return this;
	}

	/** Adds lists sorted by mouse (jQuery UI). */
	public JQuery sortable() {
		paths.add(UI);
		return this;
	}

	/** Adds the number spinner of jQuery UI. */
	public JQuery spinner() {
		paths.add(UI);
		return this;
	}

	/** Adds the dialog of electronic signatures. */
	public JQuery eSign(PageContext pageContext) {
		paths.add("js/jquery.esign.js");
		return this;
	}

	/** The same as {@link #getScripts(PageContext)}. */
	public String getScriptsElement(PageContext pageContext) {
		return getScripts(pageContext);
	}

	/** The include tags of the collected scripts, as the site serves them. */
	public String getScripts(PageContext pageContext) {
		StringBuilder sb = new StringBuilder();
		for (String path : paths) {
			sb.append(HtmlHeaderUtil.includeTag(pageContext.getInfo().lookup(path)));
		}
		return sb.toString();
	}
}
