/*
 * Decides whether a path may be accessed, run as a task on a database connection. perform looks up
 * repository items for the path; if there are any, it resolves the permission set once and grants
 * access when any item passes isAccessible, which weighs the guest setting, folder publicity and
 * folder or file permissions. The path is then also accepted when it starts with prefix and the
 * rest names an existing course.
 */
package com.lorlator.util;

import com.lorlator.appl.repository.RepositoryItem;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.clock.ConnectionTask;
import com.lorlator.core.ServerContext;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.appl.repository.RepositoryDao;
import com.lorlator.access.ResourceType;

import java.sql.Connection;
import java.util.List;

final class ResourceAccessCheck implements ConnectionTask<Boolean>
{
    final String path;
    final ServerContext context;
    final PermissionProvider permissionProvider;

    ResourceAccessCheck(String path, ServerContext context, PermissionProvider permissionProvider)
    {
        this.path = path;
        this.context = context;
        this.permissionProvider = permissionProvider;
    }

    @Override
    public final Boolean perform(Connection connection)
    {
        boolean accessOK = false;
        boolean earlyExit = Validate.isEarlyExit();
        List resourceFacets = RepositoryDao.findItems(connection, this.path, false);

        if (!resourceFacets.isEmpty()) {
            final boolean allowGuests = this.context.getSettings().allowGuests();
            final PermissionSet permissions = this.permissionProvider.resolvePermissions(connection);
            // anyMatch stops at the first accessible item, so later items skip their folder and
            // permission lookups.
            accessOK = resourceFacets.stream().anyMatch(item -> isAccessibleItem(connection, allowGuests, permissions, (RepositoryItem)item));
            // With early exit on, a path that has repository items never reaches the course check,
            // even when every item was denied.
            if (earlyExit) {
                return accessOK;
            }
        }

        // A prefixed path is also accessible when the rest of it is accepted by the course lookup
        if (this.path.indexOf(prefix) == 0)
        {
            // Everything after the prefix is taken as the course identifier.
            final String uuid = this.path.substring(prefix.length());
            final CourseDao courseDao = new CourseDao(connection, this.context);

            if (courseDao.exists(uuid)) {
                accessOK = true;
            }
        }
        return accessOK;
    }

    private boolean isAccessible(Connection connection, boolean allowGuests, PermissionSet permissions, RepositoryItem info)
    {
        boolean earlyExit = Validate.isEarlyExit();
        boolean allowAccess = allowGuests;

        if(info.folderId != null) {
            // The || short-circuits, so the folder is only fetched when guests are not allowed.
            allowAccess = allowAccess || RepositoryDao.getFolder(connection, info.folderId).isPublic();
        }

        if (allowAccess)
        {
            // Without early exit this folder result is discarded, and only the file permission
            // below decides.
            final boolean folderAccess = permissions.hasPermission(connection, info.folderId, ResourceType.REPOSITORY_FOLDER);
            if (earlyExit) {
                return folderAccess;
            }
        }

        return permissions.hasPermission(connection, info.fileId, ResourceType.REPOSITORY_FILE);
    }

    private boolean isAccessibleItem(Connection connection, boolean allowGuests, PermissionSet permissions, RepositoryItem info) {
        return this.isAccessible(connection, allowGuests, permissions, info);
    }


    /**
     * Built once at class load and interned; perform tests whether the path starts with it.
     */
    private static final String prefix;

    static
    {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;

        // Each character is XORed with 250 and a key chosen by its position modulo 7
        do {
            chars[index] ^= (char)(
                    (250 ^ (index % 7 != 0 ? (
                            index % 7 != 1 ? (index % 7

                            != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (
                                    index % 7 != 5 ? 211 : 89) : 42) : 147) : 53) : 72) : 250
                    )
            ));

            index ++;
        } while (index < length);

        prefix = new String(chars).intern();
    }
}
