package com.lorlator.util.permission;

import com.lorlator.objects.ObjectType;

/**
 * The object whose permissions the permission screens show and edit: its permission key, name and
 * type. The session keeps it under a key until those screens read it.
 */
public class PermissionObject
{
	private final String key;

	private String objectKey;

	private String objectName;

	private ObjectType objectType;

	public PermissionObject(final String key)
	{
		this.key = key;
	}



	public void setObjectKey(final String objectKey)
	{
		this.objectKey = objectKey;
	}


	public void setObjectName(final String objectName)
	{
		this.objectName = objectName;
	}


	public void setObjectType(final ObjectType objectType)
	{
		this.objectType = objectType;
	}
}
