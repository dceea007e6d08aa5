package com.lorlator.appl.permission;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.dao.appl.permission.ObjectPermissionDao;
import com.lorlator.objects.ObjectType;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grants the permissions that assignments hold on objects ({@code object_permission} table).
 */
public final class PermissionChecker {

	/** The assignment whose permissions are checked. */
	private final String assignmentId;

	public PermissionChecker(String assignmentId) {
		this.assignmentId = assignmentId;
	}

	/** The rights of the assignment's user; null where the checker was made without them. */
	private com.lorlator.appl.access.AccessControl accessControl;

	/** The checker of the assignment, which also answers for the rights of its user. */
	public PermissionChecker(String assignmentId, com.lorlator.appl.access.AccessControl accessControl) {
		this(assignmentId);
		this.accessControl = accessControl;
	}

	/** Whether the user holds the right; none where the checker knows no rights. */
	public boolean hasPermission(com.lorlator.appl.Permissions.Permission permission) {
		return accessControl != null && accessControl.hasPermission(permission);
	}

	/** The same as {@link #hasPermission(com.lorlator.appl.Permissions.Permission)}, under the name the catalog item page calls. */
	public boolean hasModule(com.lorlator.appl.Permissions.Permission permission) {
		return hasPermission(permission);
	}

	/** The same as {@link #hasPermission(com.lorlator.appl.Permissions.Permission)}, under the name the module editor calls. */
	public boolean has(com.lorlator.appl.Permissions.Permission permission) {
		return hasPermission(permission);
	}

	/** The same as {@link #hasPermission(com.lorlator.appl.Permissions.Permission)}. */
	public boolean hasAccess(com.lorlator.appl.Permissions.Permission permission) {
		return hasPermission(permission);
	}

	/** The checker of the user's permissions, which combine as the policy says. */
	public PermissionChecker(com.lorlator.appl.user.Assignment assignment, PermissionLogic policy) {
		this(assignment.getUserId());
	}

	/** The permission keys put in for each type, checked by {@link #hasPermission(String, ObjectType, int)}. */
	private final Map<ObjectType, Map<String, String>> loadedPermissions = new java.util.EnumMap<ObjectType, Map<String, String>>(ObjectType.class);

	/** The permission keys of the objects of the type that the pool permits, each mapped to itself. */
	public Map<String, String> loadPermissions(PermittedObjectPool pool, ObjectType type) {
		final Map<String, String> keys = new LinkedHashMap<String, String>();
		for (String id : pool.getPermittedIds(type)) {
			keys.put(type.getKeyPrefix() + id, type.getKeyPrefix() + id);
		}
		return keys;
	}

	/** Keeps the permission keys of the type for the checks that follow. */
	public void putPermissions(ObjectType type, Map<String, String> permissions) {
		loadedPermissions.put(type, permissions);
	}

	/** Whether the keys put in for the type hold the object; these grant visibility, access level 1. */
	public boolean hasPermission(String objectId, ObjectType type, int accessLevel) {
		final Map<String, String> permissions = loadedPermissions.get(type);
		return accessLevel <= AccessLevel.READ_ONLY.ordinal() && permissions != null && permissions.containsKey(type.getKeyPrefix() + objectId);
	}

	/** The permissions the assignment holds on the objects of the type, as a group. */
	public PermissionGroup getPermissionGroup(PermittedObjectPool pool, Connection connection, ObjectType type, boolean extended) {
		return new PermissionGroup(resolve(pool, connection, type, extended));
	}

	/**
	 * The objects of the type that the assignment, or every assignment, may change (unrestricted access) and those
	 * it may only read, by permission key.
	 */
	public PermissionGrants getGrants(PermittedObjectPool pool, Connection connection, ObjectType type, boolean extended) {
		final Map<String, String> full = toPermissionMap(null, getPermittedObjects(connection, type, AccessLevel.UNRESTRICTED.ordinal()));
		final Map<String, String> readOnly = toPermissionMap(null, getPermittedObjects(connection, type, AccessLevel.READ_ONLY.ordinal()));
		readOnly.keySet().removeAll(full.keySet());
		return new PermissionGrants(full, readOnly);
	}

