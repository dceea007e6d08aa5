package com.lorlator.net;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/** Files named by URLs. */
public final class UrlFiles {

	private UrlFiles() {
	}

	/** The file that the URL names: for a file URL its path, else the URL's path as a file name. */
	public static File toFile(URL url) {
		File file = FileUtils.toFile(url);
		return file != null ? file : new File(url.getPath());
	}
}
