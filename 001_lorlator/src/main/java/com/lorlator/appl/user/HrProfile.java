package com.lorlator.appl.user;

import java.sql.Timestamp;
import java.util.List;

import com.lorlator.util.Range;

/**
 * HR data of a user, or what a user filter asks of it (then the return date is a range and locations are lists).
 * A field left null (status UNKNOWN) asks nothing.
 */
public class HrProfile {

	public UserAttributes2.EmploymentStatus employmentStatus = UserAttributes2.EmploymentStatus.UNKNOWN;

	public String fullOrPart;

	public String regOrTemp;

	public String consultant;

	public String language;

	public Range<Timestamp> returnDate = new Range<Timestamp>(null, null);

	public List<String> locations;

	public List<String> taxLocations;
}
