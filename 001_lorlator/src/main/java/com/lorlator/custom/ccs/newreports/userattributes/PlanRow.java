package com.lorlator.custom.ccs.newreports.userattributes;

/** A user that the planning report lists, with the user's details. */
final class PlanRow {

	String userId;
	String loginId;
	String organizationName;
	String organizationId;
	String userStatus;
	String firstName;
	String middleName;
	String lastName;
	String email;
	String phone;
	String jobTitle;
	String managerName;
	String attribute1;
	String attribute2;
	String attribute3;
	String attribute4;
	String attribute5;
	String attribute6;
	String attribute7;
	String attribute8;
}
