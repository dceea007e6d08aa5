// Stand-in for the customer's certification entry (com.lorlator.custom.porsche.model), which no registry serves:
// the option (level) a user was certified in, and when.
package com.lorlator.custom.porsche.model;

import com.lorlator.custom.porsche.tx.manager.model.CertificationOption;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

public class CertificationRecord {

	private final CertificationOption option;

	private final Timestamp certificationDate;

	public CertificationRecord(CertificationOption option, Timestamp certificationDate) {
		this.option = option;
		this.certificationDate = certificationDate;
	}

	/** The entry certified last. */
	public static Optional<CertificationRecord> latest(Collection<CertificationRecord> records) {
		return records.stream().max(Comparator.comparing(CertificationRecord::getCertificationDate));
	}

	public CertificationOption getOption() {
		return option;
	}

	public Timestamp getCertificationDate() {
		return certificationDate;
	}
}
