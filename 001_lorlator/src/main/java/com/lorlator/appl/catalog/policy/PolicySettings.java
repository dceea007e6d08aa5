package com.lorlator.appl.catalog.policy;

import java.io.Serializable;

/** The settings record kept with an enrollment policy. */
public class PolicySettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String policyId;

	public PolicySettings(final String policyId) {
		this.policyId = policyId;
	}

	public String getPolicyId() {
		return policyId;
	}
}
