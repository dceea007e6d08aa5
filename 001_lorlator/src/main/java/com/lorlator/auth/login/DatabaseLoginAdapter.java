/*
 * Checks a login's password against the user's assignment loaded from the database. authenticate
 * loads the assignment by login id and compares passwords through PasswordFacade. On a mismatch it
 * records a failure for the user and throws InvalidCredentialsException, and it turns runtime
 * errors into GeneralAuthenticationException. The checkCredentials overloads only compare, one
 * loading the assignment itself.
 */
package com.lorlator.auth.login;

import com.lorlator.password.PasswordFacade;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.LoginFailureTracker;
import com.lorlator.util.log.LogLevel;
import com.lorlator.util.log.AppLogger;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

public final class DatabaseLoginAdapter implements LoginAdapter {

    @Override
    public boolean authenticate(final LoginEvent event,
                                final Connection cnx,
                                final HttpServletRequest request)
    throws InvalidCredentialsException, GeneralAuthenticationException {
        // Failures come back only as exceptions, so a normal return is always true.
        authenticateUser(event, cnx);
        return true;
    }

    void authenticateUser(final LoginEvent event, final Connection cnx)
    throws InvalidCredentialsException, GeneralAuthenticationException {
        try {
            final Assignment assignment = Assignment.load(
                event.objectPool, cnx, event.user.loginId
            );
            final AuthenticationContext context =
                new AuthenticationContext(event, assignment.getUsername());
            if (!checkCredentials(context, assignment)) {
                // The failure is recorded before the throw, so each mismatch counts against the
                // user id even though the caller sees only the exception.
                new LoginFailureTracker(cnx).recordFailure(assignment.getUserId());
                throw new InvalidCredentialsException();
            }
        } catch (final RuntimeException e) {
            // InvalidCredentialsException is checked and passes this catch untouched; only runtime
            // errors reach here, and the new exception is built without them as cause, so the log
            // holds the only trace.
            AppLogger.getLogger().log(LogLevel.ERROR, message, e);
            throw new GeneralAuthenticationException();
        }
    }

    @Override
    public void onUserLoaded(final LoginEvent event, final Assignment assignment) {}

    @Override
    public boolean checkCredentials(final AuthenticationContext context,
                                    final Connection cnx) {
        // Unlike authenticateUser, runtime errors from this load or comparison reach the caller
        // unlogged.
        return checkCredentials(
            context,
            Assignment.load(context.event.objectPool, cnx, context.event.user.loginId)
        );
    }

    public boolean checkCredentials(final AuthenticationContext context,
                                    final Assignment assignment) {
        // Only the entered password is compared; the context's username is not read.
        return PasswordFacade.matches(context.event.user.password, assignment);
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
        decode("", 24, new int[] {65, 207, 95, 198, 186, 226, 39});

}
