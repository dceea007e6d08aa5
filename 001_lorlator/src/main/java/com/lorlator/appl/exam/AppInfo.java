package com.lorlator.appl.exam;

/**
 * The request parameter that names the exam a link opens.
 */
public final class AppInfo
{
	private static final String PARAMETER = "examId";

	private AppInfo()
	{
	}

	public static String getParameterName()
	{
		return PARAMETER;
	}

	public static String getParameter()
	{
		return PARAMETER;
	}
}
