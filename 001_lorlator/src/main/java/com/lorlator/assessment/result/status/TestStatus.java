package com.lorlator.assessment.result.status;

/** The outcome of grading a test or one of its items. */
public enum TestStatus
{
	PASSED,
	FAILED,
	UNKNOWN;

	/** The status in words ("Passed"); the same in every language. */
	public String getLabel(java.util.Locale locale)
	{
		return name().charAt(0) + name().substring(1).toLowerCase(java.util.Locale.ROOT);
	}

	/** The same as {@link #getLabel(java.util.Locale)}. */
	public String format(java.util.Locale locale)
	{
		return getLabel(locale);
	}
}
