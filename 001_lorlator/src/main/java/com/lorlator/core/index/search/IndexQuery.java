package com.lorlator.core.index.search;

import com.lorlator.appl.user.Assignment;
import com.lorlator.tx.comp.AccessRights;

import java.util.Set;

/**
 * A search of the learning-object index for a user or an administrator: its language, the user's rights, and
 * the restrictions set on it.
 */
public class IndexQuery {

    private final String languageCode;
    private final boolean administrator;
    private final AccessRights accessRights;
    private final Assignment assignment;
    private boolean applyPermissions = true;
    private Set<String> restrictedIds;
    private String userScope;
    private boolean includeArchived;
    private boolean activeOnly;
    private boolean publishedOnly;

    private IndexQuery(final String languageCode, final boolean administrator, final AccessRights accessRights,
            final Assignment assignment) {
        this.languageCode = languageCode;
        this.administrator = administrator;
        this.accessRights = accessRights;
        this.assignment = assignment;
    }

    /** An administrator's search; the flag and the two unset options (null) don't narrow it. */
    public static IndexQuery forAdministrator(final String languageCode, final boolean flag, final Object option1,
            final Object option2, final Assignment assignment) {
        return new IndexQuery(languageCode, true, null, assignment);
    }

    /** A user's search under the user's rights; the flag and the two unset options (null) don't narrow it. */
    public static IndexQuery forUser(final String languageCode, final boolean flag, final Object option1,
            final AccessRights accessRights, final Object option2, final Assignment assignment) {
        return new IndexQuery(languageCode, false, accessRights, assignment);
    }

    public void setApplyPermissions(final boolean applyPermissions) {
        this.applyPermissions = applyPermissions;
    }

    /** Only the objects with the ids are searched. */
    public void restrictToIds(final Set<String> ids) {
        this.restrictedIds = ids;
    }

    public void setUserScope(final String userScope) {
        this.userScope = userScope;
    }

    public void setIncludeArchived(final boolean includeArchived) {
        this.includeArchived = includeArchived;
    }

    public void setActiveOnly(final boolean activeOnly) {
        this.activeOnly = activeOnly;
    }

    public void setPublishedOnly(final boolean publishedOnly) {
        this.publishedOnly = publishedOnly;
    }
}
