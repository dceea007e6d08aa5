package com.lorlator.base.persistence;

import com.lorlator.error.AppException;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;

/**
 * An object that a {@link PersistenceController} stores under the permissions of its type.
 */
public interface Persistable {

	/** Stores the object. */
	void save(Connection con);

	/** Reads the stored object. */
	void saveDefault(Connection con) throws AppException;

	/** Stores the object as a new one owned by the user. */
	void insertReport(Connection con, String userId) throws AppException;

	void delete(Connection con);

	String getObjectId();

	ObjectType getObjectType();
}
