package com.lorlator.appl.permission;

import com.lorlator.objects.ObjectType;

/**
 * An SQL condition that keeps the objects of a type that permissions are held on; the condition's one parameter
 * is the object type ({@link #getParam()}).
 */
public final class PermissionValue {

	private final ObjectType type;

	private String condition;

	public PermissionValue(ObjectType type) {
		this.type = type;
		this.condition = "IN (SELECT object_id FROM object_permission WHERE object_type = ?)";
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/** The condition as it is appended to a query. */
	public String getClause() {
		return condition;
	}

	/** The object type that the condition's parameter takes. */
	public ObjectType getParam() {
		return type;
	}
}
