/*
 * Wraps another response message after node activation. Only the response code is copied into this
 * object, while the message text is read through from the wrapped response.
 */
package com.lorlator.mekp.client.response;

import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.view.PageContext;

public class NodeActivationResponse extends ResponseMessage {
   private ResponseMessage response;

   /**
    * The wrapped response must not be null, since its code is read at once.
    */
   public NodeActivationResponse(ResponseMessage response) {
      int[] flags = DataSynchronizationResponse.getGuardFlags();
      this.response = response;
      this.setCode(this.response.getCode());
      if (PageContext.getPageNames() == null) {
         DataSynchronizationResponse.setGuardFlags(new int[4]);
      }

   }

   public ResponseMessage getResponse() {
      return this.response;
   }

   @Override
   public String getMessage() {
      return this.response.getMessage();
   }
}
