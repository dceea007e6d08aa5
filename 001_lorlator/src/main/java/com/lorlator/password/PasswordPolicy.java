package com.lorlator.password;

import com.lorlator.core.Settings;

/**
 * The rules that new passwords follow beyond their minimum length, where the settings switch them on
 * (config.password.policy).
 */
public class PasswordPolicy {

    private final Settings settings;

    public PasswordPolicy(Settings settings) {
        this.settings = settings;
    }

    public boolean isEnabled() {
        return settings.getBoolean("config.password.policy", false);
    }

    /** The least length of a password (setting config.password.minLength). */
    public int getMinLength() {
        return settings.getInt("config.password.minLength", 8);
    }
}
