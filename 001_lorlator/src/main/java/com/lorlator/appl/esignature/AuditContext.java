package com.lorlator.appl.esignature;

import java.sql.Timestamp;

/**
 * Who last changed a record, when, and the electronic-signature meaning and legal name given with the change.
 */
public interface AuditContext {

	String getLastUpdatedByUid();

	Timestamp getLastUpdatedDate();

	String getUpdateMeaning();

	String getUpdaterLegalName();

	void setLastUpdatedByUid(String lastUpdatedByUid);

	void setLastUpdatedDate(Timestamp lastUpdatedDate);

	void setUpdateMeaning(String updateMeaning);

	void setUpdaterLegalName(String updaterLegalName);
}
