package com.lorlator.external.skillsoft.olsa;

import com.skillsoft.www.services.olsa_v1_0.OlsaPortType;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;

/**
 * Makes the port from the OLSA service of {@link OlsaServiceFactory}, signed in as the user.
 */
final class DefaultOlsaPortProvider implements OlsaPortProvider {

    @Override
    public OlsaPortType createPort(final URL endpoint, final String username, final String password) throws ServiceException {
        final OlsaPortType port = OlsaServiceFactory.getService().getOlsaPort(endpoint);
        ((Stub) port).setUsername(username);
        ((Stub) port).setPassword(password);
        return port;
    }
}
