/*
 * Wraps another response message for license control. The constructor copies the wrapped
 * response's code and license control message into this object through setters. The two getters
 * read through to the wrapped response instead of using those copies.
 */
package com.lorlator.mekp.client.response;

import com.lorlator.mekp.common.configuration.MekpLicenseProperties;
import com.lorlator.mekp.common.messages.LicenseControlMessage;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.view.PageContext;

public class LicenseControlResponse extends ResponseMessage {
   private ResponseMessage response;

   /**
    * The wrapped response must not be null, since it is dereferenced at once.
    */
   public LicenseControlResponse(ResponseMessage response) {
      this.response = response;
      int[] flags = DataSynchronizationResponse.getGuardFlags();
      this.setCode(this.response.getCode());
      this.setLicenseControlMessage(this.response.getLicenseControlMessage());
      if (flags == null) {
         PageContext.setPageNames(new String[4]);
      }

   }

   @Override
   public LicenseControlMessage getLicenseControlMessage() {
      // Reads from the wrapped response, so it sees that response's current message rather than
      // the copy made at construction.
      return this.response.getLicenseControlMessage();
   }

   public MekpLicenseProperties getLicenseProperties() {
      // If the wrapped response has no license control message, this throws a
      // NullPointerException.
      return this.response.getLicenseControlMessage().getLicenseProperties();
   }
}
