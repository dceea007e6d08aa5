/*
 * Prints a PDF invoice for a single token purchase. The id is read from the request parameter
 * decoded at class load, the purchase is looked up through the context's finder factory, and it is
 * wrapped in a one-element list for InvoicePrinter, which writes into the document. No footer is
 * added.
 */
package com.lorlator.tx.accounts;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lorlator.appl.invoice.InvoiceItem;
import com.lorlator.appl.invoice.InvoicePrinter;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.PdfTransaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.util.Arrays;

public class PrintTokenPurchaseInvoice extends PdfTransaction {

	private static final String idParamName;

	static {
		// the request parameter name is kept XOR-encoded and decoded once at class load
		final char[] chars = "".toCharArray();
		int i = 0;
		do {
			final int mask;
			// As in PrintInvoice, the key cycles every seven characters and is XORed with a fixed
			// constant before use.
			switch (i % 7) {
			case 0:
				mask = 70;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 127;
				break;
			case 3:
				mask = 156;
				break;
			case 4:
				mask = 111;
				break;
			case 5:
				mask = 132;
				break;
			default:
				mask = 18;
				break;
			}
			chars[i] = (char) (chars[i] ^ (50 ^ mask));
			i++;
		} while (i < chars.length);
		idParamName = new String(chars).intern();
	}

	@Override
	protected final void printDocument(TransactionContext context, Document document) throws DocumentException, IOException {
		final ContextManager contextManager = context.getContextManager();
		final String invId = context.getStringParameter(idParamName);
		// The parameter must parse as an integer; otherwise Integer.valueOf throws
		// NumberFormatException.
		final InvoiceItem invoice = context.getFinderFactory().getTokenPurchaseFinder().findById(context, Integer.valueOf(invId));
		final InvoicePrinter invoicePrinter = new InvoicePrinter(Arrays.asList(invoice));
		try {
			invoicePrinter.print(contextManager, context.getBundle(), document);
		} catch (DocumentException ex) {
			// The checked printing exception is rethrown unchecked. Unlike PrintInvoice, no blank
			// paragraph is added here.
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected void addFooter(final Document document) throws DocumentException {
		// DO NOT add any footer
	}

}
