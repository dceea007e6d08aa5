// Stand-in for the Skillsoft OLSA web-service client generated from its WSDL (WSDL2Java, Axis 1.4), which no registry
// serves; only the members that the program calls.
package com.skillsoft.www.services.olsa_v1_0;

public class GeneralFault extends org.apache.axis.AxisFault {

    private static final long serialVersionUID = 1L;

    public GeneralFault(String message) {
        super(message);
    }
}
