package com.lorlator.appl.user;

import java.sql.Timestamp;

/** The HR record of a user, as user filters read it; a user without HR data has none of these values. */
public class HrInfo {

	private Timestamp returnDate;

	private String consultant;

	private String fullOrPart;

	private String regOrTemp;

	private String language;

	private UserAttributes2.EmploymentStatus employmentStatus = UserAttributes2.EmploymentStatus.UNKNOWN;

	private String location;

	private String taxLocation;

	public Timestamp getReturnDate() {
		return returnDate;
	}

	public String getConsultant() {
		return consultant;
	}

	public String getFullOrPart() {
		return fullOrPart;
	}

	public String getRegOrTemp() {
		return regOrTemp;
	}

	public String getLanguage() {
		return language;
	}

	public UserAttributes2.EmploymentStatus getEmploymentStatus() {
		return employmentStatus;
	}

	public String getLocation() {
		return location;
	}

	public String getTaxLocation() {
		return taxLocation;
	}
}
