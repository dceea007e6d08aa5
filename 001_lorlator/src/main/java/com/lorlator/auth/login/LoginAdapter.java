package com.lorlator.auth.login;

import com.lorlator.appl.user.Assignment;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

/** Authenticates users of one authentication type. */
public interface LoginAdapter {

    /** Authenticates the user of the login event; true when the login may go on. */
    boolean authenticate(LoginEvent event, Connection cnx, HttpServletRequest request)
    throws InvalidCredentialsException, GeneralAuthenticationException;

    /** Called once the user's assignment has been loaded during login. */
    void onUserLoaded(LoginEvent event, Assignment assignment);

    /** Checks the credentials of the authentication context. */
    boolean checkCredentials(AuthenticationContext context, Connection cnx);
}
