/*
 * Renders a test form as a PDF: the form is loaded by the formId parameter, its pages are written
 * into the document, and the answers gathered while writing them feed the summary that is written
 * last. A testId parameter, when present, is passed along to the page building.
 */
package com.lorlator.tx.test.manage;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.ar.assessment.Assessment;
import com.lorlator.appl.exam.ContentException;
import com.lorlator.appl.exam.RenderException;
import com.lorlator.core.ContextManager;
import com.lorlator.pdf.DocumentFinisher;
import com.lorlator.transaction.PdfTransaction;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;

/**
 * Prints a test form ({@code formId}), in the language of the test published from it where one is named
 * ({@code testId}): its pages and questions, then the summary of the answers.
 */
@RequiredPermission(Permission.EXAM_GENERATOR)
public class PrintTestForm extends PdfTransaction {

	@Override
	protected void printDocument(final TransactionContext context, final Document document) throws DocumentException, IOException {
		final ContextManager contextManager = context.getContextManager();
		final Assessment form = Assessment.load(context.getConnection(), context.getStringParameter("formId"));
		try {
			// The answers come out of building the pages, so this call has to run before
			// writeSummary, which takes the map as it is.
			final Map<Integer, List<Map<Integer, String>>> answers = form.buildPdfPages(contextManager, context.getConnection(),
					context.getBundle(), context.getLocale(), contextManager.getNameFormat(), document,
					context.getRequest().getServletContext(), context.calendarFactory(), context.getUserSession(), context.getIDManager(),
					context.getStringParameter("testId"));
			form.writeSummary(new DocumentFinisher(contextManager), document, context.getBundle(), answers, context.getUserSession());
		} catch (ContentException | RenderException e) {
			// Wrapped as unchecked because this method may only throw DocumentException and
			// IOException.
			throw new IllegalStateException(e);
		}
	}
}
