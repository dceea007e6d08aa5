/*
 * Binds one sub-component element of the EDI message mapping schema to typed XmlBeans objects. The
 * outer document interface holds a single SubComponent child that callers read, replace or append.
 * Its Factory turns strings, files, URLs, byte streams, readers, StAX readers, DOM nodes and
 * XmlBeans input streams into that document by handing each source, together with the static type
 * handle, to the context type loader. The nested SubComponent interface declares no accessors of
 * its own beyond what it inherits from MappingNode, and its Factory only builds empty instances.
 */
package org.valtetix.schema.ediMessageMapping10;

import java.io.IOException;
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
 * A document containing one sub-component(@http://www.valtetix.org/schema/edi-message-mapping-1.0) element.
 *
 * This is a complex type.
 */
public interface SubComponentDocument extends XmlObject {
    /**
     * Resolved once, when the interface is first initialized, from the shared type system holder.
     * Every factory method below passes this value, which tells the loader which schema type to
     * build or validate against.
     */
    public static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("subcomponentf9a0doctype");

    /**
     * Gets the "sub-component" element
     */
    org.valtetix.schema.ediMessageMapping10.SubComponentDocument.SubComponent getSubComponent();

    /**
     * Sets the "sub-component" element
     */
    void setSubComponent(org.valtetix.schema.ediMessageMapping10.SubComponentDocument.SubComponent subComponent);

    /**
     * Appends and returns a new empty "sub-component" element
     */
    org.valtetix.schema.ediMessageMapping10.SubComponentDocument.SubComponent addNewSubComponent();

    /**
     * A Factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
        /**
         * Returns a fresh document with no sub-component child yet. Callers fill it through
         * addNewSubComponent or setSubComponent. Null options make the loader use its defaults.
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument newInstance() {
            // The downcast holds because the loader is asked for exactly
            // SubComponentDocument.type. The context type loader is the one tied to the current
            // thread's context class loader.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument newInstance(XmlOptions options) {
            // The options are forwarded unchanged to the loader. The type argument alone fixes the
            // schema type, so the cast holds whatever options are given.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * Parses the XML text and returns a {@link org.valtetix.schema.ediMessageMapping10.SubComponentDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(String xmlAsString) throws XmlException {
            // The whole string is parsed as one XML document. Text that is not well-formed XML
            // raises XmlException rather than returning null.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        /**
         * Each two-argument overload in this factory mirrors its one-argument sibling, differing
         * only in forwarding the caller's options in place of null.
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * Parses the file, reading in the whole file to account for indenting/entities/etc
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SubComponentDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(java.io.File file) throws XmlException, IOException {
            // Failures reading the file come out as IOException, separate from XmlException for
            // bad XML. Callers can therefore tell an unreadable file from malformed content.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(file, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(java.io.File file, XmlOptions options) throws XmlException, IOException {
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(file, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * Parses the document from a URL
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SubComponentDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(URL u) throws XmlException, IOException {
            // The loader opens and reads the URL itself. Network or protocol failures surface as
            // IOException rather than XmlException.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(u, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(u, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * Parses the document from an InputStream
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SubComponentDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(java.io.InputStream is) throws XmlException, IOException {
            // Bytes are handed to the XML parser, so their character encoding is worked out as XML
            // parsing normally does, from the bytes and any encoding declaration. The Reader
            // overload instead receives characters that are already decoded.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(is, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, IOException {
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(is, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * Parses the document from a Reader
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SubComponentDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(java.io.Reader r) throws XmlException, IOException {
            // Characters arrive already decoded by the Reader, so the Reader's own decoding
            // decides how the text is read.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(r, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, IOException {
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(r, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * Parses the document from an XMLStreamReader
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SubComponentDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(XMLStreamReader sr) throws XmlException {
            // Unlike the File, URL, InputStream and Reader overloads, this one declares no
            // IOException. Callers need only handle XmlException.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(sr, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(sr, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * Parses the document from a DOM document
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SubComponentDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(Node node) throws XmlException {
            // Accepts a DOM node, such as a Document or an Element, and builds the typed document
            // from it. Like the StAX overload, it declares only XmlException.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(node, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(Node node, XmlOptions options) throws XmlException {
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(node, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * Parses a fragment document from an XMLInputStream
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SubComponentDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            // Reading errors from this stream type are declared as the XmlBeans XMLStreamException
            // imported above, not the javax.xml.stream one.
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(xis, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument) XmlBeans.getContextTypeLoader().parse(xis, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * Wraps the given stream so that events passing through it are checked against this
         * document type as they are read. It returns a stream rather than a document, so no
         * SubComponentDocument is built here.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, null);
        }

        /**
         * Same wrapping as the one-argument form, with the caller's options forwarded to the
         * loader instead of null.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, org.valtetix.schema.ediMessageMapping10.SubComponentDocument.type, options);
        }

        /**
         * The private constructor keeps Factory a holder of static methods only.
         */
        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * A mapping node.
     *
     * This is a complex type.
     */
    public interface SubComponent extends MappingNode {
        /**
         * Handle for the nested element type, resolved from the same type system holder as the
         * outer document's type. The nested Factory passes it, so new instances are typed as the
         * bare element content rather than as a whole document.
         */
        public static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("subcomponentd404elemtype");

        /**
         * A Factory class with static methods for creating instances
         * of this type.
         */

        public static final class Factory {
            /**
             * Builds a standalone SubComponent that is not attached to any document. To place one
             * inside a SubComponentDocument, use setSubComponent or addNewSubComponent on the
             * document instead.
             */
            public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument.SubComponent newInstance() {
                return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument.SubComponent) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.SubComponentDocument.SubComponent.type, null);
            }

            /**
             * This factory offers only newInstance variants and no parse methods. Parsing
             * therefore goes through the outer document's Factory, followed by getSubComponent.
             */
            public static org.valtetix.schema.ediMessageMapping10.SubComponentDocument.SubComponent newInstance(XmlOptions options) {
                return (org.valtetix.schema.ediMessageMapping10.SubComponentDocument.SubComponent) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.SubComponentDocument.SubComponent.type, options);
            }

            private Factory() {
            } // No instance of this class allowed
        }
    }
}
