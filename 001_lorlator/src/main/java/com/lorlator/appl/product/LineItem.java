package com.lorlator.appl.product;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * One line of an order: what the ordered quantity of a product is charged (at the regular and the
 * secondary rate), when it ships and its description.
 */
public final class LineItem {

	private final BigDecimal rate;
	private final Timestamp shipDate;
	private final String details;
	private final BigDecimal secondaryRate;

	private LineItem(Builder builder) {
		this.rate = builder.rate;
		this.shipDate = builder.shipDate;
		this.details = builder.details;
		this.secondaryRate = builder.secondaryRate;
	}

	public static Builder builder() {
		return new Builder();
	}

	public BigDecimal getRate() {
		return rate;
	}

	public Timestamp getShipDate() {
		return shipDate;
	}

	public String getDetails() {
		return details;
	}

	public BigDecimal getSecondaryRate() {
		return secondaryRate;
	}

	/** Builds a line item. */
	public static final class Builder {

		private BigDecimal rate;
		private Timestamp shipDate;
		private String details;
		private BigDecimal secondaryRate;

		private Builder() {
		}

		public Builder rate(BigDecimal rate) {
			this.rate = rate;
			return this;
		}

		public Builder shipDate(Timestamp shipDate) {
			this.shipDate = shipDate;
			return this;
		}

		public Builder details(String details) {
			this.details = details;
			return this;
		}

		public Builder secondaryRate(BigDecimal secondaryRate) {
			this.secondaryRate = secondaryRate;
			return this;
		}

		public LineItem build() {
			return new LineItem(this);
		}
	}
}
