package com.lorlator.settings.site.display.view;

/** Whether the schedule board's display option is switched on. */
public class DisplaySettings {

	private final boolean enabled;

	public DisplaySettings(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
