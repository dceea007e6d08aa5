/*
 * Resolves an arbitrary active assignment id for an HTTP request by delegating to AssignmentLookup
 * and keeping only the id from its result.
 */
package com.lorlator.oauth;

import com.google.common.base.Optional;
import com.lorlator.api.ApiAuthResult;
import com.lorlator.servlet.HttpAuthenticator;
import com.lorlator.servlet.HttpContext;
import com.lorlator.servlet.HttpException;

final class OAuthAuthenticator extends HttpAuthenticator {
    @Override public final Optional<String> getArbitraryActiveAssignmentId(final HttpContext context) throws HttpException {
        final Optional<ApiAuthResult> opt = AssignmentLookup.findAssignment(context);
        // An absent lookup result becomes an absent id rather than an exception.
        return opt.isPresent() ? Optional.of(opt.get().assignmentId) : Optional.<String>absent();
    }
}
