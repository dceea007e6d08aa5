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

    /**
     * Checks the password against the policy where it is switched on: it must be as long as the least length and hold
     * a letter and a digit.
     */
    public void validate(final com.lorlator.config.system.Config config, final Object previous, final String password,
            final com.lorlator.appl.user.Assignment user, final boolean newUser) throws PasswordException,
            PasswordStrengthException {
        if (password == null) {
            throw new PasswordException("no password");
        }
        if (isEnabled() && (password.length() < getMinLength() || !password.matches(".*\\p{L}.*")
                || !password.matches(".*\\d.*"))) {
            throw new PasswordStrengthException("password too weak");
        }
    }

    /** The least length of a password (setting config.password.minLength). */
    public int getMinLength() {
        return settings.getInt("config.password.minLength", 8);
    }
}
