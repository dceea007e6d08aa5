package com.lorlator.tx.comp;

/** What a user may do with the objects of the ids. */
public interface AccessRights {

	boolean canEdit(String id);

	boolean canView(String id);
}
