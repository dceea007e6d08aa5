package com.lorlator.appl.report.wizard;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.lms.model.access.org.UserOrg;
import com.lorlator.objects.ObjectType;

import java.io.Serializable;
import java.sql.Connection;

/**
 * The organizations whose rows a wizard report hides from the user who runs it: those the user may not see.
 */
public class ReportWizardHiddenOrgSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String objectId;

	public ReportWizardHiddenOrgSettings(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectId() {
		return objectId;
	}

	public ObjectType getObjectType() {
		return ObjectType.REPORT_WIZARD;
	}

	/** The SQL condition that keeps the rows of the organizations that the user is permitted to see. */
	public String buildCriteria(ContextManager ctx, Connection con, PermittedObjectPool permittedObjects, UserSession us,
			UserOrg userOrg) {
		return userOrg.getOrgColumn() + " " + permittedObjects.getCondition(ObjectType.VISIBLE_ORG);
	}
}
