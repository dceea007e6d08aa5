package com.lorlator.view;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.JQuery;

/**
 * A page that a transaction shows, written to the page buffer of the context it is rendered in: nothing where
 * the page does not accept the request's transaction; an access notice where the user may not see it; else the
 * document head (title, style sheet, files, the jQuery plugins the page asks for), the heading and the page's
 * content. The content is the details, and the body where the details do not complete the page.
 */
public abstract class BasePage implements ContextView {

	/** The message shown where the user may not see the page. */
	static final String ACCESS_DENIED_KEY = "error.accessDenied";

	/** Whether the page may show the site's navigation. */
	private final boolean navigationAllowed;

	/** The context of the page that opened this one as a popup; null for a page of its own. */
	protected PageContext popupContext;

	protected BasePage() {
		this(false);
	}

	protected BasePage(boolean navigationAllowed) {
		this.navigationAllowed = navigationAllowed;
	}

	/** Writes the whole page to the context's page buffer. */
	public void display(PageContext context) {
		if (!acceptsPage(context, context.getTxCode())) {
			return;
		}
		StringBuilder out = context.getPageBuffer();
		out.append("<!DOCTYPE html>\n<html>\n<head>\n");
		if (!checkAccess(context, context.assignmentId().orNull())) {
			out.append("</head>\n<body>\n<p class=\"error\">")
				.append(StringEscapeUtils.escapeHtml4(context.getBundle().resolve(ACCESS_DENIED_KEY))).append("</p>\n");
			out.append(HtmlHeaderUtil.FOOTER);
			return;
		}
		formatHTMLHeader(context);
		out.append("</head>\n<body").append(isNavigationAllowed(context) ? "" : " class=\"noNavigation\"").append(">\n");
		String heading = getHeading(context);
		if (heading != null && !heading.isEmpty()) {
			out.append("<h1>").append(StringEscapeUtils.escapeHtml4(heading)).append("</h1>\n");
		}
		writePage(context);
		out.append(HtmlHeaderUtil.FOOTER);
	}

	/** Writes the title, the style sheet, the page's files and its jQuery plugins into the head. */
	protected void formatHTMLHeader(PageContext context) {
		StringBuilder out = context.getPageBuffer();
		String title = getPageTitle(context);
		out.append("<title>").append(title == null ? "" : StringEscapeUtils.escapeHtml4(title)).append("</title>\n");
		List<String> files = new ArrayList<String>();
		if (getStyleSheet() != null) {
			files.add(getStyleSheet());
		}
		appendCssFileNames(files);
		appendJavaScriptFileNames(files);
		for (String file : files) {
			out.append(HtmlHeaderUtil.includeTag(context.getInfo().lookup(file)));
		}
		if (usesJQuery()) {
			JQuery query = JQuery.newInstanceWithCore();
			configureScripts(query, context);
			out.append(query.getScripts(context));
		}
	}

	/** Includes the script or style sheet under the path into the head. */
	protected void includeResource(PageContext context, String path) {
		context.getPageBuffer().append(HtmlHeaderUtil.includeTag(context.getInfo().lookup(path)));
	}

	/** Whether the page is shown for the transaction; every one by default. */
	protected boolean acceptsPage(PageContext context, String pageType) {
		return true;
	}

	/** Whether the user may see the page; every user by default (the transaction checks the permissions). */
	protected boolean checkAccess(PageContext context, String userId) {
		return true;
	}

	/** Whether the page shows the site's navigation; as the page was made by default. */
	protected boolean isNavigationAllowed(PageContext context) {
		return navigationAllowed;
	}

	/** Whether the page's form can be changed; not by default. */
	protected boolean canEditForm() {
		return false;
	}

	/** The page's own style sheet, or null for the layout's. */
	protected String getStyleSheet() {
		return null;
	}

	/** Adds the style sheets the page includes. */
	public void appendCssFileNames(List<String> fileNames) {
	}

	/** Adds the scripts the page includes. */
	public void appendJavaScriptFileNames(List<String> fileNames) {
	}

	/** Whether the page includes jQuery and the plugins that {@link #configureScripts} asks for; none by default. */
	protected boolean usesJQuery() {
		return false;
	}

	protected void configureScripts(JQuery query, PageContext context) {
	}

	/** The page's help, or null where it has none. */
	public String getHelpUrl() {
		return null;
	}

	/** The page's title in the head: its heading by default. */
	protected String getPageTitle(PageContext context) {
		return getHeading(context);
	}

	/** The page's heading; none by default. */
	protected String getHeading(PageContext context) {
		return null;
	}

	/** Writes the page's content. */
	protected void writePage(PageContext context) {
		formatHTMLContent(context);
	}

	/** Writes the details, and the body where the details do not complete the page. */
	protected void formatHTMLContent(PageContext context) {
		if (!renderDetails(context, canEditForm() ? "edit" : "view")) {
			formatBody(context);
		}
	}

	/** Writes the page's details in the view mode ("edit" or "view"); whether they complete the page. None by default. */
	protected boolean renderDetails(PageContext context, String viewMode) {
		return false;
	}

	/** Writes the page's body; nothing by default. */
	protected void formatBody(PageContext context) {
	}
}
