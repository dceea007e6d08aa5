package com.lorlator.appl.organization;

import java.sql.Connection;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

/** A change to an organization: adding, updating or deleting its row and its stored e-signature settings. */
public enum ChangeType {
	ADD, UPDATE, DELETE;

	/** Applies the change; whether the organization's row changed. */
	public boolean apply(ContextManager contextManager, Connection connection, UserSession session, Organization organization,
			String userId, boolean setReference) {
		OrganizationDao dao = new OrganizationDao(connection);
		switch (this) {
		case ADD:
			organization.insert(connection);
			dao.saveSettings(organization.getId(), organization.getSignatureSettings());
			break;
		case UPDATE:
			organization.update(connection);
			dao.saveSettings(organization.getId(), organization.getSignatureSettings());
			break;
		default:
			dao.saveSettings(organization.getId(), null);
			if (!organization.delete(connection)) {
				return false;
			}
			break;
		}
		return true;
	}
}
