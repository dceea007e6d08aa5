package com.lorlator.appl.product;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

import com.lorlator.appl.currency.CurrencyAmount;
import com.lorlator.util.CalendarFactory;

/**
 * A product of the shop: its prices (the regular one and the secondary, discounted one), the rates
 * charged per unit, its currency, its description and how many days it takes to ship.
 */
public class Product {

	private final BigDecimal price;
	private final BigDecimal secondaryPrice;
	private final BigDecimal rate;
	private final BigDecimal secondaryRate;
	private final CurrencyAmount currencyAmount;
	private final String details;
	private final int shippingDays;

	public Product(BigDecimal price, BigDecimal secondaryPrice, BigDecimal rate, BigDecimal secondaryRate, CurrencyAmount currencyAmount,
			String details, int shippingDays) {
		this.price = price;
		this.secondaryPrice = secondaryPrice;
		this.rate = rate;
		this.secondaryRate = secondaryRate;
		this.currencyAmount = currencyAmount;
		this.details = details;
		this.shippingDays = shippingDays;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getSecondaryPrice() {
		return secondaryPrice;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public BigDecimal getSecondaryRate() {
		return secondaryRate;
	}

	public CurrencyAmount getCurrencyAmount() {
		return currencyAmount;
	}

	public String getDetails() {
		return details;
	}

	/** When an order placed at the given time ships: that many days later, in the user's calendar. */
	public Timestamp getShipDate(Timestamp orderDate, CalendarFactory calendarFactory) {
		Calendar calendar = calendarFactory.get();
		calendar.setTime(orderDate);
		calendar.add(Calendar.DAY_OF_YEAR, shippingDays);
		return new Timestamp(calendar.getTimeInMillis());
	}
}
