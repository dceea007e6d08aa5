// Stand-in for the customer's certification state of a user (com.lorlator.custom.porsche.model), which no registry
// serves: the user's current option, certification and recertification.
package com.lorlator.custom.porsche.model;

import com.lorlator.custom.porsche.tx.manager.model.CertificationOption;

import java.util.Optional;

public class UserCertification {

	private final String userId;

	private final CertificationOption currentOption;

	private final CertificationRecord certification;

	private final CertificationRecord recertification;

	public UserCertification(String userId, CertificationOption currentOption, CertificationRecord certification,
			CertificationRecord recertification) {
		this.userId = userId;
		this.currentOption = currentOption;
		this.certification = certification;
		this.recertification = recertification;
	}

	public String getUserId() {
		return userId;
	}

	/** The option the user is in now; null where none. */
	public CertificationOption getCurrentOption() {
		return currentOption;
	}

	public Optional<CertificationRecord> getCertification() {
		return Optional.ofNullable(certification);
	}

	public Optional<CertificationRecord> getRecertification() {
		return Optional.ofNullable(recertification);
	}
}
