package com.lorlator.appl.permission;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.access.ResourceType;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/**
 * The permissions that an assignment holds on resources ({@code object_permission} table; grantee '*' is everyone);
 * or, made for an object, the grantees that hold a permission category (access level) on it, the user targeting
 * template that picks them and the handlers that apply further parts of the set.
 */
public class PermissionSet {

    private final String assignmentId;

    public PermissionSet(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    private String objectId;

    private com.lorlator.objects.ObjectType objectType;

    private int category;

    private com.lorlator.core.Settings settings;

    private final java.util.Set<String> objectIds = new java.util.LinkedHashSet<String>();

    private final java.util.Map<com.lorlator.appl.permission.handler.PermissionHandler, Boolean> handlers =
            new java.util.LinkedHashMap<com.lorlator.appl.permission.handler.PermissionHandler, Boolean>();

    private String targetingTemplateId;

    /** The set of the permission category on the object. */
    public PermissionSet(String objectId, com.lorlator.objects.ObjectType objectType, int category,
            com.lorlator.core.Settings settings) {
        this((String) null);
        this.objectId = objectId;
        this.objectType = objectType;
        this.category = category;
        this.settings = settings;
    }

    /** Reads the grantees that hold the category on the object. */
    public void load(Connection connection) {
        objectIds.clear();
        objectIds.addAll(QueryRunner.queryForList("PermissionSet.load", connection,
                "SELECT grantee_id FROM object_permission WHERE object_id = ? AND object_type = ? AND access_level = ?"
                        + " ORDER BY grantee_id",
                rs -> rs.getString(1), new StringParam(objectId), new StringParam(objectType.getCode()),
                new com.lorlator.A.values.IntParam(category)));
    }

    /** Takes the grantees (parameter granteeId, where given) and the targeting template of the request. */
    public void readParameters(com.lorlator.transaction.TransactionContext context) {
        String[] granteeIds = context.getUtf8ParameterValues("granteeId");
        if (granteeIds != null) {
            objectIds.clear();
            objectIds.addAll(java.util.Arrays.asList(granteeIds));
        }
        targetingTemplateId = context.getStringParameter("targetingTemplateId");
    }

    /** The ids of the grantees. */
    public java.util.Set<String> getObjectIds() {
        return objectIds;
    }

    public int getCategory() {
        return category;
    }

    public String getTargetingTemplateId() {
        return targetingTemplateId;
    }

    public java.util.Map<com.lorlator.appl.permission.handler.PermissionHandler, Boolean> getHandlers() {
        return handlers;
    }

    /** Whether the assignment is granted the resource of the type. */
    public boolean hasPermission(Connection connection, String resourceId, ResourceType type) {
        Integer count = QueryRunner.selectValue("PermissionSet.hasPermission", connection,
                "SELECT COUNT(*) FROM object_permission WHERE object_type = ? AND object_id = ? AND grantee_id IN (?, '*')",
                ColumnType.INTEGER, new StringParam(type.name()), new StringParam(resourceId), new StringParam(assignmentId));
        return count != null && count.intValue() > 0;
    }
}
