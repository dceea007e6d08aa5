package com.lorlator.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;

import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.JQuery;

/**
 * A page that a transaction shows: the document head (title, style sheets, scripts, the jQuery plugins the page
 * asks for), then, in a decorated page, the top banner and the navigation, then the main content (the heading,
 * unless the page is modal or hides it, and the body) and the footer, written in that order to the page buffer of
 * the context it is rendered in. Subclasses write the body and may add to the other parts through the hooks.
 */
public abstract class BasePage2 implements ContextView {

	/** The template the page is framed in, or null for the default frame. */
	private final String template;

	/** The key of the page's help topic, or null. */
	private final String helpKey;

	/** The page's name (its id in the document), or null. */
	private final String pageName;

	/** Whether the page is shown in the site's frame (banner and navigation). */
	private boolean decorated = true;

	protected BasePage2() {
		this(null, null, null);
	}

	protected BasePage2(String template) {
		this(template, null, null);
	}

	protected BasePage2(String template, String helpKey, String pageName) {
		this.template = template;
		this.helpKey = helpKey;
		this.pageName = pageName;
	}

	/** Writes the whole page to the context's page buffer. */
	public void display(PageContext context) {
		StringBuilder out = context.getPageBuffer();
		out.append("<!DOCTYPE html>\n<html>\n<head>\n");
		formatHTMLHeader(context);
		out.append("</head>\n<body");
		if (getPageName() != null) {
			out.append(" id=\"").append(StringEscapeUtils.escapeHtml4(getPageName())).append('"');
		}
		out.append(" class=\"").append(getPageType().name().toLowerCase(Locale.ROOT)).append("\">\n");
		if (decorated) {
			renderTopBanner(context);
			formatNavigation(context);
		}
		formatMainContent(context);
		formatFooter(context);
		out.append(HtmlHeaderUtil.FOOTER);
	}

	/** Writes the heading, where the page shows one, and the body. */
	protected void formatMainContent(PageContext context) {
		if (!isModal() && hasHeading() && isHeadingVisible() && isTitleShown()) {
			formatHeading(context);
		}
		formatBody(context);
	}

	/** Writes the title and the includes of the page's style sheets and scripts. */
	/** Further head content of a page; none by default. */
	protected void appendHeaderExtras(PageContext context) {
	}

	/** The same as {@link #appendHeaderExtras(PageContext)}, under the name that the attendance calendar calls. */
	protected void formatCommonHeader(PageContext context) {
		appendHeaderExtras(context);
	}

	protected void formatHTMLHeader(PageContext context) {
		StringBuilder out = context.getPageBuffer();
		String title = getTitle(context);
		out.append("<title>").append(title == null ? "" : StringEscapeUtils.escapeHtml4(title)).append("</title>\n");
		List<String> files = new ArrayList<String>();
		appendCssFileNames(files);
		appendJavaScriptFileNames(files);
		for (String file : files) {
			out.append(HtmlHeaderUtil.includeTag(context.getInfo().lookup(file)));
		}
		if (usesJQuery()) {
			JQuery query = JQuery.newInstanceWithCore();
			initScripts(query, context);
			out.append(query.getScripts(context));
		}
	}

	/** A script builder holding jQuery itself, for the plugins that the page asks for. */
	protected JQuery createJQuery() {
		return JQuery.newInstanceWithCore();
	}

	/** Whether the page includes jQuery and the plugins that the script hooks ask for; none by default. */
	protected boolean usesJQuery() {
		return false;
	}

	/** Asks for the jQuery plugins the page needs; the hooks below are called in turn, each calling the next. */
	protected void initScripts(JQuery query, PageContext context) {
		configureJQuery(query, context);
	}

	protected void configureJQuery(JQuery query, PageContext context) {
		registerScripts(query, context);
	}

	protected void registerScripts(JQuery query, PageContext context) {
		decorateQuery(query, context);
	}

	protected void decorateQuery(JQuery query, PageContext context) {
		initPageScripts(query, context);
	}

	protected void initPageScripts(JQuery query, PageContext context) {
	}

	/** Writes the heading: the page's title. */
	protected void formatHeading(PageContext context) {
		String title = getTitle(context);
		if (title != null) {
			context.getPageBuffer().append("<h1>").append(StringEscapeUtils.escapeHtml4(title)).append("</h1>\n");
		}
	}

	/** Writes the page's content. */
	protected abstract void formatBody(PageContext context);

	/** Writes what follows the body; nothing by default. */
	protected void formatFooter(PageContext context) {
	}

	/** Writes the site's banner above a decorated page; nothing by default. */
	protected void renderTopBanner(PageContext context) {
	}

	/** Writes the navigation of a decorated page; nothing by default. */
	protected void formatNavigation(PageContext context) {
	}

	/** The page's title; none by default. */
	protected String getTitle(PageContext context) {
		return null;
	}

	/** Whether the page shows a heading. */
	protected boolean hasHeading() {
		return true;
	}

	/** Whether the heading is visible; the same question as {@link #hasHeading()}, asked by other pages. */
	protected boolean isHeadingVisible() {
		return true;
	}

	/** Whether the title is shown as the heading. */
	protected boolean isTitleShown() {
		return true;
	}

	/** Whether the page is shown in a dialog, without heading. */
	protected boolean isModal() {
		return false;
	}

	protected PageType getPageType() {
		return PageType.STANDARD;
	}

	/** The page's help, or null where it has none. */
	protected String getHelpUrl() {
		return null;
	}

	/** The messages the page is written in. */
	protected ResourceBundle getBundle(PageContext context) {
		return context.getBundle();
	}

	/** The renderer the page hands to its parts, where the settings switch it on. */
	private com.lorlator.util.PageRenderer pageRenderer;

	public void setPageRenderer(com.lorlator.util.PageRenderer pageRenderer) {
		this.pageRenderer = pageRenderer;
	}

	/** Shows the page in the site's frame or without it. */
	public void setDecorated(boolean decorated) {
		this.decorated = decorated;
	}

	/** Adds the style sheets the page includes: those named by {@link #appendStyleSheetNames(List)}. */
	protected void appendCssFileNames(List<String> fileNames) {
		appendStyleSheetNames(fileNames);
	}

	protected void appendStyleSheetNames(List<String> fileNames) {
	}

	/** Adds the scripts the page includes. */
	protected void appendJavaScriptFileNames(List<String> fileNames) {
	}

	protected String getTemplate() {
		return template;
	}

	protected String getHelpKey() {
		return helpKey;
	}

	protected String getPageName() {
		return pageName;
	}
}
