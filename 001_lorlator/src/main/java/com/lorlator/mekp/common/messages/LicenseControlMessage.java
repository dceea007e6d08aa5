package com.lorlator.mekp.common.messages;

import com.lorlator.mekp.common.configuration.MekpLicenseProperties;

/**
 * The licence part of a MEKP host's answer: the licence properties that the host holds for the client.
 */
public class LicenseControlMessage {

    private final MekpLicenseProperties licenseProperties;

    public LicenseControlMessage(final MekpLicenseProperties licenseProperties) {
        this.licenseProperties = licenseProperties;
    }

    public MekpLicenseProperties getLicenseProperties() {
        return licenseProperties;
    }
}
