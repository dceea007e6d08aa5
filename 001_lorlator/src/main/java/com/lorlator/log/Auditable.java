package com.lorlator.log;

/**
 * An object whose changes are written to the audit log.
 */
public interface Auditable {
  String getIdentifier();

  TransactionType getTransactionType();
}