	/** Grantee id of the permissions that every assignment holds. */
	public static final String ALL = "*";

	/** Whether the assignment, or every assignment, may use (read) the object of the type. */
	public boolean canUse(Connection connection, String objectId, ObjectType type) {
		return hasPermission(connection, objectId, type, AccessLevel.READ_ONLY.ordinal());
	}

	/** Whether the assignment, or every assignment, may change the object of the type. */
	public boolean canManage(Connection connection, String objectId, ObjectType type) {
		return hasPermission(connection, objectId, type, AccessLevel.UNRESTRICTED.ordinal());
	}

	/** Whether the assignment, or every assignment, may change the catalog. */
	public boolean canManageCatalog(Connection connection, String catalogId) {
		return canManage(connection, catalogId, ObjectType.CATALOG);
	}

	/** Stores the set's grantees as those that hold its category (access level) on the object, in place of the last. */
	public static void apply(Connection connection, String objectId, ObjectType type, PermissionSet permissionSet) {
		QueryRunner.executeUpdate("PermissionChecker.apply", connection,
				"DELETE FROM object_permission WHERE object_id = ? AND object_type = ? AND access_level = ?",
				new StringParam(objectId), new StringParam(type.getCode()), new IntParam(permissionSet.getCategory()));
		for (String granteeId : permissionSet.getObjectIds()) {
			QueryRunner.executeUpdate("PermissionChecker.apply", connection,
					"INSERT INTO object_permission (object_id, object_type, grantee_id, access_level) VALUES (?, ?, ?, ?)",
					new StringParam(objectId), new StringParam(type.getCode()), new StringParam(granteeId),
					new IntParam(permissionSet.getCategory()));
		}
	}

	/** The access the pool permits on each object of the type, by object id: "" for change, "R" for read only. */
	public Map<String, String> getAccessMap(PermittedObjectPool pool, ObjectType type) {
		final Map<String, String> access = new LinkedHashMap<String, String>();
		for (String id : pool.getPermittedIds(type)) {
			access.put(id, pool.isEditable(type, id) ? "" : "R");
		}
		return access;
	}

	/** Gives every assignment permission on the object. */
	public static void grantToAll(Connection connection, String objectId, ObjectType type) {
		grant(connection, objectId, type, ALL);
	}

	/** Gives every assignment permission on the standard report. */
	public static void grantReport(Connection connection, String reportName, ObjectType type) {
		grantToAll(connection, reportName, type);
	}

	/** Gives the assignment unrestricted access to the object. */
	public static void grant(Connection connection, String objectId, ObjectType type, String assignmentId) {
		QueryRunner.executeUpdate("PermissionChecker.grant", connection,
				"INSERT INTO object_permission (object_id, object_type, grantee_id, access_level) VALUES (?, ?, ?, ?)",
				new StringParam(objectId), new StringParam(type.getCode()), new StringParam(assignmentId),
				new IntParam(AccessLevel.UNRESTRICTED.ordinal()));
	}

	/** Makes the assignment the owner of the object with the permission key (see {@link #objectKey(String, int)}). */
	public static void grantOwner(Connection connection, String objectKey, ObjectType type, String ownerId) {
		assignOwner(connection, objectKey.substring(type.getKeyPrefix().length()), type, ownerId);
	}

	/** Makes the assignment the owner of the object: it gets unrestricted access. */
	public static void assignOwner(Connection connection, String objectId, ObjectType type, String ownerId) {
		grant(connection, objectId, type, ownerId);
	}

