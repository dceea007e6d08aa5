package com.lorlator.custom.report.builder;

import com.lorlator.core.Info;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds the PDF documents of reports: a document that writes to the report's file, with its title and subject,
 * and the site's branding as its footer on every page.
 */
public class ReportDocumentBuilder {

	private final String branding;

	private final String defaultTitle;

	public ReportDocumentBuilder(Info info, String branding, String defaultTitle) {
		this.branding = branding;
		this.defaultTitle = defaultTitle;
	}

	/** The title of a report that has none of its own: the site's address. */
	public static String defaultTitle(Info info) {
		return info.getBaseUrl();
	}

	/** A new document that writes to the file, with the subject and title (the default title where it is blank); not yet open. */
	public Document build(File file, String subject, String title) throws DocumentException, IOException {
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(file));
		document.addTitle(title == null || title.isEmpty() ? defaultTitle : title);
		document.addSubject(subject);
		if (branding != null && !branding.isEmpty()) {
			HeaderFooter footer = new HeaderFooter(new Phrase(branding), false);
			footer.setBorder(0);
			document.setFooter(footer);
		}
		return document;
	}
}
