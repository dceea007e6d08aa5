/*
 * Declares the typed XML view of a document whose root is a delimiters element, with static
 * factories that create or parse it. Each factory method asks the XmlBeans context type loader to
 * build or parse against the static document type handle, then casts the result to this interface.
 * The loader resolves types through the current thread's context class loader. The nested
 * Delimiters element type declares no content accessors of its own. Because of that, the
 * document's accessors can only read, replace or append the element as a whole.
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
public interface DelimitersDocument extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Creates a new empty document bound to the document type. Passing null options leaves
         * every XmlOptions setting at its default.
         */
        public static DelimitersDocument newInstance() {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().newInstance(DelimitersDocument.type, null);
        }

        /**
         * Same as the no-argument form, except the given options are passed to the loader when the
         * new store is built.
         */
        public static DelimitersDocument newInstance(XmlOptions options) {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().newInstance(DelimitersDocument.type, options);
        }

        /**
         * Parses the whole string as XML and types the root against the document type. Malformed
         * XML surfaces as XmlException rather than an unchecked error.
         */
        public static DelimitersDocument parse(String xmlAsString) throws XmlException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, DelimitersDocument.type, null);
        }

        /**
         * The options are handed to the loader together with the type, so they apply to this one
         * parse only.
         */
        public static DelimitersDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, DelimitersDocument.type, options);
        }

        /**
         * Reads the file and parses it. I/O failures are reported as IOException, separate from
         * XmlException for bad markup.
         */
        public static DelimitersDocument parse(File file) throws XmlException, IOException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(file, DelimitersDocument.type, null);
        }

        public static DelimitersDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(file, DelimitersDocument.type, options);
        }

        /**
         * Fetches the content from the URL before parsing, so network or access problems arrive as
         * IOException.
         */
        public static DelimitersDocument parse(URL u) throws XmlException, IOException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(u, DelimitersDocument.type, null);
        }

        public static DelimitersDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(u, DelimitersDocument.type, options);
        }

        /**
         * Parses raw bytes, leaving character decoding to the XML parser, for example from the XML
         * declaration.
         */
        public static DelimitersDocument parse(InputStream is) throws XmlException, IOException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(is, DelimitersDocument.type, null);
        }

        public static DelimitersDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(is, DelimitersDocument.type, options);
        }

        /**
         * Parses characters that are already decoded, so an encoding named in the XML declaration
         * does not decide how the text is read.
         */
        public static DelimitersDocument parse(Reader r) throws XmlException, IOException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(r, DelimitersDocument.type, null);
        }

        public static DelimitersDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(r, DelimitersDocument.type, options);
        }

        /**
         * Builds the document from a StAX reader positioned by the caller. Unlike the file and
         * stream forms, only XmlException is declared.
         */
        public static DelimitersDocument parse(XMLStreamReader sr) throws XmlException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(sr, DelimitersDocument.type, null);
        }

        public static DelimitersDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(sr, DelimitersDocument.type, options);
        }

        /**
         * Builds the document from an existing DOM node instead of from serialized text.
         */
        public static DelimitersDocument parse(Node node) throws XmlException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(node, DelimitersDocument.type, null);
        }

        public static DelimitersDocument parse(Node node, XmlOptions options) throws XmlException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(node, DelimitersDocument.type, options);
        }

        /**
         * Uses the XmlBeans XMLInputStream API, whose stream failures come back as
         * XMLStreamException.
         */
        public static DelimitersDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(xis, DelimitersDocument.type, null);
        }

        public static DelimitersDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (DelimitersDocument) XmlBeans.getContextTypeLoader().parse(xis, DelimitersDocument.type, options);
        }

        /**
         * Returns a wrapper that validates events against the document type as they are read. No
         * DelimitersDocument is created here.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, DelimitersDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, DelimitersDocument.type, options);
        }

        /**
         * With the class final and this constructor private, Factory can be neither subclassed nor
         * instantiated elsewhere.
         */
        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * Gets the "delimiters" element
     */
    Delimiters getDelimiters();

    /**
     * Sets the "delimiters" element
     */
    void setDelimiters(Delimiters delimiters);

    /**
     * Appends and returns a new empty "delimiters" element
     */
    Delimiters addNewDelimiters();

    /**
     * An XML delimiters element.
     *
     * This is a complex type.
     */
    public interface Delimiters extends XmlObject {
        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Creates a standalone delimiters element value that is not inside any
             * DelimitersDocument. addNewDelimiters is the way to create one within a document.
             */
            public static Delimiters newInstance() {
                return (Delimiters) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.DelimitersDocument.Delimiters.type, null);
            }

            public static Delimiters newInstance(XmlOptions options) {
                return (Delimiters) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.DelimitersDocument.Delimiters.type, options);
            }

            private Factory() {
            } // No instance of this class allowed
        }

        /**
         * Looked up by handle in the shared TypeSystemHolder when the nested interface is
         * initialized. Both Delimiters factory methods pass this value to the loader.
         */
        static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("delimitersa41aelemtype");
    }

    /**
     * Resolved from the same type system as the element handle. The document Factory passes it so
     * the loader returns DelimitersDocument instances, which the casts rely on.
     */
    static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("delimitersc632doctype");
}
