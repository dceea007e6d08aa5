package com.lorlator.appl.charge;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.PriceSetting;

import java.sql.Connection;
import java.util.List;

/**
 * How a catalog object (course, term, module or session) is charged for ({@code charge_setting} table): its charge
 * type, its price for online payment and its price per registration. An object without a row takes the setting of
 * the object above it.
 */
public final class ChargeSettings {

	private final ChargeType chargeType;

	private final PriceSetting paymentPrice;

	private final PriceSetting registrationPrice;

	public ChargeSettings(ChargeType chargeType, PriceSetting paymentPrice, PriceSetting registrationPrice) {
		this.chargeType = chargeType;
		this.paymentPrice = paymentPrice;
		this.registrationPrice = registrationPrice;
	}

	/** The settings of the object; those of an object that takes the setting from above where it has none. */
	public static ChargeSettings load(Connection conn, String objectId) {
		List<ChargeSettings> found = QueryRunner.query("ChargeSettings.load", conn,
				"SELECT charge_type, payment_price, registration_price FROM charge_setting WHERE object_id = ?",
				rs -> new ChargeSettings(ChargeType.valueOf(rs.getString(1)), new PriceSetting(rs.getDouble(2)),
						new PriceSetting(rs.getDouble(3))),
				new StringParam(objectId));
		return found.isEmpty()
				? new ChargeSettings(ChargeType.USE_MODULE_SETTING, new PriceSetting(0), new PriceSetting(0))
				: found.get(0);
	}

	public ChargeType getChargeType() {
		return chargeType;
	}

	/** The price paid online. */
	public PriceSetting.Price getPrice() {
		return paymentPrice.getPrice();
	}

	public PriceSetting getPaymentPrice() {
		return paymentPrice;
	}

	public PriceSetting getRegistrationPrice() {
		return registrationPrice;
	}
}
