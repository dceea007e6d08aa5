/*
 * Serves the verify-authorize transaction under two paths, restricted to system permission with a
 * system parameter allowed, by refusing denied requests and otherwise building the response
 * through AssignmentLookup.
 */
package com.lorlator.oauth;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.oauth.initiate.InitiateSupport;
import com.lorlator.servlet.DefaultHttpResponse;
import com.lorlator.transaction.AbstractTransaction;
import com.lorlator.transaction.Paths;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;

@Paths({ "oauth/verifyAuthorize", "verifyAuthorize" })
@RequiredPermission(value = Permission.SYSTEM, systemParamPermitted = true)
public final class VerifyAuthorizeTx extends AbstractTransaction {

    private static final String errorMessage = "".intern();

    @Override
    protected final DefaultHttpResponse respond(final TransactionContext context) {
        // The denial check runs before any response is built, so a denied request ends in an
        // unchecked exception and never reaches the lookup.
        if (InitiateSupport.isDenied(context.getRequest())) {
            throw new RuntimeException(errorMessage);
        }
        return AssignmentLookup.createVerifyAuthorizeResponse(context);
    }
}
