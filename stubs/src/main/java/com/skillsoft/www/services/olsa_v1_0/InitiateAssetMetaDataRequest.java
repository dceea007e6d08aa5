// Stand-in for the Skillsoft OLSA web-service client generated from its WSDL (WSDL2Java, Axis 1.4), which no registry
// serves; only the members that the program calls.
package com.skillsoft.www.services.olsa_v1_0;

public class InitiateAssetMetaDataRequest implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final String customerId;
    private final AssetInitiationMode initiationMode;
    private final AssetMetadataFormat metadataFormat;

    public InitiateAssetMetaDataRequest(String customerId, AssetInitiationMode initiationMode, AssetMetadataFormat metadataFormat) {
        this.customerId = customerId;
        this.initiationMode = initiationMode;
        this.metadataFormat = metadataFormat;
    }

    public String getCustomerId() {
        return customerId;
    }

    public AssetInitiationMode getInitiationMode() {
        return initiationMode;
    }

    public AssetMetadataFormat getMetadataFormat() {
        return metadataFormat;
    }
}
