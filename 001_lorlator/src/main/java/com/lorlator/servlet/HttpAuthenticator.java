/*
 * Lets a request through only after an assignment id is found for it. authenticate asks the
 * subclass for an id and calls the action's authenticated branch with it, or its unauthenticated
 * branch if there is none. If the lookup throws HttpException, the response carried by the
 * exception is returned instead. then(action) wraps an action so that only its unauthenticated
 * path runs this lookup. then(authenticator) chains two lookups.
 */
package com.lorlator.servlet;

import com.google.common.base.Optional;

public abstract class HttpAuthenticator {
    public abstract Optional<String> getArbitraryActiveAssignmentId(HttpContext context) throws HttpException;

    public final HttpAction then(final HttpAction action) {
        return new HttpAction() {
            @Override
            public final HttpResponse doAuthenticated(String assignmentId) {
                return action.doAuthenticated(assignmentId);
            }

            @Override
            public final HttpResponse doUnauthenticated(HttpContext context) {
                // The wrapper's authenticated branch passes straight through without a lookup;
                // only this path triggers one.
                return authenticate(context, action);
            }
        };
    }

    final HttpResponse authenticate(HttpContext context, HttpAction action) {
        try {
            Optional<String> possibleAssignmentId = getArbitraryActiveAssignmentId(context);
            if (possibleAssignmentId.isPresent()) {
                return action.doAuthenticated(possibleAssignmentId.get());
            } else {
                // This is the wrapped action's own branch, not the wrapper's, so a failed lookup
                // cannot loop back into authenticate.
                return action.doUnauthenticated(context);
            }
        } catch (HttpException httpException) {
            return httpException.response;
        }
    }

    public final HttpAuthenticator then(final HttpAuthenticator that) {
        final HttpAuthenticator first = this;

        return new HttpAuthenticator() {
            @Override
            public final Optional<String> getArbitraryActiveAssignmentId(HttpContext context) throws HttpException {
                Optional<String> possibleAssignmentId = first.getArbitraryActiveAssignmentId(context);
                if (possibleAssignmentId.isPresent()) {
                    // The second authenticator is asked only when the first returns absent; if the
                    // first throws, the second is never tried.
                    return possibleAssignmentId;
                } else {
                    return that.getArbitraryActiveAssignmentId(context);
                }
            }
        };
    }
}
