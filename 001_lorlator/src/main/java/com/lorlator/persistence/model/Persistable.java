package com.lorlator.persistence.model;

import com.lorlator.objects.ObjectType;

import java.sql.Connection;

/** A record that can insert and load itself, and names itself as an object that permissions are granted on. */
public interface Persistable {

	void insert(Connection con);

	void load(Connection con);

	String getObjectId();

	ObjectType getObjectType();
}
