/*
 * Defines the typed XmlBeans view of an XML document whose root holds a single edimap element.
 * That element in turn has description, delimiters and segments children. Callers get an instance
 * from the nested Factory, either empty or parsed from a string, file, URL, byte or character
 * stream, StAX reader, DOM node or XMLInputStream. They then move through the tree with getEdimap,
 * setEdimap and addNewEdimap. Every factory method hands the work to the XmlBeans context type
 * loader together with the schema type held in the type constant, so that constant must resolve
 * before any factory call can succeed.
 */
package org.valtetix.schema.ediMessageMapping10;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schemaorg_apache_xmlbeans.system.sB2C74E2D0122C222FDEB69786EA826E7.TypeSystemHolder;

/**
 * An XML document. This is a generated type.
 */
public interface EdimapDocument extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Creates an empty document of the resolved type. Passing null as the options makes the
         * loader use its default behaviour, and every option-less overload in this Factory follows
         * the same pattern.
         */
        public static EdimapDocument newInstance() {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().newInstance(EdimapDocument.type, null);
        }

        /**
         * Works like the no-argument form, except that the caller's options control how the new
         * instance is created.
         */
        public static EdimapDocument newInstance(XmlOptions options) {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().newInstance(EdimapDocument.type, options);
        }

        /**
         * Parses the whole string as XML typed against EdimapDocument.type, and malformed input
         * surfaces as XmlException. The cast is sound because the loader is told which type to
         * build.
         */
        public static EdimapDocument parse(String xmlAsString) throws XmlException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, EdimapDocument.type, null);
        }

        public static EdimapDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, EdimapDocument.type, options);
        }

        /**
         * File and URL sources can also fail with IOException while reading, which is separate
         * from the XmlException raised for bad XML.
         */
        public static EdimapDocument parse(File file) throws XmlException, IOException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(file, EdimapDocument.type, null);
        }

        public static EdimapDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(file, EdimapDocument.type, options);
        }

        /**
         * Reads the content behind the URL and parses it in a single call, so a failure to reach
         * or read it shows up as IOException.
         */
        public static EdimapDocument parse(URL u) throws XmlException, IOException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(u, EdimapDocument.type, null);
        }

        public static EdimapDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(u, EdimapDocument.type, options);
        }

        /**
         * A byte stream leaves character decoding to the XML parser, while the Reader overloads
         * below receive characters that are already decoded.
         */
        public static EdimapDocument parse(InputStream is) throws XmlException, IOException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(is, EdimapDocument.type, null);
        }

        public static EdimapDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(is, EdimapDocument.type, options);
        }

        public static EdimapDocument parse(Reader r) throws XmlException, IOException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(r, EdimapDocument.type, null);
        }

        public static EdimapDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(r, EdimapDocument.type, options);
        }

        /**
         * Builds the document from a StAX reader's events. Unlike the file, URL and stream
         * sources, this source declares only XmlException.
         */
        public static EdimapDocument parse(XMLStreamReader sr) throws XmlException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(sr, EdimapDocument.type, null);
        }

        public static EdimapDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(sr, EdimapDocument.type, options);
        }

        /**
         * Builds the document from the content of an existing DOM node.
         */
        public static EdimapDocument parse(Node node) throws XmlException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(node, EdimapDocument.type, null);
        }

        public static EdimapDocument parse(Node node, XmlOptions options) throws XmlException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(node, EdimapDocument.type, options);
        }

        /**
         * The XMLInputStream overloads can throw XMLStreamException from the XmlBeans streaming
         * API, in addition to XmlException.
         */
        public static EdimapDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(xis, EdimapDocument.type, null);
        }

        public static EdimapDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (EdimapDocument) XmlBeans.getContextTypeLoader().parse(xis, EdimapDocument.type, options);
        }

        /**
         * Returns a wrapping stream whose events are checked against EdimapDocument.type as they
         * are read, rather than building a document in memory.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, EdimapDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, EdimapDocument.type, options);
        }

        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * Gets the "edimap" element
     */
    Edimap getEdimap();

    /**
     * Sets the "edimap" element
     */
    void setEdimap(Edimap edimap);

    /**
     * Appends and returns a new empty "edimap" element
     */
    Edimap addNewEdimap();

    /**
     * An XML edimap element.
     *
     * This is a complex type.
     */
    public interface Edimap extends XmlObject {
        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Edimap's factory has no parse overloads, so an Edimap that comes from parsed XML is
             * reached through EdimapDocument's accessors instead.
             */
            public static Edimap newInstance() {
                return (Edimap) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.EdimapDocument.Edimap.type, null);
            }

            public static Edimap newInstance(XmlOptions options) {
                return (Edimap) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.EdimapDocument.Edimap.type, options);
            }

            private Factory() {
            } // No instance of this class allowed
        }

        /**
         * Gets the "description" element
         */
        DescriptionDocument.Description getDescription();

        /**
         * Sets the "description" element
         */
        void setDescription(DescriptionDocument.Description description);

        /**
         * Appends and returns a new empty "description" element
         */
        DescriptionDocument.Description addNewDescription();

        /**
         * Gets the "delimiters" element
         */
        DelimitersDocument.Delimiters getDelimiters();

        /**
         * Sets the "delimiters" element
         */
        void setDelimiters(DelimitersDocument.Delimiters delimiters);

        /**
         * Appends and returns a new empty "delimiters" element
         */
        DelimitersDocument.Delimiters addNewDelimiters();

        /**
         * Gets the "segments" element
         */
        SegmentsDocument.Segments getSegments();

        /**
         * Sets the "segments" element
         */
        void setSegments(SegmentsDocument.Segments segments);

        /**
         * Appends and returns a new empty "segments" element
         */
        SegmentsDocument.Segments addNewSegments();

        /**
         * Holds the schema type of the edimap element's content, looked up by handle in the same
         * type system as the document type below. Edimap.Factory passes it to the loader.
         */
        static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("edimapccdaelemtype");
    }

    /**
     * Holds the document-level schema type that every method of the outer Factory uses. As an
     * interface field it is implicitly public, static and final, and it is resolved once, when
     * EdimapDocument is initialized.
     */
    static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("edimapb7ccdoctype");
}
