package com.lorlator.appl;

import java.io.Serializable;

/** A price set for a course, module or session. */
public final class PriceSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	/** An amount of money. */
	public static final class Price implements Serializable {

		private static final long serialVersionUID = 1L;

		public final double amount;

		public Price(double amount) {
			this.amount = amount;
		}

		/** The amount as the bundle's locale writes it, with two decimals. */
		public String format(java.util.ResourceBundle bundle) {
			java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance(bundle.getLocale());
			format.setMinimumFractionDigits(2);
			format.setMaximumFractionDigits(2);
			return format.format(amount);
		}
	}

	private final Price price;

	public PriceSetting(double amount) {
		this.price = new Price(amount);
	}

	public Price getPrice() {
		return price;
	}
}
