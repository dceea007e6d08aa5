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

	/** A link under the base URL that opens the exam, showing the text. */
	public static String buildLink(String examId, String baseUrl, String text)
	{
		return new org.apache.ecs.html.A(baseUrl + "?" + PARAMETER + "="
				+ com.google.common.net.UrlEscapers.urlFormParameterEscaper().escape(examId),
				com.google.common.html.HtmlEscapers.htmlEscaper().escape(text)).toString();
	}

	public static String getParameter()
	{
		return PARAMETER;
	}
}
