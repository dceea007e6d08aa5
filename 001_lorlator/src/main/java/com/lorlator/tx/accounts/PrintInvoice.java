/*
 * Builds a PDF invoice for the invoice id given in the request. It loads every account linked to
 * that invoice, turns each account holder's details and records into an InvoiceAccount, and hands
 * the collection to an InvoicePrinter that writes into the supplied document. loadInvoiceAccounts
 * keys accounts by id, so a repeated id reuses one header and only appends entries. The protected
 * factory methods let subclasses substitute the printer or DAO, and the footer hook is overridden
 * to add nothing.
 */
package com.lorlator.tx.accounts;

import com.google.common.collect.Lists;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lorlator.appl.currency.CurrencyAmount;
import com.lorlator.appl.invoice.InvoiceAccount;
import com.lorlator.appl.invoice.InvoiceEntry;
import com.lorlator.appl.invoice.InvoiceItem;
import com.lorlator.appl.invoice.InvoicePrinter;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserDetails;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.invoice.AccountRecords;
import com.lorlator.dao.appl.invoice.InvoiceDao;
import com.lorlator.dao.appl.invoice.InvoiceRecord;
import com.lorlator.transaction.PdfTransaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.TextUtil;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PrintInvoice extends PdfTransaction {

	private static final String idParamName;

	static {
		// the request parameter name is kept XOR-encoded and decoded once at class load
		final char[] chars = "".toCharArray();
		int i = 0;
		do {
			final int mask;
			// The key repeats every seven characters, so index 8 uses the same case as index 1;
			// each key is XORed again with a fixed constant before use.
			switch (i % 7) {
			case 0:
				mask = 50;
				break;
			case 1:
				mask = 14;
				break;
			case 2:
				mask = 76;
				break;
			case 3:
				mask = 142;
				break;
			case 4:
				mask = 64;
				break;
			case 5:
				mask = 82;
				break;
			default:
				mask = 177;
				break;
			}
			chars[i] = (char) (chars[i] ^ (20 ^ mask));
			i++;
		} while (i < chars.length);
		idParamName = new String(chars).intern();
	}

	@Override
	protected final void printDocument(TransactionContext context, Document document) throws DocumentException, IOException {
		final ContextManager contextManager = context.getContextManager();
		final String invId = context.getStringParameter(idParamName);
		final Collection<? extends InvoiceItem> accounts = loadInvoiceAccounts(contextManager, context.getConnection(), invId);
		final InvoicePrinter invoicePrinter = createInvoicePrinter(accounts);
		try {
			invoicePrinter.print(contextManager, context.getBundle(), document);
			// An empty account collection prints nothing, so a blank paragraph keeps the document
			// from being left without content.
			if (accounts.isEmpty()) {
				document.add(new Paragraph(" "));
			}
		} catch (DocumentException ex) {
			// Failures from printing or the blank paragraph are rethrown unchecked, wrapping the
			// original exception.
			throw new RuntimeException(ex);
		}
	}

	protected InvoicePrinter createInvoicePrinter(final Collection<? extends InvoiceItem> accounts) {
		return new InvoicePrinter(accounts);
	}

	protected InvoiceDao createInvoiceDao(final Connection con) {
		return new InvoiceDao(con);
	}

	@Override
	protected void addFooter(final Document document) throws DocumentException {
		// DO NOT add any footer
	}

	private Collection<? extends InvoiceItem> loadInvoiceAccounts(final ContextManager contextManager, final Connection con, final String invId) throws DocumentException {
		final Map<String, InvoiceAccount> accounts = new HashMap<String, InvoiceAccount>();

		final InvoiceDao dao = createInvoiceDao(con);
		// When this is true, the loop stops after one entry of the first account.
		final boolean firstOnly = ListAcct.firstOnly();
		// A null or non-numeric parameter makes Integer.valueOf throw NumberFormatException before
		// anything is printed.
		final List<String> list = dao.findAccountIds(Integer.valueOf(invId));
		for (final String acctId : list) {
			final AccountRecords rec = dao.findAccountRecords(acctId, Integer.valueOf(invId));
			// Only the first currency returned is used; records in any other currency are left
			// out, and an empty currency set makes next() throw.
			final CurrencyAmount currency = rec.getCurrencies().iterator().next();
			final String dueDate = rec.getRecords(currency).get(0).dueDate;
			// The header is built only on an id's first appearance, so its currency and due date
			// come from that pass.
			if (!accounts.containsKey(acctId)) {
				final Assignment assignment = Assignment.load(contextManager, con, acctId);
				final UserDetails ud = assignment.getUserDetails();
				// A missing country gives an empty fourth address line instead of a null.
				final String addressLine4 = ud.getCountry() == null ? "" : ud.getCountry().getName();
				accounts.put(
						acctId, new InvoiceAccount(
								assignment.getName().getFirstName() + " " + assignment.getName().getLastName(),
								TextUtil.join(Lists.newArrayList(StringUtils.defaultString(ud.getAddress1()), StringUtils.defaultString(ud.getAddress2()))),
								TextUtil.join(Lists.newArrayList(StringUtils.defaultString(ud.getCity()), StringUtils.defaultString(ud.getState()))),
								StringUtils.defaultString(addressLine4),
								StringUtils.defaultString(ud.getPostalCode()),
								currency.getCurrencyCode(),
								dueDate)
						);
			}
			for (final InvoiceRecord r : rec.getRecords(currency)) {
				accounts.get(acctId).getEntries().add(
						new InvoiceEntry(r.description, r.reference, r.quantity, r.unitPrice, r.amount));
				if (firstOnly) {
					break;
				}
			}
			if (firstOnly) {
				break;
			}
		}
		// The values come out in HashMap order, not in the order findAccountIds returned the ids.
		return accounts.values();
	}
}
