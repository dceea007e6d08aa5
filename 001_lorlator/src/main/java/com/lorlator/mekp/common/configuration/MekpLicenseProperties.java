package com.lorlator.mekp.common.configuration;

/**
 * The licence properties that a MEKP host holds for an offline client.
 */
public class MekpLicenseProperties {
}
