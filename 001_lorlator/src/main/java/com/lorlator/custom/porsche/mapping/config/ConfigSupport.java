package com.lorlator.custom.porsche.mapping.config;

/**
 * Obfuscation leftover flag read and set by the config mapper; nothing on the plain path reads it.
 */
final class ConfigSupport {

	private static boolean enabled;

	private ConfigSupport() {
	}

	static boolean isEnabled() {
		return enabled;
	}

	static void setEnabled(boolean value) {
		enabled = value;
	}
}