	/** Grants on the second object of the type every permission granted on the first, and makes the assignment its owner. */
	public static void copyPermissions(Connection connection, String fromId, String toId, String ownerId, ObjectType type) {
		QueryRunner.executeUpdate("PermissionChecker.copyPermissions", connection,
				"INSERT INTO object_permission (object_id, object_type, grantee_id, access_level)"
						+ " SELECT ?, object_type, grantee_id, access_level FROM object_permission WHERE object_id = ? AND object_type = ?",
				new StringParam(toId), new StringParam(fromId), new StringParam(type.getCode()));
		assignOwner(connection, toId, type, ownerId);
	}

	/** Revokes every permission granted on the object. */
	public static void revokeAll(Connection connection, String objectId, ObjectType type) throws java.sql.SQLException {
		QueryRunner.executeUpdate("PermissionChecker.revokeAll", connection,
				"DELETE FROM object_permission WHERE object_id = ? AND object_type = ?", new StringParam(objectId),
				new StringParam(type.getCode()));
	}

	/**
	 * Drops the permissions granted on the object with the permission key (see {@link #objectKey(String, int)}),
	 * once the object is removed; the object type the caller names the entry by is not read.
	 */
	public static void refresh(Connection connection, String objectKey, ObjectType type, String objectType) {
		QueryRunner.executeUpdate("PermissionChecker.refresh", connection,
				"DELETE FROM object_permission WHERE object_id = ? AND object_type = ?",
				new StringParam(objectKey.substring(type.getKeyPrefix().length())), new StringParam(type.getCode()));
	}

	/** Gives the object the permissions of the type that the template object grants, and makes the owner its owner. */
	public static void applyTemplate(Connection connection, String templateId, String objectId, String ownerId, ObjectType type) {
		QueryRunner.executeUpdate("PermissionChecker.applyTemplate", connection,
				"INSERT INTO object_permission (object_id, object_type, grantee_id, access_level, permission_condition, logic)"
						+ " SELECT ?, object_type, grantee_id, access_level, permission_condition, logic FROM object_permission"
						+ " WHERE object_id = ? AND object_type = ?",
				new StringParam(objectId), new StringParam(templateId), new StringParam(type.getCode()));
		assignOwner(connection, objectId, type, ownerId);
	}

	/** Revokes every permission granted on the object. */
	public static void removePermissions(ObjectPermissionDao dao, String objectId, ObjectType type) {
		dao.remove(objectId, type);
	}

