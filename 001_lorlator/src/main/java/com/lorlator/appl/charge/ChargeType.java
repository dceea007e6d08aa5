package com.lorlator.appl.charge;

/** How a course, module or session is charged for. */
public enum ChargeType {
	/** Nothing is charged. */
	NO_CHARGE,
	/** The charge is paid online when registering. */
	ONLINE_PAYMENT,
	/** Every registration is charged. */
	CHARGED_PER_REGISTRATION,
	/** The setting of the course that the module or session belongs to applies. */
	USE_MODULE_SETTING
}
