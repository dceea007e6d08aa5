/*
 * Lays out invoices on a PDF Document that the caller has opened, using the com.lowagie PDF
 * classes. print walks the invoices in order, starts a new page before each one but the first, and
 * writes the payer's name, the non-blank address lines, the due date and the currency as
 * paragraphs, then the table that entryTable builds. Labels come from the message bundle by key.
 * Every cell goes through cell, which turns null text into an empty string.
 */
package com.lorlator.appl.invoice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lorlator.core.ContextManager;
import com.lorlator.util.MessageBundle;

/**
 * Prints invoices into a PDF document, one page each: the payer's name and address, due date and
 * currency, and a table of the lines billed with their total.
 */
public class InvoicePrinter {

    private static final Font BOLD = new Font(Font.HELVETICA, 10, Font.BOLD);
    private static final Font NORMAL = new Font(Font.HELVETICA, 10, Font.NORMAL);

    private final List<InvoiceItem> invoices;

    public InvoicePrinter(final Collection<? extends InvoiceItem> invoices) {
        // The invoices are copied into a new list, so later changes to the passed collection do
        // not change what is printed.
        this.invoices = new ArrayList<InvoiceItem>(invoices);
    }

    public void print(final ContextManager contextManager, final MessageBundle bundle, final Document document) throws DocumentException {
        // The flag keeps newPage from being called before the first invoice, so only later
        // invoices start on a fresh page.
        boolean first = true;
        for (final InvoiceItem invoice : invoices) {
            if (!first) {
                document.newPage();
            }
            first = false;
            document.add(new Paragraph(StringUtils.defaultString(invoice.getName()), BOLD));
            for (final String line : invoice.getAddressLines()) {
                if (StringUtils.isNotBlank(line)) {
                    document.add(new Paragraph(line, NORMAL));
                }
            }
            // A paragraph of one space leaves a blank line between blocks.
            document.add(new Paragraph(" "));
            document.add(new Paragraph(bundle.resolve("invoice.dueDate") + ": " + StringUtils.defaultString(invoice.getDueDate()), NORMAL));
            document.add(new Paragraph(bundle.resolve("invoice.currency") + ": " + StringUtils.defaultString(invoice.getCurrencyCode()), NORMAL));
            document.add(new Paragraph(" "));
            document.add(entryTable(bundle, invoice));
        }
    }

    private static PdfPTable entryTable(final MessageBundle bundle, final InvoiceItem invoice) {
        // Relative widths 4, 2, 1, 1.5 and 1.5 sum to 10, so the description takes 40% of the
        // width and the quantity 10%.
        final PdfPTable table = new PdfPTable(new float[] { 4, 2, 1, 1.5f, 1.5f });
        table.setWidthPercentage(100);
        for (final String key : new String[] { "invoice.description", "invoice.reference", "invoice.quantity", "invoice.unitPrice", "invoice.amount" }) {
            table.addCell(cell(bundle.resolve(key), BOLD, Element.ALIGN_LEFT));
        }
        BigDecimal total = BigDecimal.ZERO;
        for (final InvoiceEntry entry : invoice.getEntries()) {
            table.addCell(cell(entry.getDescription(), NORMAL, Element.ALIGN_LEFT));
            table.addCell(cell(entry.getReference(), NORMAL, Element.ALIGN_LEFT));
            table.addCell(cell(String.valueOf(entry.getQuantity()), NORMAL, Element.ALIGN_RIGHT));
            table.addCell(cell(amount(entry.getUnitPrice()), NORMAL, Element.ALIGN_RIGHT));
            table.addCell(cell(amount(entry.getAmount()), NORMAL, Element.ALIGN_RIGHT));
            // A line without an amount prints an empty cell and is left out of the total. The
            // total starts at zero, so an invoice with no lines shows 0.00.
            if (entry.getAmount() != null) {
                total = total.add(entry.getAmount());
            }
        }
        final PdfPCell label = cell(bundle.resolve("invoice.total"), BOLD, Element.ALIGN_RIGHT);
        // The label spans the first four columns, so the total sits under the amount column.
        label.setColspan(4);
        table.addCell(label);
        table.addCell(cell(amount(total) + " " + StringUtils.defaultString(invoice.getCurrencyCode()), BOLD, Element.ALIGN_RIGHT));
        return table;
    }

    private static String amount(final BigDecimal value) {
        // Rounds half up to two places: 12.345 prints as 12.35 and 7 as 7.00. toPlainString keeps
        // exponent notation out of the text.
        return value == null ? "" : value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static PdfPCell cell(final String text, final Font font, final int alignment) {
        final PdfPCell cell = new PdfPCell(new Phrase(StringUtils.defaultString(text), font));
        cell.setHorizontalAlignment(alignment);
        return cell;
    }
}
