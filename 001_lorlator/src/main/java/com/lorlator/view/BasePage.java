package com.lorlator.view;

import org.apache.commons.lang3.StringEscapeUtils;

import com.lorlator.util.HtmlHeaderUtil;

/**
 * A page that a transaction shows: the document head, the heading and the body, written to the page buffer
 * of the context it is rendered in. A page that does not accept the request's transaction is not written.
 */
public abstract class BasePage implements ContextView {

	protected BasePage() {
	}

	/** Writes the whole page to the context's page buffer, when the page accepts the request's transaction. */
	public void render(PageContext context) {
		if (!acceptsPage(context, context.getTxCode())) {
			return;
		}
		StringBuilder out = context.getPageBuffer();
		out.append("<!DOCTYPE html>\n<html>\n<head>\n");
		formatHTMLHeader(context);
		out.append("</head>\n<body>\n");
		String heading = getHeading(context);
		if (heading != null && !heading.isEmpty()) {
			out.append("<h1>").append(heading).append("</h1>\n");
		}
		formatBody(context);
		out.append(HtmlHeaderUtil.FOOTER);
	}

	/** Writes the page's title into the head. */
	protected void formatHTMLHeader(PageContext context) {
		String title = getHeading(context);
		context.getPageBuffer().append("<title>")
			.append(title == null ? "" : StringEscapeUtils.escapeHtml4(title)).append("</title>\n");
	}

	/** Whether the page is shown for the transaction; every one by default. */
	protected boolean acceptsPage(PageContext context, String pageType) {
		return true;
	}

	/** The page's heading; none by default. */
	protected String getHeading(PageContext context) {
		return null;
	}

	/** Writes the page's content. */
	protected abstract void formatBody(PageContext context);
}
