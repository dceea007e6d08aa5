package com.lorlator.tx.comp;

/** What a user may do with the objects of the ids. */
public interface AccessRights {

	boolean canEdit(String id);

	boolean canView(String id);

	/** The rights of a user with the roles: every object is visible, and editable where a role allows edits. */
	static AccessRights from(final java.util.List<com.lorlator.core.ContextManager.Role> roles) {
		final boolean editAllowed = roles.stream().anyMatch(com.lorlator.core.ContextManager.Role::isEditAllowed);
		return new AccessRights() {
			@Override
			public boolean canEdit(final String id) {
				return editAllowed;
			}

			@Override
			public boolean canView(final String id) {
				return true;
			}
		};
	}
}
