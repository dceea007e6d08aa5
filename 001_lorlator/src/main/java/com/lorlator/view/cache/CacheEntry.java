package com.lorlator.view.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import com.lorlator.view.PageContext;

/**
 * A page kept in the page cache under its key: its head (the part inside {@code <head>}), its title and its body
 * (the part inside {@code <body>}, the whole text where it has no body element). A headed entry wraps its heading
 * and body in the elements with the given ids.
 */
final class CacheEntry {

	/** The cached pages by key. */
	private static final Map<String, String> PAGES = new ConcurrentHashMap<String, String>();

	private final boolean headed;

	private final String key;

	private final String headId;

	private final String bodyId;

	CacheEntry(boolean headed, String key, String headId, String bodyId) {
		this.headed = headed;
		this.key = key;
		this.headId = headId;
		this.bodyId = bodyId;
	}

	/** Keeps the page under the key. */
	static void put(String key, String page) {
		PAGES.put(key, page);
	}

	/** The cached page, empty where none is kept under the key. */
	String getContent() {
		String page = key == null ? null : PAGES.get(key);
		return page == null ? "" : page;
	}

	void formatHTMLHeader(PageContext context) {
		String head = StringUtils.substringBetween(getContent(), "<head>", "</head>");
		if (head != null) {
			context.getPageBuffer().append(head);
		}
	}

	String getHeading(PageContext context) {
		String title = StringUtils.defaultString(StringUtils.substringBetween(getContent(), "<title>", "</title>"));
		return headed ? "<div id=\"" + StringEscapeUtils.escapeHtml4(headId) + "\">" + title + "</div>" : title;
	}

	void formatBody(PageContext context) {
		String content = getContent();
		String body = StringUtils.substringBetween(content, "<body>", "</body>");
		if (body == null) {
			body = content;
		}
		StringBuilder out = context.getPageBuffer();
		if (headed) {
			out.append("<div id=\"").append(StringEscapeUtils.escapeHtml4(bodyId)).append("\">").append(body).append("</div>");
		} else {
			out.append(body);
		}
	}
}