	/**
	 * The permission keys (the type's key prefix and the object id) of the objects of the type that the
	 * assignment, or every assignment, holds at least the access level on; a grant without a level holds every
	 * level.
	 */
	public Collection<String> getPermittedObjects(Connection connection, ObjectType type, int accessLevel) {
		final List<String> keys = new ArrayList<String>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT DISTINCT object_id FROM object_permission"
				+ " WHERE object_type = ? AND grantee_id IN (?, ?) AND (access_level IS NULL OR access_level >= ?)")) {
			ps.setString(1, type.getCode());
			ps.setString(2, assignmentId);
			ps.setString(3, ALL);
			ps.setInt(4, accessLevel);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					keys.add(type.getKeyPrefix() + rs.getString(1));
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return keys;
	}

	/** The ids of the objects of the type that the assignment, or every assignment, holds at least the access level on. */
	public java.util.Set<String> findGrants(Connection connection, ObjectType type, int accessLevel) {
		final java.util.Set<String> ids = new java.util.HashSet<String>();
		for (String key : getPermittedObjects(connection, type, accessLevel)) {
			ids.add(key.substring(type.getKeyPrefix().length()));
		}
		return ids;
	}

	/** Whether the assignment, or every assignment, holds at least the access level on the object of the type. */
	public boolean hasPermission(Connection connection, String objectId, ObjectType type, int accessLevel) {
		return getPermittedObjects(connection, type, accessLevel).contains(type.getKeyPrefix() + objectId);
	}

	/** The permission key of the object of the type. */
	public static String keyFor(ObjectType type, int objectId) {
		return keyFor(type.getKeyPrefix(), objectId);
	}

	/** The same as {@link #keyFor(ObjectType, int)}, under the name the certification form calls. */
	public static String getPermissionKey(ObjectType type, int objectId) {
		return keyFor(type, objectId);
	}

	/** The permission key of the object of the type. */
	public static String objectKey(ObjectType type, int objectId) {
		return keyFor(type, objectId);
	}

	/** The permission key of the object of the type with the code. */
	public static String objectKey(String typeCode, int objectId) {
		return objectKey(ObjectType.fromCode(typeCode), objectId);
	}

	/** The same as {@link #keyFor(ObjectType, int)}, under the name that the pool defaults editor calls. */
	public static String toKey(ObjectType type, int objectId) {
		return keyFor(type, objectId);
	}

	/** The same as {@link #objectKey(String, int)}, under the name that the pool defaults editor calls. */
	public static String toKey(String typeCode, Integer objectId) {
		return objectKey(typeCode, objectId);
	}

	/** Whether the assignment, or every assignment, may read the object with the permission key. */
	public AttributePermission checkPermission(Connection connection, String objectKey, ObjectType type) {
		return new AttributePermission(getPermittedObjects(connection, type, 1).contains(objectKey), false);
	}

	/** The permission key of the object with the key prefix. */
	public static String keyFor(String prefix, int objectId) {
		return prefix + objectId;
	}

	/** The same as {@link #resolve(PermittedObjectPool, Connection, ObjectType, boolean)}. */
	public PermissionResult getFilter(PermittedObjectPool pool, Connection connection, ObjectType type, boolean extended) {
		return resolve(pool, connection, type, extended);
	}

	/** The permissions the assignment holds on the objects of the type; inherited ones only when extended. */
	public PermissionResult resolve(PermittedObjectPool pool, Connection connection, ObjectType type, boolean extended) {
		return resolve(pool, connection, type, extended, false);
	}

	/**
	 * The permissions the assignment holds on the objects of the type: those granted to it, and (when extended)
	 * those it holds through the grants to every assignment.
	 */
	public PermissionResult resolve(PermittedObjectPool pool, Connection connection, ObjectType type, boolean extended,
			boolean ignoreArticleRestrictions) {
		final Map<String, String> inherited = extended ? grantedTo(connection, type, ALL) : new LinkedHashMap<String, String>();
		return new PermissionResult(grantedTo(connection, type, assignmentId), inherited);
	}

	private static Map<String, String> grantedTo(Connection connection, ObjectType type, String granteeId) {
		final Map<String, String> keys = new LinkedHashMap<String, String>();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT DISTINCT object_id FROM object_permission WHERE object_type = ? AND grantee_id = ?")) {
			ps.setString(1, type.getCode());
			ps.setString(2, granteeId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					final String key = type.getKeyPrefix() + rs.getString(1);
					keys.put(key, key);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return keys;
	}

	/** The permission keys, each mapped to itself; only those among the wanted keys, unless these are null. */
	public Map<String, String> toPermissionMap(Collection<String> wanted, Collection<String> keys) {
		final Map<String, String> map = new LinkedHashMap<String, String>();
		for (String key : keys) {
			if (wanted == null || wanted.contains(key)) {
				map.put(key, key);
			}
		}
		return map;
	}

	/** Checks that permissions are granted on each of the objects; throws for the first that has none. */
	public static void check(ObjectPermissionDao dao, List<Pair<String, ObjectType>> objects) {
		for (Pair<String, ObjectType> object : objects) {
			if (!dao.exists(object.first, object.second)) {
				throw new PermissionDeniedException(object.second.getCode() + " " + object.first);
			}
		}
	}

	/** The report wizard's name for {@link #assignOwner}. */
	public static void updateOwner(Connection connection, String objectId, ObjectType type, String ownerId) {
		assignOwner(connection, objectId, type, ownerId);
	}
}
