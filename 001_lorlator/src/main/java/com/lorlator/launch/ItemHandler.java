package com.lorlator.launch;

import com.lorlator.appl.esignature.AuditContext;

import java.sql.Connection;

/**
 * Is told when a link of a course to its content is removed.
 */
public interface ItemHandler {

	void onLinkRemoved(Connection conn, String courseId, String linkId, AuditContext auditContext);
}
