package com.lorlator.appl.user;

import com.lorlator.password.PasswordFacade;

import java.sql.Connection;

/** Makes new, not yet saved, user accounts. */
public final class UserFactory {

    private UserFactory() {
    }

    public static UserFactory of(final Connection cnx) {
        return new UserFactory();
    }

    /** The same as {@link #create(String, String, Connection)}. */
    public Assignment create(final com.lorlator.core.ContextManager cm, final Connection cnx, final String userId,
            final String password, final boolean activate) {
        return create(userId, password, cnx);
    }

    /** A new active account with the login id and the hash of the password; a blank password is stored as none. */
    public Assignment create(final String userId, final String password, final Connection cnx) {
        return new Assignment(userId, password == null || password.isEmpty() ? null : PasswordFacade.encrypt(password));
    }
}
