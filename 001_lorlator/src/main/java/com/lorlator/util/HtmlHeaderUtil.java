package com.lorlator.util;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Script;

/**
 * Writes the script blocks of a page head: image preloads for rollover links, script and style
 * includes.
 *
 * A preload entry registers two images under a name: the one shown while the pointer is over the
 * link and the one shown otherwise. A rollover link written by FormElements swaps between them by
 * that name.
 */
public final class HtmlHeaderUtil
{
	private static final String SCRIPT_START = "<script type=\"text/javascript\">\n";

	private static final String SCRIPT_END = "</script>\n";

	/** Ends a page that was written as a whole document. */
	public static final String FOOTER = "</body>\n</html>";

	private HtmlHeaderUtil()
	{
	}

	/** Starts a script block. */
	public static void openScript(final StringBuilder sb)
	{
		sb.append(SCRIPT_START);
	}

	/** Ends a script block. */
	public static void closeScript(final StringBuilder sb)
	{
		sb.append(SCRIPT_END);
	}

	/** The same as {@link #openScript}, under the name that the transcript pages call. */
	public static void beginHeader(final StringBuilder sb)
	{
		openScript(sb);
	}

	/** The same as {@link #closeScript}, under the name that the transcript pages call. */
	public static void endHeader(final StringBuilder sb)
	{
		closeScript(sb);
	}

	/** Starts a block of preload entries. */
	public static void beginImagePreload(final StringBuilder sb)
	{
		openScript(sb);
		sb.append("var rolloverImages = window.rolloverImages || (window.rolloverImages = {});\n");
	}

	/** Ends a block of preload entries. */
	public static void endImagePreload(final StringBuilder sb)
	{
		closeScript(sb);
	}

	/** The same as {@link #openScript}. */
	public static void writeStart(final StringBuilder sb)
	{
		openScript(sb);
	}

	/** The same as {@link #closeScript}. */
	public static void writeEnd(final StringBuilder sb)
	{
		closeScript(sb);
	}

	/** Starts the page's preload block (see {@link #beginImagePreload}). */
	public static void writeHeader(final StringBuilder sb)
	{
		beginImagePreload(sb);
	}

	/** The preload entries of the page's styles: the result pages have no rollover images, so none. */
	public static void writeStyles(final StringBuilder sb)
	{
	}

	/** Ends the page's preload block. */
	public static void writeFooter(final StringBuilder sb)
	{
		endImagePreload(sb);
	}

	/** Preloads the images of the rollover link named {@code name}. */
	public static void addImagePreload(final StringBuilder sb, final String name, final String overImage, final String image)
	{
		final String key = StringEscapeUtils.escapeEcmaScript(name);
		sb.append("rolloverImages['").append(key).append("'] = {over: new Image(), out: new Image()};\n");
		sb.append("rolloverImages['").append(key).append("'].over.src = '").append(StringEscapeUtils.escapeEcmaScript(overImage)).append("';\n");
		sb.append("rolloverImages['").append(key).append("'].out.src = '").append(StringEscapeUtils.escapeEcmaScript(image)).append("';\n");
	}

	public static void begin(final StringBuilder sb)
	{
		beginImagePreload(sb);
	}

	public static void start(final StringBuilder sb)
	{
		beginImagePreload(sb);
	}

	public static void open(final StringBuilder sb)
	{
		beginImagePreload(sb);
	}

	public static void openBlock(final StringBuilder sb)
	{
		beginImagePreload(sb);
	}

	public static void beginBlock(final StringBuilder sb)
	{
		beginImagePreload(sb);
	}

	public static void end(final StringBuilder sb)
	{
		endImagePreload(sb);
	}

	public static void close(final StringBuilder sb)
	{
		endImagePreload(sb);
	}

	public static void closeBlock(final StringBuilder sb)
	{
		endImagePreload(sb);
	}

	public static void endBlock(final StringBuilder sb)
	{
		endImagePreload(sb);
	}

	public static void addEntry(final StringBuilder sb, final String name, final String overImage, final String image)
	{
		addImagePreload(sb, name, overImage, image);
	}

	public static void addImageEntry(final StringBuilder sb, final String name, final String overImage, final String image)
	{
		addImagePreload(sb, name, overImage, image);
	}

	/** The tag that includes a style sheet (a ".css" URL) or a script. */
	public static String includeTag(final String url)
	{
		final String href = StringEscapeUtils.escapeHtml4(url);
		if (url.split("[?#]", 2)[0].toLowerCase().endsWith(".css"))
		{
			return "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + href + "\">\n";
		}
		return "<script type=\"text/javascript\" src=\"" + href + "\"></script>\n";
	}

	/** Includes the shared script or style sheet under the path, in the language of the bundle. */
	public static void append(final StringBuilder sb, final String path, final MessageBundle bundle,
			final com.lorlator.core.Info info)
	{
		sb.append(includeTag(info.lookup(path) + "?lang=" + bundle.getLocale().toLanguageTag()));
	}

	/** Includes the script under the path (relative to the site), in the language of the bundle; the UI settings are not read. */
	public static void include(final StringBuilder sb, final String path, final MessageBundle bundle,
			final com.lorlator.core.ContextManager.UiSettings settings)
	{
		sb.append(includeTag(path + "?lang=" + bundle.getLocale().toLanguageTag()));
	}

	/** Includes the shared script under the path, in the language of the bundle. */
	public static void includeScript(final StringBuilder sb, final String path, final java.util.ResourceBundle bundle,
			final com.lorlator.core.Info info)
	{
		sb.append(includeTag(info.lookup(path) + "?lang=" + bundle.getLocale().toLanguageTag()));
	}

	/** The same as {@link #append}, under the name that the schedule board calls. */
	public static void appendInclude(final StringBuilder sb, final String path, final MessageBundle bundle,
			final com.lorlator.core.Info info)
	{
		append(sb, path, bundle, info);
	}

	/** The same as {@link #append}, under the name that the catalog pages call. */
	public static void writeHeader(final StringBuilder sb, final String path, final MessageBundle bundle,
			final com.lorlator.core.Info info)
	{
		append(sb, path, bundle, info);
	}

	/** The same as {@link #append}, under the name that the result pages call for their style sheets. */
	public static void writeSheet(final StringBuilder sb, final String path, final MessageBundle bundle,
			final com.lorlator.core.Info info)
	{
		append(sb, path, bundle, info);
	}

	/** Includes the script or style sheet under the path, asked for in the user's language. */
	public static void appendHeader(final StringBuilder sb, final String path, final MessageBundle bundle,
			final com.lorlator.core.CurrentUser user)
	{
		sb.append(includeTag(com.lorlator.core.ContextManager.getInstance().getInfo().lookup(path) + "?lang="
			+ user.getLocale().toLanguageTag()));
	}

	/** The text without markup tags and surrounding blanks; null stays null. */
	public static String clean(final String text)
	{
		return text == null ? null : text.replaceAll("<[^>]*>", "").trim();
	}

	/** The text as a block of its own. */
	public static String wrap(final String text)
	{
		return "<div>" + text + "</div>";
	}

	/** A script element holding the code. */
	public static Script createScript(final String code)
	{
		final Script script = new Script();
		script.setType("text/javascript");
		script.addElement(code);
		return script;
	}

	/** The same as {@link #openScript}, under the name that the session editor calls. */
	public static void openHeader(final StringBuilder sb)
	{
		openScript(sb);
	}

	/** The same as {@link #closeScript}, under the name that the session editor calls. */
	public static void closeHeader(final StringBuilder sb)
	{
		closeScript(sb);
	}
}
