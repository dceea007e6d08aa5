package com.lorlator.appl.permission.handler;

import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.objects.ObjectType;

/**
 * Applies one part of a permission set to the object it is set for.
 */
public interface PermissionHandler {

	void setObjectId(String objectId);

	void setObjectType(ObjectType objectType);

	/** Applies the set's part to the object, within what the pool permits the user who sets it. */
	void apply(PermittedObjectPool pool, PermissionSet permissionSet) throws ApplicationException;
}
