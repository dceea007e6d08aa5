package com.lorlator.auth.login;

import com.google.common.base.Optional;
import com.lorlator.password.LoginCredentials;
import com.lorlator.appl.user.UserAccount;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * Carries the {@link LoginCredentials} entered by the user through the
 * login process.
 */
public final class LoginEvent {

    public LoginEvent(final ContextManager objectPool,final LoginCredentials user){
        if(user == null){
            throw new NullPointerException(message);
        }
        this.objectPool = objectPool;
        this.user = user;
    }

    /**
     * The {@link LoginCredentials} that initiated the {@link LoginEvent}:
     * login information entered by the user.
     */
    public final LoginCredentials user;

    final ContextManager objectPool;

    public final Optional<String> findAccountId(final Connection cnx){
        final Optional<UserAccount> account =
            UserAccount.find(cnx, user.loginId);
        return account.isPresent()
            && objectPool.getLoginAdapter(account.get().authenticationType)
                .checkCredentials(new AuthenticationContext(this,account.get().username), cnx)
            ? Optional.of(account.get().accountId)
            : Optional.<String>absent();
    }

    /** Reverses the XOR encoding applied to string constants. */
    private static String decode(String encoded, int key, int[] masks) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % masks.length]));
        }
        return new String(chars).intern();
    }

    private static final String message =
        decode("", 168, new int[] {248, 176, 59, 209, 18, 19, 194});

}
