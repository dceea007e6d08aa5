package com.lorlator.menu;

import com.google.common.base.Predicate;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.screen.Navigation;

/** Helpers of the configured menus. */
public final class MenuUtils {

    private MenuUtils() {
    }

    /** Keeps the entries that need no permission, or one that the user's access control grants. */
    public static Predicate<Navigation.Item> userAccessControlPredicate(final UserSession userSession, final ContextManager contextManager) {
        return item -> item.getPermission() == null || userSession.getAccessControl().hasPermission(item.getPermission());
    }
}
