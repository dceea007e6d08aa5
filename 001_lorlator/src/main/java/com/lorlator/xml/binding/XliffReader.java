package com.lorlator.xml.binding;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;

/**
 * Reads an XML document into the JAXB classes of the context path; validates it where a schema is given. The
 * document may name no DTD or external entity.
 */
public class XliffReader {

    private final String contextPath;
    private final Schema schema;
    private final ValidationEventHandler handler;

    public XliffReader(String contextPath, Schema schema, ValidationEventHandler handler) {
        this.contextPath = contextPath;
        this.schema = schema;
        this.handler = handler;
    }

    /** The document's root object. */
    public Object read(InputStream stream) throws JAXBException, XMLStreamException {
        JAXBContext context = JAXBContext.newInstance(contextPath);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        unmarshaller.setSchema(schema);
        if (handler != null) {
            unmarshaller.setEventHandler(handler);
        }
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader reader = factory.createXMLStreamReader(stream);
        try {
            return JAXBIntrospector.getValue(unmarshaller.unmarshal(reader));
        } finally {
            reader.close();
        }
    }
}
