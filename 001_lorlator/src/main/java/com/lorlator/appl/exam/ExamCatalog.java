package com.lorlator.appl.exam;

/** The values of exams, found by key and variant. */
public interface ExamCatalog {

	/** A value of the catalog. */
	interface Entry {
		String getValue();
	}

	/** The value under the key in the variant. */
	Entry find(String key, String variant) throws ExamException;
}
