package com.lorlator.adapters.courseware.resource;

import com.lorlator.launch.ItemConfig;
import com.lorlator.launch.ItemRule;

/**
 * Makes the launchers of courses whose content an outside SCORM engine plays (content type 14): the launch
 * settings keep the engine's content id.
 */
public class RusticiEngineLauncherFactory {

	public ItemRule createLauncher(ItemConfig settings) {
		return new ResourceLauncher(null, settings == null ? null : settings.contentId);
	}
}
