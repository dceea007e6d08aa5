package com.lorlator.util.file;

/** Kinds of files, each with the icon shown for it (a path under the document root). */
public enum FileType {
	FT_PDF("/images/icons/pdf.gif");

	private final String iconPath;

	FileType(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconPath() {
		return iconPath;
	}
}
