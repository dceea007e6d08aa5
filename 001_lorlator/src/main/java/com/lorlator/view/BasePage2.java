package com.lorlator.view;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import com.lorlator.util.HtmlHeaderUtil;

/**
 * A page that a transaction shows: the document head (title, style sheets, scripts), the heading and the body,
 * written in that order to the page buffer of the context it is rendered in. Subclasses write the body and may
 * add to the other parts through the hooks.
 */
public abstract class BasePage2 implements ContextView {

	/** The template the page is framed in, or null for the default frame. */
	private final String template;

	/** The key of the page's help topic, or null. */
	private final String helpKey;

	/** The page's name (its id in the document), or null. */
	private final String pageName;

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
	public void render(PageContext context) {
		StringBuilder out = context.getPageBuffer();
		out.append("<!DOCTYPE html>\n<html>\n<head>\n");
		formatHTMLHeader(context);
		out.append("</head>\n<body");
		if (getPageName() != null) {
			out.append(" id=\"").append(StringEscapeUtils.escapeHtml4(getPageName())).append('"');
		}
		out.append(">\n");
		if (hasHeading()) {
			formatHeading(context);
		}
		formatBody(context);
		formatFooter(context);
		out.append(HtmlHeaderUtil.FOOTER);
	}

	/** Writes the title and the includes of the page's style sheets and scripts. */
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

	/** The page's title; none by default. */
	protected String getTitle(PageContext context) {
		return null;
	}

	/** Whether the page shows a heading. */
	protected boolean hasHeading() {
		return true;
	}

	/** Adds the style sheets the page includes. */
	protected void appendCssFileNames(List<String> fileNames) {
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
