/*
 * Wraps a user activation reply and reports its code. Success is judged on the wrapped response's
 * code, not on this object's own.
 */
package com.lorlator.mekp.client.response;

import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;

public class UserActivationResponse extends ResponseMessage {
   private ResponseMessage response;

   public UserActivationResponse(ResponseMessage response) {
      this.response = response;
   }

   public boolean isSuccessful() {
      // A null code gives false here rather than throwing.
      return MekpResponseCode.SUCCESSFUL.equals(this.response.getCode());
   }

   public MekpResponseCode getResponseCode() {
      return this.response.getCode();
   }
}
