package com.lorlator.appl.audit;

/** Records the changes that a translation makes to an object's language bundles in the audit trail. */
public interface AuditMapper {
}
