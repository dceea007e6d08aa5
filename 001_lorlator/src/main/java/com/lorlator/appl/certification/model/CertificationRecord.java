package com.lorlator.appl.certification.model;

import com.lorlator.appl.certification.CertificationStatus;
import com.lorlator.appl.certification.ExpiryMode;
import com.lorlator.appl.certification.OptionValue;
import com.lorlator.appl.certification.ValidityOption;
import com.lorlator.appl.keyformat.RuleField;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DateUtil;
import com.lorlator.util.Restriction;

import java.sql.Timestamp;
import java.util.EnumSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * A certification as its edit form shows it: its settings, how it expires and renews, and whom it asks to sign.
 */
@Getter
public class CertificationRecord {
	private Integer id;
	private String title;
	private String name;
	private String description;
	private String comment;
	private String language;
	private String languageBundleId;
	private CertificationStatus status = CertificationStatus.ACTIVE;
	private int type;
	private int validity;
	private Timestamp date;
	private String signer;
	private String owner;
	private String requestName;
	private String requestId;
	private String filePath;
	private OptionValue shareOption;
	private int timeLimit;
	private int attemptLimit;
	private int maxAttempts;
	private boolean attachmentEnabled;
	private boolean optional;
	@Setter
	private ExpiryMode expiryMode = ExpiryMode.NEVER;
	@Setter
	private Timestamp expiryDate;
	@Setter
	private DateUtil renewalUnit;
	@Setter
	private int renewalTerm;
	@Setter
	private boolean renewalEnabled;
	private DateUtil validUnit;
	private int validTerm;
	private ValidityOption notifyMode;
	private boolean autoRenew;
	private final Set<RuleField> selectedFields = EnumSet.noneOf(RuleField.class);

	/**
	 * The first expiry of the certification after the given time: its expiry date moved on by whole periods of the
	 * unit and term until it lies after the time.
	 */
	public Timestamp calculateExpiry(CalendarFactory calendars, Timestamp now, DateUtil unit, int term) {
		Timestamp expiry = expiryDate;
		if (expiry == null || term <= 0 || unit == null) {
			return expiry;
		}
		Restriction period = new Restriction(unit, term);
		while (!expiry.after(now)) {
			expiry = period.addTo(expiry);
		}
		return expiry;
	}
}
