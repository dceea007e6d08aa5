/*
 * Plain mutable record of a title, description, numeric limit, status, creation timestamp, owner,
 * active flag and note, read and written directly through public fields.
 */
package com.lorlator.tx.test.manage;

import java.sql.Timestamp;

public final class ExamAttemptRecord {
   public String title;
   public String description;
   public int limit;
   public String status;
   public Timestamp createdAt;
   public String owner;
   public boolean active;
   public String note;
}
