// Stand-in for the Skillsoft OLSA web-service client generated from its WSDL (WSDL2Java, Axis 1.4), which no registry
// serves; only the members that the program calls.
package com.skillsoft.www.services.olsa_v1_0;

import org.apache.axis.types.URI;

public class PollForAssetMetaDataResponse implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final URI olsaURL;

    public PollForAssetMetaDataResponse(URI olsaURL) {
        this.olsaURL = olsaURL;
    }

    public URI getOlsaURL() {
        return olsaURL;
    }
}
