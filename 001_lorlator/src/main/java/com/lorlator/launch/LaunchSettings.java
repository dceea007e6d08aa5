package com.lorlator.launch;

import com.lorlator.appl.content.Resource;

/** The settings that a course item is launched with: the content object launched, and whether to update it. */
public class LaunchSettings {

	private final Resource contentObject = new Resource();

	private boolean forceUpdate;

	public Resource getContentObject() {
		return contentObject;
	}


	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
