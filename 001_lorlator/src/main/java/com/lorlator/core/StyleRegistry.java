package com.lorlator.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The style sheets deployed for the content, by the id of the resource they style. */
public final class StyleRegistry {

	private final Map<String, String> paths = new ConcurrentHashMap<String, String>();

	/** Records the path of the resource's deployed style sheets. */
	public void register(String resourceId, String path) {
		paths.put(resourceId, path);
	}
}
