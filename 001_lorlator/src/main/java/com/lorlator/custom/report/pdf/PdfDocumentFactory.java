package com.lorlator.custom.report.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;

/** Makes the PDF document of a report and the borderless cells and paragraphs of its pages. */
public class PdfDocumentFactory {

	private final BaseFont baseFont;

	private Document document;

	private PdfWriter writer;

	/** A factory for reports written to the output folder. */
	public PdfDocumentFactory(String outputDir) throws IOException, DocumentException {
		this.baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
	}

	/** A new document that writes to the stream, with the title and subject; not yet open. */
	public Document createDocument(OutputStream out, String title, String subject) throws DocumentException {
		document = new Document();
		writer = PdfWriter.getInstance(document, out);
		document.addTitle(title);
		document.addSubject(subject);
		return document;
	}

	/** The document last created, to which the pages are added. */
	public Document newDocument() {
		return document;
	}

	public PdfContentByte contentByte() {
		return writer.getDirectContent();
	}

	public BaseFont font() {
		return baseFont;
	}

	public Paragraph toPhrase(String text) {
		return new Paragraph(text, new Font(baseFont, 10));
	}

	/** A borderless cell holding the paragraph. */
	public PdfPCell toCell(Paragraph paragraph) {
		PdfPCell cell = new PdfPCell(paragraph);
		cell.setBorder(Rectangle.NO_BORDER);
		return cell;
	}

	public PdfPCell labelCell(String text) {
		return centered(new Paragraph(text, new Font(baseFont, 14, Font.BOLD)));
	}

	public PdfPCell titleCell(String text) {
		return centered(new Paragraph(text, new Font(baseFont, 18, Font.BOLD)));
	}

	public Paragraph nameCell(String text) {
		return new Paragraph(text, new Font(baseFont, 9));
	}

	public Paragraph dateCell(String text) {
		return new Paragraph(text, new Font(baseFont, 9));
	}

	private PdfPCell centered(Paragraph paragraph) {
		PdfPCell cell = toCell(paragraph);
		cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		return cell;
	}
}
