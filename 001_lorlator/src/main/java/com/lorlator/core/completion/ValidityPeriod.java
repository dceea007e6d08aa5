package com.lorlator.core.completion;

import com.lorlator.util.Restriction;
import java.sql.Timestamp;

/** The time for which a completion holds: its validity period from the completion date. */
public class ValidityPeriod {

	private final Timestamp completionDate;
	private final Restriction validity;

	public ValidityPeriod(Timestamp completionDate, Restriction validity) {
		this.completionDate = completionDate;
		this.validity = validity;
	}

	/** Whether the completion no longer holds at the time; a completion without a period never expires. */
	public boolean isExpired(long now) {
		if (validity == null || !validity.isEnabled()) {
			return false;
		}
		return completionDate == null || validity.addTo(completionDate).getTime() < now;
	}
}
