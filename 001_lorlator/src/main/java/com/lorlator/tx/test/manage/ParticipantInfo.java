/*
 * Plain mutable holder for a participant's numeric id, name and email.
 */
package com.lorlator.tx.test.manage;

public class ParticipantInfo {
   public String email;
   public int id;
   public String name;
}
