package com.lorlator.view;

/**
 * Guard the views read before their loops: the marker is null, under which every loop runs to its end.
 */
public interface ViewState {

	static String getStopMarker() {
		return null;
	}
}
