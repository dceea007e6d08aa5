/*
 * Checks that each response wrapper answers from the ResponseMessage it wraps: ping success and
 * expiry, the code of user and node activation replies, and the license properties of a license
 * control reply. A helper builds a bare message with only its code set.
 */
package com.lorlator.mekp.client.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lorlator.mekp.common.configuration.MekpLicenseProperties;
import com.lorlator.mekp.common.messages.LicenseControlMessage;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;

public class ResponseWrappersTest {

    private static ResponseMessage response(MekpResponseCode code) {
        ResponseMessage response = new ResponseMessage();
        response.setCode(code);
        return response;
    }

    @Test
    public void readTheCodeOfTheWrappedResponse() {
        assertTrue(new PingResponse(response(MekpResponseCode.SUCCESSFUL)).isSuccessful());
        assertTrue(new PingResponse(response(MekpResponseCode.ACTIVATION_HAS_EXPIRED)).isActivationExpired());
        // A message with no code counts as not successful rather than throwing.
        assertFalse(new PingResponse(response(null)).isSuccessful());
        assertEquals(MekpResponseCode.FAILURE, new UserActivationResponse(response(MekpResponseCode.FAILURE)).getResponseCode());
        // Node activation exposes its code through getCode, where user activation uses
        // getResponseCode.
        assertEquals(MekpResponseCode.FAILURE, new NodeActivationResponse(response(MekpResponseCode.FAILURE)).getCode());
    }

    @Test
    public void licenseResponseCopiesTheCodeAndReadsTheLicenseOfTheWrappedResponse() {
        ResponseMessage wrapped = response(MekpResponseCode.SUCCESSFUL);
        MekpLicenseProperties properties = new MekpLicenseProperties();
        wrapped.setLicenseControlMessage(new LicenseControlMessage(properties));
        LicenseControlResponse response = new LicenseControlResponse(wrapped);
        // The license wrapper reports the same code as the message it wraps.
        assertEquals(MekpResponseCode.SUCCESSFUL, response.getCode());
        // assertSame requires the properties object put into the license control message itself,
        // not an equal copy.
        assertSame(properties, response.getLicenseProperties());
    }
}
