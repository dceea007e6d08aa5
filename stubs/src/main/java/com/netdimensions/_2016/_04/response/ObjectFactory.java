// Stand-in for the JAXB class generated from the 2016/04 response service schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions._2016._04.response;

public class ObjectFactory {

    public Responses createResponses() {
        return new Responses();
    }

    public Response createResponse() {
        return new Response();
    }

    public Sessions createSessions() {
        return new Sessions();
    }

    public Session createSession() {
        return new Session();
    }
}
