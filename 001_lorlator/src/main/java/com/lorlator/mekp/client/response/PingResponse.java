/*
 * Wraps a ping reply and answers two yes-or-no questions by comparing the wrapped response's code
 * with fixed response codes. The constructor sets no code on this object itself.
 */
package com.lorlator.mekp.client.response;

import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;

public class PingResponse extends ResponseMessage {
   private ResponseMessage response;

   public PingResponse(ResponseMessage response) {
      this.response = response;
   }

   public boolean isSuccessful() {
      // Calling equals on the constant means a null code gives false instead of an exception.
      return MekpResponseCode.SUCCESSFUL.equals(this.response.getCode());
   }

   public boolean isActivationExpired() {
      return MekpResponseCode.ACTIVATION_HAS_EXPIRED.equals(this.response.getCode());
   }
}
