package com.lorlator.view.catalog;

import com.lorlator.core.ContextManager;

/** The image shown for a course: its own, or the site's default image where it has none. */
public final class DefaultImageResolver {

	private DefaultImageResolver() {
	}

	public static String resolve(ContextManager contextManager, String image) {
		return image == null || image.trim().isEmpty()
				? contextManager.getSiteSettings().getDisplay().getDefaultImageUrl() : image;
	}

	/** The same as {@link #resolve(ContextManager, String)}; the title is the image's alternative text only. */
	public static String resolve(ContextManager contextManager, String image, String title) {
		return resolve(contextManager, image);
	}

	/** The site's default image. */
	public static String resolveDefault(ContextManager contextManager, String title) {
		return resolve(contextManager, null);
	}
}
