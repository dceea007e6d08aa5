package com.lorlator.util;

import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Link;

/**
 * Writes the start of an HTML page: the head with its title, links and title script, and the opening body tag.
 */
public final class PageHeader {

	private PageHeader() {
	}

	/** The head of a page with no title, markup or further links of its own. */
	/** The same as {@link #writeHeader}, under the name that the exam regrade calls. */
	public static void write(StringBuilder sb, ContextManager contextManager, PageContext pageContext) {
		writeHeader(sb, contextManager, pageContext);
	}

	public static void writeHeader(StringBuilder sb, ContextManager contextManager, PageContext pageContext) {
		write(sb, null, null, "", "", contextManager, pageContext, java.util.Collections.<Link>emptyList());
	}

	/**
	 * @param sb the page
	 * @param headMarkup markup added to the head as it is, or null
	 * @param bodyClass the style class of the body, or null
	 * @param title the page title
	 * @param titleScript script run by the page's head, or blank
	 * @param contextManager gives the site's base URL
	 * @param pageContext gives the user's language
	 * @param links further links of the head (style sheets, icons)
	 */
	public static void write(StringBuilder sb, String headMarkup, String bodyClass, String title, String titleScript,
			ContextManager contextManager, PageContext pageContext, List<Link> links) {
		sb.append("<!DOCTYPE html>\n<html lang=\"")
				.append(StringEscapeUtils.escapeHtml4(pageContext.getLocale().toLanguageTag())).append("\">\n<head>\n");
		sb.append("<meta charset=\"UTF-8\">\n");
		sb.append("<base href=\"").append(StringEscapeUtils.escapeHtml4(contextManager.getInfo().getBaseUrl()))
				.append("\">\n");
		sb.append("<title>").append(StringEscapeUtils.escapeHtml4(title == null ? "" : title)).append("</title>\n");
		for (Link link : links) {
			sb.append(link.toString()).append('\n');
		}
		if (headMarkup != null) {
			sb.append(headMarkup);
		}
		if (titleScript != null && !titleScript.trim().isEmpty()) {
			sb.append(HtmlHeaderUtil.createScript(titleScript)).append('\n');
		}
		sb.append("</head>\n<body");
		if (bodyClass != null && !bodyClass.isEmpty()) {
			sb.append(" class=\"").append(StringEscapeUtils.escapeHtml4(bodyClass)).append('"');
		}
		sb.append(">\n");
	}

	/** Writes the standard header of a page: the banner of the page's layout. */
	public static void appendHeader(StringBuilder sb, com.lorlator.core.ContextManager contextManager,
			com.lorlator.transaction.TransactionContext context) {
		sb.append(context.getLayout().getDecoration(context));
	}

	// ReportR303 names appendHeader also append.
	public static void append(StringBuilder sb, ContextManager contextManager,
			com.lorlator.transaction.TransactionContext context) {
		appendHeader(sb, contextManager, context);
	}

	// AbstractLdsListTran names appendHeader also appendTo.
	public static void appendTo(StringBuilder sb, ContextManager contextManager,
			com.lorlator.transaction.TransactionContext context) {
		appendHeader(sb, contextManager, context);
	}
}
