/*
 * Loads every row of the product table into a map keyed by product id and wraps it in a
 * ProductCatalog. PaymentSummary then works out the lines and totals from the request and that
 * catalog. The page gets an HTML table with one row per line item, followed by a paragraph holding
 * the totals and the currency code.
 */
package com.lorlator.tx.catalog.payment;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.currency.CurrencyAmount;
import com.lorlator.appl.product.LineItem;
import com.lorlator.appl.product.Product;
import com.lorlator.appl.product.ProductCatalog;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The shopping cart: the request's parameters are the quantities ordered of the products (table {@code product});
 * the page lists each line (details, rate, secondary rate, ship date) and the cart's totals in its currency.
 */
public class CartSummary implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		// LinkedHashMap keeps the rows in the order the query returns them; a repeated id keeps
		// its first position but takes the later row's values.
		Map<String, Product> products = new LinkedHashMap<>();
		// The getter indexes 1 to 8 follow the column order of the SELECT, so reordering the
		// columns means changing the indexes too.
		QueryRunner.queryEach("CartSummary.products", context.getConnection(),
				"SELECT id, price, secondary_price, rate, secondary_rate, currency_code, details, shipping_days FROM product",
				rs -> products.put(rs.getString(1), new Product(rs.getBigDecimal(2), rs.getBigDecimal(3), rs.getBigDecimal(4),
						rs.getBigDecimal(5), new CurrencyAmount(rs.getString(6)), rs.getString(7), rs.getInt(8))));
		// The summary is built only once the map is filled, because it receives the whole catalog.
		PaymentSummary summary = new PaymentSummary(context.getRequest(), context.calendarFactory(), new ProductCatalog(products));
		StringBuilder page = context.getPageBuffer().append("<table>");
		for (LineItem item : summary.getItems()) {
			// Only the details text is HTML-escaped; rate, secondary rate and ship date are
			// appended in their string form.
			page.append("<tr><td>").append(StringEscapeUtils.escapeHtml4(item.getDetails())).append("</td><td>").append(item.getRate())
					.append("</td><td>").append(item.getSecondaryRate()).append("</td><td>").append(item.getShipDate()).append("</td></tr>");
		}
		// The totals, the secondary total and the code of the summary's currency, separated by
		// spaces.
		page.append("</table><p>").append(summary.getTotal()).append(' ').append(summary.getSecondaryTotal()).append(' ')
				.append(summary.getAmount().getCode()).append("</p>");
	}
}
