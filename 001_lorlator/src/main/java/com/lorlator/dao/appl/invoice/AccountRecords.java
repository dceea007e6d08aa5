/*
 * Groups one account's invoice lines by currency code, keeping a CurrencyAmount and a list of
 * lines per code, both in the order each code was first added. The DAO fills it through add;
 * callers walk getCurrencies and pass each one to getRecords, which looks up the lines by that
 * currency's code.
 */
package com.lorlator.dao.appl.invoice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorlator.appl.currency.CurrencyAmount;

/** The lines of an invoice billed to one account, by currency in the order first met. */
public class AccountRecords {

    private final Map<String, CurrencyAmount> currencies = new LinkedHashMap<String, CurrencyAmount>();
    private final Map<String, List<InvoiceRecord>> records = new LinkedHashMap<String, List<InvoiceRecord>>();

    /**
     * Both maps get a code's entry together on its first line, so they hold the same keys; a
     * repeated code only appends to its list.
     */
    void add(final String currencyCode, final InvoiceRecord record) {
        if (!currencies.containsKey(currencyCode)) {
            currencies.put(currencyCode, new CurrencyAmount(currencyCode));
            records.put(currencyCode, new ArrayList<InvoiceRecord>());
        }
        records.get(currencyCode).add(record);
    }

    public Collection<CurrencyAmount> getCurrencies() {
        return currencies.values();
    }

    /** The lines in the currency. */
    public List<InvoiceRecord> getRecords(final CurrencyAmount currency) {
        // Returns null for a currency whose code was never added.
        return records.get(currency.getCurrencyCode());
    }
}
