// Stand-in for the lookup of meetings on the WebEx web-meeting service (an outside service that this program cannot
// reach). No meeting service stands behind it, so every lookup answers that the meeting is not found.
package com.lorlator.adapters.virtualclassroom.webex;

import com.lorlator.adapters.virtualclassroom.webex.api.model.WebExSessionInfo;
import com.lorlator.dao.virtualclassroom.webex.SettingsLookup;

public class VirtualClassroomLookup {

	private final SettingsLookup settings;

	public VirtualClassroomLookup(SettingsLookup settings) {
		this.settings = settings;
	}

	/** The meeting with the key on the site of the settings. */
	public WebExSessionInfo findSession(Long sessionKey) throws LookupException {
		throw new LookupException("meeting " + sessionKey + " not found on " + settings.getSiteUrl());
	}
}
