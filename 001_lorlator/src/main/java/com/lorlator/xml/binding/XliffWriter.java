package com.lorlator.xml.binding;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Writes a document of the JAXB classes of the context path as UTF-8 XML, unindented so that mixed text keeps its
 * spaces.
 */
public class XliffWriter {

    private final String contextPath;
    private final Object root;

    public XliffWriter(String contextPath, Object root) {
        this.contextPath = contextPath;
        this.root = root;
    }

    public void write(OutputStream stream) throws IOException {
        try {
            Marshaller marshaller = JAXBContext.newInstance(contextPath).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.marshal(root, stream);
        } catch (JAXBException e) {
            throw new IOException(e);
        }
    }
}
