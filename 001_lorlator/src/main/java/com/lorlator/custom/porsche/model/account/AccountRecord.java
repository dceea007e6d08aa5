package com.lorlator.custom.porsche.model.account;

import java.sql.Timestamp;

/**
 * One account row as read by the account mapper, in its column order.
 */
public record AccountRecord(String s1, String s2, String s3, String s4, String s5, String s6, String s7, boolean st, String s8, Timestamp ts1, Timestamp ts2,
		String zip, String country, String note, String lang, boolean sv) {
}
