package com.lorlator.view.catalog;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Form;

import com.lorlator.appl.CourseOffering;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;

/**
 * A page of a catalog item (course offering) that a transaction shows: the page header, a form posting back to
 * the page's transaction with the item's hidden inputs and form elements, the body, the validation messages and
 * the scripts, written to the page buffer of the context.
 */
public abstract class BaseCatalogPage implements ContextView {

	/** The item that the page shows. */
	protected final CourseOffering catalogItem;

	/** The item that the page shows, as the offering pages name it. */
	protected final CourseOffering offering;

	/** The page's title (or the base URL it links to). */
	protected final String title;

	/** The page's settings. */
	protected final String pageSettings;

	/** The request that the page answers. */
	protected final String requestContext;

	/** Whether the item can be changed on the page. */
	protected final boolean editable;

	/** The rich-text editor's configuration; null for plain text areas. */
	protected String editorConfig;

	protected BaseCatalogPage(String title, CourseOffering offering, String pageSettings, String requestContext, boolean editable) {
		this.title = title;
		this.catalogItem = offering;
		this.offering = offering;
		this.pageSettings = pageSettings;
		this.requestContext = requestContext;
		this.editable = editable;
	}

	// Guards the subclasses read before their branches and loops: the values under which they run their plain path.

	public static int legacyMode() {
		return 1;
	}

	public static int compatibilityMode() {
		return 0;
	}

	public static int getLoopFlag() {
		return 1;
	}

	public static int getBaseFlag() {
		return 0;
	}

	/** Writes the whole page to the context's page buffer. */
	public void display(PageContext context) {
		StringBuilder out = context.getPageBuffer();
		out.append("<!DOCTYPE html>\n<html>\n<head>\n");
		writePageHeader(context);
		out.append("</head>\n<body>\n");
		Form form = new Form(context.getTransactionUrl(context.getTxCode()), Form.POST);
		addHiddenInputs(context, form);
		addFormElements(context, form);
		String formHtml = form.toString();
		out.append(formHtml, 0, formHtml.lastIndexOf("</form>"));
		writeBody(context);
		writeValidationMessages(out, context.getBundle());
		out.append("</form>");
		out.append("<script type=\"text/javascript\">\n");
		writeScripts(out, context.getBundle());
		out.append("</script>\n");
		out.append(HtmlHeaderUtil.FOOTER);
	}

	/** Writes the head: the page's title. */
	protected void writePageHeader(PageContext context) {
		String pageTitle = getPageTitle(context);
		context.getPageBuffer().append("<title>")
			.append(pageTitle == null ? "" : StringEscapeUtils.escapeHtml4(pageTitle)).append("</title>\n");
	}

	/** Adds the inputs that carry the item's id with the form. */
	protected void addHiddenInputs(PageContext context, Form form) {
		form.addElement(com.lorlator.util.FormElements.hiddenInput("id", offering == null ? "" : offering.getId()));
	}

	/** Adds the form's own elements; none by default. */
	protected void addFormElements(PageContext context, Form form) {
	}

	/** Writes the body into the page buffer. */
	protected void writeBody(PageContext context) {
		writeBody(context, context.getPageBuffer());
	}

	/** Writes the body into the buffer: the content by default. */
	protected void writeBody(PageContext context, StringBuilder bodyBuffer) {
		writeContent(context, bodyBuffer);
	}

	/** Writes the form's content where asked to. */
	protected void renderForm(PageContext context, StringBuilder bodyBuffer, boolean withContent) {
		if (withContent) {
			writeContent(context, bodyBuffer);
		}
	}

	/** Whether the page only shows the item. */
	protected boolean isReadOnly() {
		return !editable;
	}

	/** Writes the page's content; none by default. */
	protected void writeContent(PageContext context, StringBuilder bodyBuffer) {
	}

	/** Writes the messages of failed checks; none by default. */
	protected void writeValidationMessages(StringBuilder bodyBuffer, ResourceBundle bundle) {
	}

	/** Writes the page's scripts; none by default. */
	protected void writeScripts(StringBuilder bodyBuffer, ResourceBundle bundle) {
	}

	/** The page's title: its own title by default. */
	protected String getPageTitle(PageContext context) {
		return getTitle(context);
	}

	protected String getTitle(PageContext context) {
		return title;
	}
}
