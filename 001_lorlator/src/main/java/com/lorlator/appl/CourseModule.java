package com.lorlator.appl;

import com.lorlator.appl.charge.ChargeSettings;
import com.lorlator.appl.charge.ChargeType;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.core.ContextManager;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * A module of a course: its id and owner, how it is charged for (its own setting, or that of the course), its
 * charges, and whether it was changed or removed since it was loaded.
 */
public class CourseModule implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String moduleId;

	private final String ownerId;

	private final ChargeType chargeType;

	private final PriceSetting paymentPrice;

	private final PriceSetting registrationPrice;

	private final List<ChargeLine> charges = new ArrayList<ChargeLine>();

	private boolean modified;

	private boolean removed;

	public CourseModule(String moduleId, String ownerId, ChargeType chargeType, PriceSetting paymentPrice,
			PriceSetting registrationPrice) {
		this.moduleId = moduleId;
		this.ownerId = ownerId;
		this.chargeType = chargeType;
		this.paymentPrice = paymentPrice;
		this.registrationPrice = registrationPrice;
	}

	/** Has the validator check the charges of the module's course. */
	public void accept(ChargeValidator validator) throws ChargeException {
		validator.validateByCode(moduleId, false);
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public ChargeType getChargeType() {
		return chargeType;
	}

	public PriceSetting getPaymentPrice() {
		return paymentPrice;
	}

	public PriceSetting getRegistrationPrice() {
		return registrationPrice;
	}

	public List<ChargeLine> getCharges() {
		return charges;
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isRemoved() {
		return removed;
	}

	/** How the module is charged for, as stored. */
	public ChargeType resolveChargeType(ContextManager contextManager, Connection conn) {
		return ChargeSettings.load(conn, moduleId).getChargeType();
	}

	/** The module's price for online payment, as stored. */
	public PriceSetting resolvePaymentPrice(ContextManager contextManager, Connection conn) {
		return ChargeSettings.load(conn, moduleId).getPaymentPrice();
	}

	/** The module's price per registration, as stored. */
	public PriceSetting resolveRegistrationPrice(ContextManager contextManager, Connection conn) {
		return ChargeSettings.load(conn, moduleId).getRegistrationPrice();
	}
}
