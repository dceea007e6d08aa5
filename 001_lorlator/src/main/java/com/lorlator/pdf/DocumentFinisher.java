package com.lorlator.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;

/** Finishes the PDF documents of the reports. */
public class DocumentFinisher {

	/** Ends the open document with the footer text, where there is one. */
	public static void finish(Document document, String footer) throws DocumentException {
		if (footer != null && !footer.isEmpty()) {
			document.add(new Paragraph(footer));
		}
	}
}
