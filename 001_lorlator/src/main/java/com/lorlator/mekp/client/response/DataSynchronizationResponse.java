/*
 * Holds the per-record results of a client data synchronization as a response message. The
 * constructor stores the given list and the getter returns that same instance, so callers share
 * one list.
 */
package com.lorlator.mekp.client.response;

import com.lorlator.mekp.client.MekpClientSyncManager;
import com.lorlator.mekp.common.messages.ResponseMessage;

import java.util.List;

public class DataSynchronizationResponse extends ResponseMessage {
   private List<MekpClientSyncManager.MekpRecordSyncResult> syncResults;
   private static int[] guardFlags;

   // Shared flag array, created once if nothing has set it yet.
   static {
      if (getGuardFlags() == null) {
         setGuardFlags(new int[5]);
      }

   }

   /**
    * No null check is made, so a null list is stored and later returned as null.
    */
   public DataSynchronizationResponse(List<MekpClientSyncManager.MekpRecordSyncResult> syncResults) {
      this.syncResults = syncResults;
   }

   public List<MekpClientSyncManager.MekpRecordSyncResult> getSyncResults() {
      return this.syncResults;
   }

   public static void setGuardFlags(int[] flags) {
      DataSynchronizationResponse.guardFlags = flags;
   }

   public static int[] getGuardFlags() {
      return guardFlags;
   }
}
