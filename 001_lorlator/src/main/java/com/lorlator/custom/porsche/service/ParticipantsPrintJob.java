/*
 * Builds one in-memory PDF of the participant lists for every courseId value in the request and
 * sends it as the response. Each course adds a paragraph with its id and a two-column table filled
 * from ParticipantsAction.findParticipants. PrintJob only carries the transaction context, and
 * getPrinter hands back a new printer to call print on.
 */
package com.lorlator.custom.porsche.service;

import com.lorlator.transaction.TransactionContext;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Prints the participant lists of the chosen courses (parameter {@code courseId}, one value each) as one
 * PDF document, a table per course.
 */
public final class ParticipantsPrintJob {

	/** One print request: the courses of the transaction's request. */
	public static final class PrintJob {

		private final TransactionContext context;

		public PrintJob(TransactionContext context) {
			this.context = context;
		}

		public ParticipantsPrintJob getPrinter() {
			return new ParticipantsPrintJob();
		}
	}

	public void print(PrintJob job) throws DocumentException {
		String[] courseIds = job.context.getRequest().getParameterValues("courseId");
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter.getInstance(document, out);
		document.open();
		// Without a courseId parameter the loop runs zero times.
		for (String courseId : courseIds == null ? new String[0] : courseIds) {
			document.add(new Paragraph(courseId));
			// Two cells per participant fill exactly one row: user id, then name.
			PdfPTable table = new PdfPTable(2);
			for (Map<String, String> participant : ParticipantsAction.findParticipants(job.context.getConnection(), courseId)) {
				table.addCell(participant.get("userId"));
				table.addCell(participant.get("name"));
			}
			document.add(table);
		}
		// Closing first completes the PDF in the buffer, so the length set below matches what is
		// written.
		document.close();
		job.context.setResponse((response, flush) -> {
			response.setContentType("application/pdf");
			response.setContentLength(out.size());
			out.writeTo(response.getOutputStream());
			if (flush) {
				response.flushBuffer();
			}
		});
	}
}
