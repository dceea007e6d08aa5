// Stand-in for the Skillsoft OLSA web-service client generated from its WSDL (WSDL2Java, Axis 1.4), which no registry
// serves; only the members that the program calls.
package com.skillsoft.www.services.olsa_v1_0;

import java.net.URL;
import java.rmi.RemoteException;

/**
 * The port. This stand-in holds no SOAP bindings of the OLSA operations: each call fails with a RemoteException,
 * as a call to an unreachable service does.
 */
public class OlsaSoapBindingStub extends org.apache.axis.client.Stub implements OlsaPortType {

    public OlsaSoapBindingStub(URL endpoint, javax.xml.rpc.Service service) {
        this.cachedEndpoint = endpoint;
        this.service = service;
    }

    private RemoteException unavailable(String operation) {
        return new RemoteException(operation + ": no OLSA web-service client in this build (" + cachedEndpoint + ")");
    }

    @Override
    public InitiateAssetMetaDataResponse AI_InitiateAssetMetaData(InitiateAssetMetaDataRequest request) throws RemoteException {
        throw unavailable("AI_InitiateAssetMetaData");
    }

    @Override
    public PollForAssetMetaDataResponse AI_PollForAssetMetaData(PollForAssetMetaDataRequest request) throws RemoteException {
        throw unavailable("AI_PollForAssetMetaData");
    }

    @Override
    public void AI_AcknowledgeAssetMetaData(AcknowledgeAssetMetaDataRequest request) throws RemoteException {
        throw unavailable("AI_AcknowledgeAssetMetaData");
    }
}
