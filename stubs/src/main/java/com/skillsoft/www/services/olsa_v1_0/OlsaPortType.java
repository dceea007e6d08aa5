// Stand-in for the Skillsoft OLSA web-service client generated from its WSDL (WSDL2Java, Axis 1.4), which no registry
// serves; only the members that the program calls.
package com.skillsoft.www.services.olsa_v1_0;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface OlsaPortType extends Remote {

    InitiateAssetMetaDataResponse AI_InitiateAssetMetaData(InitiateAssetMetaDataRequest request)
            throws RemoteException, RequestAlreadyInProgressFaultMessage, GeneralFault;

    PollForAssetMetaDataResponse AI_PollForAssetMetaData(PollForAssetMetaDataRequest request)
            throws RemoteException, DataNotReadyYetFaultMessage, GeneralFault;

    void AI_AcknowledgeAssetMetaData(AcknowledgeAssetMetaDataRequest request) throws RemoteException, GeneralFault;
}
