package com.lorlator.transaction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

/**
 * A transaction that answers with a PDF document: the subclass prints into the open document, which
 * is sent once complete.
 */
public abstract class PdfTransaction implements Transaction {

    protected abstract void printDocument(TransactionContext context, Document document) throws DocumentException, IOException;

    /** Numbers the pages at their foot; called before the document is opened. */
    protected void addFooter(final Document document) throws DocumentException {
        final HeaderFooter footer = new HeaderFooter(new Phrase(""), true);
        footer.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
        footer.setAlignment(com.lowagie.text.Element.ALIGN_CENTER);
        document.setFooter(footer);
    }

    @Override
    public void execute(final TransactionContext context) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Document document = new Document()) {
            PdfWriter.getInstance(document, out);
            addFooter(document);
            document.open();
            printDocument(context, document);
        }
        context.setResponse(com.lorlator.servlet.HttpResponse.ok("application/pdf", out));
    }
}
