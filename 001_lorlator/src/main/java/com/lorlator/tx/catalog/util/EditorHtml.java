package com.lorlator.tx.catalog.util;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.screen.Layout;
import com.lorlator.util.HtmlHeaderUtil;

import org.apache.commons.lang3.StringEscapeUtils;

/** HTML pieces of the catalog editor pages: header scripts and styles, editor links and numbered rows. */
public final class EditorHtml {

	private EditorHtml() {
	}

	/** The script that holds how many rows the editor's menu may have. */
	public static void appendHeaderScripts(StringBuilder buffer, AccessControl access, int rowCount) {
		HtmlHeaderUtil.openScript(buffer);
		buffer.append("var editorRowCount = ").append(rowCount).append(";\n");
		HtmlHeaderUtil.closeScript(buffer);
	}

	/** The styles of the editor's rows and section titles. */
	public static void appendHeaderStyles(StringBuilder buffer) {
		buffer.append("<style type=\"text/css\">\n")
				.append(".editorRow { padding: 2px 4px; }\n")
				.append(".editorSection { font-weight: bold; padding-top: 6px; }\n")
				.append("</style>\n");
	}

	/** A link to another editor page. */
	public static void appendEditorLink(StringBuilder buffer, AccessControl access, String label, String url) {
		buffer.append("<a class=\"editorLink\" href=\"").append(StringEscapeUtils.escapeHtml4(url)).append("\">")
				.append(StringEscapeUtils.escapeHtml4(label)).append("</a>");
	}

	/** The name of the editor page being shown. */
	public static void appendEditorLabel(StringBuilder buffer, AccessControl access, String label) {
		buffer.append("<span class=\"editorLabel\">").append(StringEscapeUtils.escapeHtml4(label)).append("</span>");
	}

	/** The title of a group of rows. */
	public static void appendSectionTitle(StringBuilder buffer, String title) {
		buffer.append("<div class=\"editorSection\">").append(StringEscapeUtils.escapeHtml4(title)).append("</div>\n");
	}

	/** A numbered row that opens the URL. */
	public static void appendRow(StringBuilder buffer, String url, int row, String label, Layout layout) {
		buffer.append("<div class=\"editorRow\" id=\"row").append(row).append("\"><a href=\"")
				.append(StringEscapeUtils.escapeHtml4(url)).append("\">").append(StringEscapeUtils.escapeHtml4(label))
				.append("</a></div>\n");
	}
}
