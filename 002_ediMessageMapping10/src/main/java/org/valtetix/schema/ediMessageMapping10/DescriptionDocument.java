/*
 * Declares the typed XML view of a document whose root is a description element, together with
 * static factories that create or parse it. Every factory method delegates to the XmlBeans context
 * type loader with the static document type handle, then casts the returned object to this
 * interface. The nested Description element type has its own small factory and handle. Description
 * declares no content accessors, so document code can only get, replace or append the element as a
 * whole. Everything else about the element goes through the generic XmlObject API it inherits.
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
public interface DescriptionDocument extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Creates a fresh document of the description document type. Null options leave all loader
         * settings at their defaults.
         */
        public static DescriptionDocument newInstance() {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().newInstance(DescriptionDocument.type, null);
        }

        /**
         * Passes the caller's options to the loader while the new empty document is built.
         */
        public static DescriptionDocument newInstance(XmlOptions options) {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().newInstance(DescriptionDocument.type, options);
        }

        /**
         * Parses the string as a complete XML document typed against the description document
         * type. Malformed XML is reported as XmlException.
         */
        public static DescriptionDocument parse(String xmlAsString) throws XmlException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, DescriptionDocument.type, null);
        }

        /**
         * The options apply to this parse only, because they travel with this single loader call.
         */
        public static DescriptionDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, DescriptionDocument.type, options);
        }

        /**
         * Reads and parses the file. Read failures surface as IOException, apart from XmlException
         * for invalid XML.
         */
        public static DescriptionDocument parse(File file) throws XmlException, IOException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(file, DescriptionDocument.type, null);
        }

        public static DescriptionDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(file, DescriptionDocument.type, options);
        }

        /**
         * Loads the content from the URL first, so connection or access failures arrive as
         * IOException.
         */
        public static DescriptionDocument parse(URL u) throws XmlException, IOException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(u, DescriptionDocument.type, null);
        }

        public static DescriptionDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(u, DescriptionDocument.type, options);
        }

        /**
         * Parses bytes and lets the XML parser pick the character encoding, for example from the
         * XML declaration.
         */
        public static DescriptionDocument parse(InputStream is) throws XmlException, IOException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(is, DescriptionDocument.type, null);
        }

        public static DescriptionDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(is, DescriptionDocument.type, options);
        }

        /**
         * Parses text that is already decoded, so any encoding named in the XML declaration plays
         * no part in reading it.
         */
        public static DescriptionDocument parse(Reader r) throws XmlException, IOException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(r, DescriptionDocument.type, null);
        }

        public static DescriptionDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(r, DescriptionDocument.type, options);
        }

        /**
         * Builds the document from a StAX reader at the caller's current position. Only
         * XmlException is declared for this form.
         */
        public static DescriptionDocument parse(XMLStreamReader sr) throws XmlException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(sr, DescriptionDocument.type, null);
        }

        public static DescriptionDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(sr, DescriptionDocument.type, options);
        }

        /**
         * Builds the document from an existing DOM node rather than from serialized text.
         */
        public static DescriptionDocument parse(Node node) throws XmlException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(node, DescriptionDocument.type, null);
        }

        public static DescriptionDocument parse(Node node, XmlOptions options) throws XmlException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(node, DescriptionDocument.type, options);
        }

        /**
         * Accepts the XmlBeans XMLInputStream API. Its stream errors are thrown as
         * XMLStreamException.
         */
        public static DescriptionDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(xis, DescriptionDocument.type, null);
        }

        public static DescriptionDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (DescriptionDocument) XmlBeans.getContextTypeLoader().parse(xis, DescriptionDocument.type, options);
        }

        /**
         * Wraps the stream so that each event read from it is checked against the document type.
         * No DescriptionDocument is produced.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, DescriptionDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, DescriptionDocument.type, options);
        }

        /**
         * Being final with only a private constructor, Factory serves purely as a holder for
         * static methods.
         */
        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * Gets the "description" element
     */
    Description getDescription();

    /**
     * Sets the "description" element
     */
    void setDescription(Description description);

    /**
     * Appends and returns a new empty "description" element
     */
    Description addNewDescription();

    /**
     * An XML description element.
     *
     * This is a complex type.
     */
    public interface Description extends XmlObject {
        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Creates a standalone description element value that is not attached to a
             * DescriptionDocument. addNewDescription creates one inside a document.
             */
            public static Description newInstance() {
                return (Description) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.DescriptionDocument.Description.type, null);
            }

            public static Description newInstance(XmlOptions options) {
                return (Description) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.DescriptionDocument.Description.type, options);
            }

            private Factory() {
            } // No instance of this class allowed
        }

        /**
         * Resolved by handle from the shared TypeSystemHolder when the nested interface is
         * initialized. Both Description factory methods hand it to the loader.
         */
        static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("description96acelemtype");
    }

    /**
     * Document type handle drawn from the same type system. The Factory methods pass it so that
     * the cast to DescriptionDocument matches what the loader returns.
     */
    static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("description8e14doctype");
}
