package com.lorlator.external.skillsoft.olsa;

import com.skillsoft.www.services.olsa_v1_0.AcknowledgeAssetMetaDataRequest;
import com.skillsoft.www.services.olsa_v1_0.AssetInitiationMode;
import com.skillsoft.www.services.olsa_v1_0.AssetMetadataFormat;
import com.skillsoft.www.services.olsa_v1_0.DataNotReadyYetFaultMessage;
import com.skillsoft.www.services.olsa_v1_0.GeneralFault;
import com.skillsoft.www.services.olsa_v1_0.InitiateAssetMetaDataRequest;
import com.skillsoft.www.services.olsa_v1_0.OlsaPortType;
import com.skillsoft.www.services.olsa_v1_0.PollForAssetMetaDataRequest;
import com.skillsoft.www.services.olsa_v1_0.RequestAlreadyInProgressFaultMessage;

import com.lorlator.util.log.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

public final class OlsaAssetMetaDataClient {

    private static final String notReadyLogMessage = decode("".toCharArray());

    public final String endpointUrl;

    public final String username;

    public final String password;

    /**
     * Create an OlsaAssetMetaDataClient on a particular endpoint.
     *
     * @param endpointUrl the URL that will be used to contact the Skillsoft OLSA APIs
     * @param username    the username to authenticate as when contacting the APIs
     * @param password    the password of the user that will be used to authenticate when contacting the APIs
     */
    public OlsaAssetMetaDataClient(final String endpointUrl, final String username, final String password) {
        this.endpointUrl = endpointUrl;
        this.username = username;
        this.password = password;
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(final char[] chars) {
        final int[] mask = {194, 156, 217, 255, 203, 59, 240};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (247 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    private final OlsaPortType createPortType() throws ServiceException, MalformedURLException {
        return OlsaServiceFactory.provider.createPort(new URL(endpointUrl), username, password);
    }

    final String initiateAssetMetaData() throws RemoteException, RequestAlreadyInProgressFaultMessage, GeneralFault,
            ServiceException, MalformedURLException {
        final InitiateAssetMetaDataRequest req = new InitiateAssetMetaDataRequest(username,
                AssetInitiationMode.all, AssetMetadataFormat.AICC);
        return createPortType().AI_InitiateAssetMetaData(req).getHandle();
    }

    final String pollAssetMetaData(final String handle) throws GeneralFault, RemoteException, MalformedURLException, ServiceException {
        // Loop until it returns a response the first time.
        while (true) {
            // Try to fetch the response
            try {
                final PollForAssetMetaDataRequest req = new PollForAssetMetaDataRequest(username, handle);
                return createPortType().AI_PollForAssetMetaData(req).getOlsaURL().toString();
            } catch (DataNotReadyYetFaultMessage e) {
                AppLogger.getLogger().info(notReadyLogMessage);
            }

            // Otherwise, try again in 1 minute;
            waitOneMinute();
        }
    }

    final void acknowledgeAssetMetaData(final String handle) throws GeneralFault, RemoteException, MalformedURLException, ServiceException {
        final AcknowledgeAssetMetaDataRequest req = new AcknowledgeAssetMetaDataRequest(username, handle);
        createPortType().AI_AcknowledgeAssetMetaData(req);
    }

    private static void waitOneMinute() {
        try {
            Thread.sleep(60000L);
        } catch (InterruptedException e) {
            /* don't sweat it */
        }
    }
}
