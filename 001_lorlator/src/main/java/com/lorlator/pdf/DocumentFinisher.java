package com.lorlator.pdf;

import com.lorlator.core.ContextManager;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/** Finishes the PDF documents of the reports. */
public class DocumentFinisher {

	/** Builds the parts of a document in the standard font; the context gives no font of its own. */
	public DocumentFinisher(ContextManager contextManager) {
	}

	/** A table of the given number of columns over the full page width. */
	public static PdfPTable createTable(int columns) {
		PdfPTable table = new PdfPTable(columns);
		table.setWidthPercentage(100.0F);
		return table;
	}

	/** The text as a paragraph of the given font size and style ({@link Font#BOLD}, ...). */
	public Paragraph paragraph(String text, float size, int style) {
		return new Paragraph(text, FontFactory.getFont(FontFactory.HELVETICA, size, style));
	}

	/** The text as a paragraph of the given font size. */
	public Paragraph paragraph(String text, float size) {
		return paragraph(text, size, Font.NORMAL);
	}

	/** An empty line of the given height. */
	public Element spacer(float size) {
		return paragraph(" ", size);
	}

	/** Adds the text to the cell as a paragraph in the normal size. */
	public void addText(PdfPCell cell, String text) {
		cell.addElement(paragraph(text, 12.0F));
	}

	/** Ends the open document with the footer text, where there is one. */
	/** The font of the file (embedded, for any script); the standard font where no file is given. */
	public static com.lowagie.text.pdf.BaseFont createBaseFont(String fontFile) throws DocumentException, java.io.IOException {
		return fontFile == null || fontFile.isEmpty() ? com.lowagie.text.pdf.BaseFont.createFont()
				: com.lowagie.text.pdf.BaseFont.createFont(fontFile, com.lowagie.text.pdf.BaseFont.IDENTITY_H,
						com.lowagie.text.pdf.BaseFont.EMBEDDED);
	}

	public static void finish(Document document, String footer) throws DocumentException {
		if (footer != null && !footer.isEmpty()) {
			document.add(new Paragraph(footer));
		}
	}
}
