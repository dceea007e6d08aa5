package com.lorlator.log;

/**
 * The kind of object an audit log entry is about.
 */
public enum TransactionType {
  APPROVAL_QUEUE_STEP,
  COMPETENCY,
  JOB_PROFILE,
  SUBSCRIPTION,
  TRANSCRIPT,
  TX
}
