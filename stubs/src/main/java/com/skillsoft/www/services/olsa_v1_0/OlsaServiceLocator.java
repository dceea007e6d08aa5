// Stand-in for the Skillsoft OLSA web-service client generated from its WSDL (WSDL2Java, Axis 1.4), which no registry
// serves; only the members that the program calls.
package com.skillsoft.www.services.olsa_v1_0;

import java.net.URL;

import org.apache.axis.EngineConfiguration;

/** The service: makes the port that talks to the OLSA endpoint. */
public class OlsaServiceLocator extends org.apache.axis.client.Service implements OlsaService {

    private static final long serialVersionUID = 1L;

    public OlsaServiceLocator(EngineConfiguration config) {
        super(config);
    }

    @Override
    public OlsaPortType getOlsaPort(URL endpoint) {
        return new OlsaSoapBindingStub(endpoint, this);
    }
}
