// Stand-in for the customer's certification attribute names (com.lorlator.custom.porsche.model), which no registry
// serves. No customer attribute is configured here: every name is null, so no attribute or value matches.
package com.lorlator.custom.porsche.model;

public final class CertificationAttributes {

	private CertificationAttributes() {
	}

	/** The name of the module attribute that marks a course as certification or recertification; none here. */
	public static String attributeName() {
		return null;
	}

	/** The attribute value of a certification course; none here. */
	public static String certificationValue() {
		return null;
	}

	/** The attribute value of a recertification course; none here. */
	public static String recertificationValue() {
		return null;
	}
}
