package com.lorlator.appl.question;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.clock.RowProcessor;
import com.lorlator.objects.ObjectType;

/**
 * Collects the names of the question pools (rows of id and name) by id: all of them for a flat list, else those
 * held directly or by inheritance.
 */
final class PoolNameCollector implements RowProcessor {

    private final boolean flatList;
    private final Map<?, ?> permissions;
    private final Map<?, ?> inheritedPermissions;
    private final Map<Integer, String> poolNames;

    PoolNameCollector(boolean flatList, Map<?, ?> permissions, Map<?, ?> inheritedPermissions,
            Map<Integer, String> poolNames) {
        this.flatList = flatList;
        this.permissions = permissions;
        this.inheritedPermissions = inheritedPermissions;
        this.poolNames = poolNames;
    }

    @Override
    public void processRow(ResultSet rs) throws SQLException {
        int id = rs.getInt(1);
        String key = PermissionChecker.keyFor(ObjectType.QUESTION_POOL, id);
        if (flatList || (permissions != null && permissions.containsKey(key))
                || (inheritedPermissions != null && inheritedPermissions.containsKey(key))) {
            poolNames.put(id, rs.getString(2));
        }
    }
}
