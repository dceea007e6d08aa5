package com.lorlator.custom.pdf.builder;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

/** Builds a PDF document of paragraphs and two-column tables (an info row across both columns). */
public class PdfBuilder {

	private static final Font TEXT = new Font(Font.HELVETICA, 10);

	private static final Font HEADER = new Font(Font.HELVETICA, 10, Font.BOLD);

	private Document document;

	/** A new document that writes to the stream, with the title and subject; not yet open. */
	public Document createDocument(OutputStream out, String title, String subject) throws DocumentException {
		document = new Document();
		PdfWriter.getInstance(document, out);
		document.addTitle(title);
		document.addSubject(subject);
		return document;
	}

	/** The document last created. */
	public Document getDocument() {
		return document;
	}

	public Paragraph createParagraph(String text) {
		return new Paragraph(text, TEXT);
	}

	public PdfPTable createTable() {
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		return table;
	}

	/** A cell across both columns of the table. */
	public PdfPCell createInfoCell(String text) {
		PdfPCell cell = createCell(text);
		cell.setColspan(2);
		return cell;
	}

	public PdfPCell createHeaderCell(String text) {
		return new PdfPCell(new Phrase(text, HEADER));
	}

	public PdfPCell createCell(String text) {
		return new PdfPCell(new Phrase(text, TEXT));
	}
}
