package com.lorlator.appl.certification;

/** Whether a certification can be awarded. */
public enum CertificationStatus {
	ACTIVE, INACTIVE
}
