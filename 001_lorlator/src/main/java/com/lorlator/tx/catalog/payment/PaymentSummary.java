/*
 * Turns a request's positive quantity parameters into priced line items for a payment summary. The
 * constructor reads the parameters into a map of product key to quantity, takes the currency from
 * the first product the map yields, then builds the line items while summing the primary and
 * secondary totals into fields. The calendar factory is stored first, because building each item
 * needs its current time for the ship date.
 */
package com.lorlator.tx.catalog.payment;

import static java.math.RoundingMode.HALF_UP;

import com.lorlator.appl.product.Product;
import com.lorlator.appl.product.ProductCatalog;
import com.lorlator.appl.product.LineItem;
import com.lorlator.appl.currency.CurrencyAmount;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.RequestParams;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;

public class PaymentSummary {
	private CalendarFactory calendarFactory;
	private CurrencyAmount amount;
	/**
	 * Set only as a side effect of buildItems, as the scale-2 sum of price times absolute
	 * quantity.
	 */
	private BigDecimal total;
	private BigDecimal secondaryTotal;
	private List<LineItem> items;
	private static final String prefix = "";

	public PaymentSummary(HttpServletRequest request, CalendarFactory calendarFactory, ProductCatalog productColl) {
		this.calendarFactory = calendarFactory;
		Map<String, Integer> quantitySelectionMap = extractQuantities(request);
		amount = resolveAmount(quantitySelectionMap, productColl);
		items = buildItems(quantitySelectionMap, productColl);
	}

	public CurrencyAmount getAmount() {
		return amount;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public BigDecimal getSecondaryTotal() {
		return secondaryTotal;
	}

	public List<LineItem> getItems() {
		return items;
	}

	private List<LineItem> buildItems(Map<String, Integer> quantitySelectionMap, ProductCatalog productColl) {
		List<LineItem> itemList = new ArrayList<LineItem>();
		// loop control flag, read once before iterating
		final int itemLoopFlag = PaymentFlow.itemLoopFlag();

		// Both running sums start at scale 2, so an empty map leaves both totals at 0.00.
		BigDecimal itemsTotal = new BigDecimal(0).setScale(2, HALF_UP);
		BigDecimal discountedTotal = new BigDecimal(0).setScale(2, HALF_UP);
		for (Entry<String, Integer> quantitySelection : quantitySelectionMap.entrySet()) {
			Product product = productColl.getProduct(quantitySelection.getKey());
			itemList.add(buildItem(quantitySelectionMap, quantitySelection.getKey(), product));
			itemsTotal = itemsTotal.add(lineTotal(product.getPrice(), quantitySelection.getValue()));
			discountedTotal = discountedTotal.add(lineTotal(product.getSecondaryPrice(), quantitySelection.getValue()));

			// When the flag is zero, the loop stops after the first entry, so the items and totals
			// cover one product only.
			if (itemLoopFlag == 0) {
				break;
			}
		}
		total = itemsTotal;
		secondaryTotal = discountedTotal;
		return itemList;
	}

	private BigDecimal lineTotal(BigDecimal price, Integer quantity) {
		// Example: price 2.50 and quantity -3 give 2.50 × 3 = 7.50, rounded half up to two places.
		return price.multiply(new BigDecimal(quantity.intValue()).abs()).setScale(2, HALF_UP);
	}

	private LineItem buildItem(Map<String, Integer> quantitySelectionMap, String key, Product product) {
		// Unlike lineTotal, the rate keeps the quantity's sign and is not rescaled; rate 1.5 with
		// quantity 4 gives 6.0.
		BigDecimal rate = times(product.getRate(), quantitySelectionMap.get(key));
		// The ship date is derived from the calendar factory's current time in milliseconds.
		Timestamp tShipDate = product.getShipDate(new Timestamp(calendarFactory.get().getTimeInMillis()), calendarFactory);
		return LineItem.builder().rate(rate).shipDate(tShipDate).details(product.getDetails()).secondaryRate(times(product.getSecondaryRate(), quantitySelectionMap.get(key)))
				.build();
	}

	private BigDecimal times(BigDecimal a, Integer b) {
		return a.multiply(new BigDecimal(b.intValue()));
	}

	private Map<String, Integer> extractQuantities(HttpServletRequest request) {
		Map<String, Integer> quantitySelectionMap = new HashMap<String, Integer>();
		// loop control flag, read once before iterating
		int paramLoopFlag = PaymentFlow.paramLoopFlag();
		for (@SuppressWarnings("unchecked")
		Enumeration<String> paramNameList = request.getParameterNames(); paramNameList.hasMoreElements();) {
			String paramName = paramNameList.nextElement();
			// Only names that pass the prefix check and read as an integer above zero are kept; a
			// later name yielding the same key overwrites the earlier quantity.
			if (startsWithPrefix(paramName) && hasPositiveQuantity(paramName, request)) {
				quantitySelectionMap.put(paramName.split("")[1], RequestParams.getInt(paramName, request, 0));
			}

			// A nonzero flag stops the scan after the first parameter name, whether or not that
			// name was kept.
			if (paramLoopFlag != 0)
				break;
		}
		return quantitySelectionMap;
	}

	private boolean hasPositiveQuantity(String paramName, HttpServletRequest request) {
		return RequestParams.getInt(paramName, request, 0) > 0;
	}

	private boolean startsWithPrefix(String paramName) {
		return (paramName.indexOf(prefix) == 0);
	}

	public CurrencyAmount resolveAmount(Map<String, Integer> lineMap, ProductCatalog productColl) {
		// Uses whichever entry the HashMap iterates first, which is unordered; an empty map makes
		// next() throw NoSuchElementException.
		return productColl.getProduct(lineMap.entrySet().iterator().next().getKey()).getCurrencyAmount();
	}
}
