package com.lorlator.screen;

import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.H1;
import org.apache.ecs.html.IMG;

/**
 * A page layout: the folder its style files and images are served from, its home transaction and
 * whether it renders the legacy (table based) markup.
 *
 * The static getters are flags that the menu renderers read before their loops and branches; each
 * returns the value under which the renderer takes its plain path.
 */
public class Layout
{
	private final String directory;

	private final String documentRoot;

	private final String homeTx;

	private final boolean legacyMode;

	public Layout(final String directory, final String documentRoot, final String homeTx, final boolean legacyMode)
	{
		this.directory = directory;
		this.documentRoot = documentRoot;
		this.homeTx = homeTx;
		this.legacyMode = legacyMode;
	}

	/** The layout's folder, relative to the site root. */
	public String getDirectory()
	{
		return this.directory;
	}

	/** The URL under which the layout's files are served. */
	public String getDocumentRoot()
	{
		return this.documentRoot;
	}

	/** A heading of the text, at the first level, or at the legacy level in the legacy layout. */
	public org.apache.ecs.MultiPartElement getHeadingElement(final String text, final HeadingLevel level, final HeadingLevel legacyLevel)
	{
		final HeadingLevel used = this.legacyMode ? legacyLevel : level;
		final org.apache.ecs.MultiPartElement heading = new org.apache.ecs.MultiPartElement() { };
		heading.setElementType(used.name().toLowerCase(java.util.Locale.ROOT));
		heading.setTagText(text);
		return heading;
	}

	/** The URL of the layout's style folder, or of its sub-folder with the name. */
	public String getStyleFolder(final String name)
	{
		return name == null ? this.documentRoot : this.documentRoot + name;
	}

	/** The URL of an image of the layout's editor toolbar. */
	public String getEditorImage(final String name)
	{
		return this.documentRoot + name;
	}

	/** The folder an icon of the layout is served from. */
	public String decoratePath(final ContextManager contextManager, final String icon)
	{
		return contextManager.getInfo().resolveUrl(this, "");
	}

	/** The layout's banner: its logo, linking to its home page. */
	public Element getDecoration(final PageContext pageContext)
	{
		return new A(pageContext.getTransactionUrl(this.homeTx), new IMG(this.documentRoot + "logo.gif").setAlt(""));
	}

	/** The title of a page, as its heading. */
	public Element getPageTitleElement(final String title)
	{
		return new H1(StringEscapeUtils.escapeHtml4(title));
	}

	public String getHomeTx()
	{
		return this.homeTx;
	}

	public boolean isLegacyMode()
	{
		return this.legacyMode;
	}

	/** Whether the pages show their menus as tabs; the layouts have no tab menus. */
	public boolean isUseTab()
	{
		return false;
	}

	/** The style sheet of the main frame, relative to the layout's folder. */
	public String getMainFrameStyleSheet()
	{
		return "main.css";
	}

	/** The style sheet of a menu frame, relative to the layout's folder: 0 the top menu, 1 the side menu. */
	public String getStyleSheet(final int index)
	{
		return new String[] { "top.css", "side.css" }[index];
	}

	/** The menu entries configured for the layout (setting layout.&lt;folder&gt;.navigation). */
	public Navigation getNavigations(final ContextManager contextManager)
	{
		return Navigation.parse(contextManager.getSettings().getString("layout." + this.directory + ".navigation", ""));
	}

	/** Writes the head of an editor page: the link to the editor's style sheet. */
	public void writeEditorHeader(final com.lorlator.view.PageContext pageContext)
	{
		pageContext.getPageBuffer().append(styleSheetLink("editor.css", this.documentRoot)).append('\n');
	}

	/** A link to the style sheet under the given root. */
	public org.apache.ecs.html.Link styleSheetLink(final String styleSheet, final String root)
	{
		return new org.apache.ecs.html.Link().setRel("stylesheet").setType("text/css").setHref(root + styleSheet);
	}

	/** The page head: the common head elements and the main style sheet. */
	public org.apache.ecs.html.Head head(final com.lorlator.core.ContextManager contextManager, final com.lorlator.view.PageContext pageContext,
			final com.lorlator.view.CommonEcsComponent component)
	{
		return new org.apache.ecs.html.Head().addElement(component.getHeadElements()).addElement(styleSheetLink(getMainFrameStyleSheet(), this.documentRoot));
	}

	/** Non-zero: a menu section writes only the entry step. */
	public static int getState()
	{
		return 1;
	}

	/** Zero: a menu entry writes only its selected variant when it is selected. */
	public static int getEntryState()
	{
		return 0;
	}

	/** Non-zero: a select stops after the options of its own type. */
	public static int getMode()
	{
		return 1;
	}

	/** Zero: the side menu ends without resetting the page context. */
	public static int getSideMode()
	{
		return 0;
	}

	/** Zero: the selected menu section is shown expanded. */
	public static int getMenuState()
	{
		return 0;
	}

	/** Non-zero: a menu chain stops after the chosen block. */
	public static int menuFlag()
	{
		return 1;
	}

	/** Zero: only the chosen section is written. */
	public static int renderFlag()
	{
		return 0;
	}

	/** Writes the head of an editor page with the page's title (see {@link #writeEditorHeader(com.lorlator.view.PageContext)}). */
	public void writeEditorHeader(final String title, final com.lorlator.view.PageContext pageContext)
	{
		pageContext.getPageBuffer().append(new org.apache.ecs.html.Title(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(title))).append('\n');
		writeEditorHeader(pageContext);
	}

	/** The greyed-out form of an editor image. */
	public String getEditorDisabledImage(final String name)
	{
		return this.documentRoot + "disabled_" + name;
	}

	/** The highlighted form of an editor image, shown under the mouse. */
	public String getEditorSelectedImage(final String name)
	{
		return this.documentRoot + "selected_" + name;
	}
}
