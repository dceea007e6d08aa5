package com.lorlator.external.skillsoft.olsa;

import com.skillsoft.www.services.olsa_v1_0.OlsaPortType;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Makes the port through which the OLSA APIs of an endpoint are called as a user.
 */
public interface OlsaPortProvider {

    OlsaPortType createPort(URL endpoint, String username, String password) throws ServiceException;
}
