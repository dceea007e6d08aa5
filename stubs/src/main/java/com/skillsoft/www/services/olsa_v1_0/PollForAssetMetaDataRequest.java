// Stand-in for the Skillsoft OLSA web-service client generated from its WSDL (WSDL2Java, Axis 1.4), which no registry
// serves; only the members that the program calls.
package com.skillsoft.www.services.olsa_v1_0;

public class PollForAssetMetaDataRequest implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final String customerId;
    private final String handle;

    public PollForAssetMetaDataRequest(String customerId, String handle) {
        this.customerId = customerId;
        this.handle = handle;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getHandle() {
        return handle;
    }
}
