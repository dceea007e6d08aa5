package com.lorlator.appl.tincan.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson that reads Tin Can JSON into the TincanJson classes.
 */
public final class GsonProvider {

	private static final Gson GSON = new GsonBuilder().create();

	private GsonProvider() {
	}

	public static Gson getGson() {
		return GSON;
	}
}
