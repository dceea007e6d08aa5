package com.lorlator.commerce;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.PriceSetting;
import com.lorlator.util.DateFormatter;

/**
 * An order of a catalog item: the item and the id it is ordered under, its price and discount, what the order asks
 * for, the coupon and buyer (null where none), how its dates are shown and whether the item has prices.
 */
public final class Order {

	private final CatalogLookup item;

	private final String itemId;

	private final PriceSetting.Price price;

	private final double discount;

	private final OrderAction action;

	private final String couponCode;

	private final DateFormatter formatter;

	private final boolean priced;

	private final String buyerId;

	private Order(final CatalogLookup item, final String itemId, final PriceSetting.Price price, final double discount,
			final OrderAction action, final String couponCode, final DateFormatter formatter, final boolean priced,
			final String buyerId) {
		this.item = item;
		this.itemId = itemId;
		this.price = price;
		this.discount = discount;
		this.action = action;
		this.couponCode = couponCode;
		this.formatter = formatter;
		this.priced = priced;
		this.buyerId = buyerId;
	}

	public static Order create(final CatalogLookup item, final String itemId, final PriceSetting.Price price,
			final double discount, final OrderAction action, final String couponCode, final DateFormatter formatter,
			final boolean priced, final String buyerId) {
		return new Order(item, itemId, price, discount, action, couponCode, formatter, priced, buyerId);
	}

	public CatalogLookup getItem() {
		return item;
	}

	/** The amount to pay: the price less the discount; 0 where the item has no price. */
	public double getAmount() {
		return priced && price != null ? Math.max(0.0, price.amount - discount) : 0.0;
	}
}
