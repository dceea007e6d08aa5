package com.lorlator.dao.appl.permission;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.permission.PermissionLogic;
import com.lorlator.clock.ColumnType;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;

/** Reads and adds permission rows ({@code object_permission} table). */
public final class ObjectPermissionDao {

    private final Connection cnx;

    public ObjectPermissionDao(final Connection cnx) {
        this.cnx = cnx;
    }

    /** Whether any permission is granted on the object. */
    public boolean exists(final String objectId, final ObjectType type) {
        return count(objectId, type) > 0;
    }

    /** Number of permissions granted on the object. */
    public int count(final String objectId, final ObjectType type) {
        return QueryRunner.selectValue("ObjectPermissionDao.count", cnx,
            "SELECT COUNT(*) FROM object_permission WHERE object_id = ? AND object_type = ?",
            ColumnType.INTEGER, new StringParam(objectId), new StringParam(type.getCode()));
    }

    /** Number of permissions granted on objects of the type. */
    public int countByType(final ObjectType type) {
        return QueryRunner.selectValue("ObjectPermissionDao.countByType", cnx,
            "SELECT COUNT(*) FROM object_permission WHERE object_type = ?",
            ColumnType.INTEGER, new StringParam(type.getCode()));
    }

    /** Grants the grantee the access level on the object, under the condition combined by the logic. */
    public void add(final int accessLevel, final String objectId, final ObjectType type, final String granteeId,
                    final String condition, final PermissionLogic logic) {
        QueryRunner.executeUpdate("ObjectPermissionDao.add", cnx,
            "INSERT INTO object_permission (object_id, object_type, grantee_id, access_level, permission_condition,"
                + " logic) VALUES (?, ?, ?, ?, ?, ?)",
            new StringParam(objectId), new StringParam(type.getCode()), new StringParam(granteeId),
            new IntParam(accessLevel), new StringParam(condition), new StringParam(logic.name()));
    }

    /** The stored permissions are those the permission sets wrote; nothing derived from them needs bringing up to date. */
    public void refresh(final String objectId, final ObjectType type) {
    }

    /** The grantees that hold the access level on each of the objects that has any, by object id. */
    public java.util.Map<String, java.util.List<String>> findPermissions(final ObjectType type, final int accessLevel,
                                                                         final java.util.List<String> objectIds) {
        final java.util.Map<String, java.util.List<String>> permissions = new java.util.LinkedHashMap<>();
        for (final String objectId : objectIds) {
            final java.util.List<String> grantees = QueryRunner.queryList("ObjectPermissionDao.findPermissions", cnx,
                "SELECT grantee_id FROM object_permission WHERE object_id = ? AND object_type = ? AND access_level = ?"
                    + " ORDER BY grantee_id",
                rs -> rs.getString(1), new StringParam(objectId), new StringParam(type.getCode()), new IntParam(accessLevel));
            if (!grantees.isEmpty()) {
                permissions.put(objectId, grantees);
            }
        }
        return permissions;
    }

    /** Revokes every permission granted on the object. */
    public void remove(final String objectId, final ObjectType type) {
        QueryRunner.executeUpdate("ObjectPermissionDao.remove", cnx,
            "DELETE FROM object_permission WHERE object_id = ? AND object_type = ?",
            new StringParam(objectId), new StringParam(type.getCode()));
    }

    /** Whether the object has permissions of its own, so that only those granted may reach it. */
    public boolean isRestricted(final String objectId, final ObjectType type) {
        return exists(objectId, type);
    }

    /** The report list's name for {@link #countByType(ObjectType)}. */
    public int countPermissions(final ObjectType type) {
        return countByType(type);
    }

    /** Grants on the object under the new id every permission granted on the object under the old id. */
    public void copyPermissions(final String objectId, final String newObjectId, final ObjectType type) {
        QueryRunner.executeUpdate("ObjectPermissionDao.copyPermissions", cnx,
            "INSERT INTO object_permission (object_id, object_type, grantee_id, access_level, permission_condition, logic)"
                + " SELECT ?, object_type, grantee_id, access_level, permission_condition, logic FROM object_permission"
                + " WHERE object_id = ? AND object_type = ?",
            new StringParam(newObjectId), new StringParam(objectId), new StringParam(type.getCode()));
    }

    /** Grants every assignment read access (level 1) on the objects of the type, by their permission keys. */
    public void grant(final ObjectType type, final java.util.List<String> objectKeys) {
        for (String objectKey : objectKeys) {
            add(1, objectKey, type, null, null, PermissionLogic.AND);
        }
    }

    /** Grants the grantee of the grantee type the access level on the object of the type. */
    public void grant(final String granteeId, final String objectKey, final ObjectType granteeType,
                      final ObjectType type, final int accessLevel) {
        add(accessLevel, objectKey, type, granteeId, null, PermissionLogic.AND);
    }
}
