/*
 * Binds an XML document whose root is a component element, which holds repeated sub-component
 * elements. Every Factory method hands its input to the context type loader along with the
 * matching type constant and casts the XmlObject it returns, so parsing and creation run inside
 * XMLBeans. The two type constants are resolved by handle from the type system holder when each
 * interface is initialised, tying these interfaces to the compiled schema. A document is built by
 * creating it, then adding or setting its component, then filling the component's sub-component
 * array.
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
public interface ComponentDocument extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Null options leave the loader's defaults; the new document has no component element
         * until setComponent or addNewComponent gives it one.
         */
        public static ComponentDocument newInstance() {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().newInstance(ComponentDocument.type, null);
        }

        /**
         * The options go to the loader unchanged.
         */
        public static ComponentDocument newInstance(XmlOptions options) {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().newInstance(ComponentDocument.type, options);
        }

        /**
         * Throws XmlException when the text cannot be parsed as this document type.
         */
        public static ComponentDocument parse(String xmlAsString) throws XmlException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, ComponentDocument.type, null);
        }

        public static ComponentDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, ComponentDocument.type, options);
        }

        /**
         * The file, URL, stream and reader variants can also throw IOException from reading the
         * source.
         */
        public static ComponentDocument parse(File file) throws XmlException, IOException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(file, ComponentDocument.type, null);
        }

        public static ComponentDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(file, ComponentDocument.type, options);
        }

        /**
         * The loader opens and reads the URL itself.
         */
        public static ComponentDocument parse(URL u) throws XmlException, IOException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(u, ComponentDocument.type, null);
        }

        public static ComponentDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(u, ComponentDocument.type, options);
        }

        /**
         * An InputStream gives bytes, which the loader decodes itself.
         */
        public static ComponentDocument parse(InputStream is) throws XmlException, IOException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(is, ComponentDocument.type, null);
        }

        public static ComponentDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(is, ComponentDocument.type, options);
        }

        /**
         * A Reader supplies characters already decoded, so no byte encoding is detected here.
         */
        public static ComponentDocument parse(Reader r) throws XmlException, IOException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(r, ComponentDocument.type, null);
        }

        public static ComponentDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(r, ComponentDocument.type, options);
        }

        /**
         * Reads from a StAX reader; unlike the source variants, no IOException is declared.
         */
        public static ComponentDocument parse(XMLStreamReader sr) throws XmlException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(sr, ComponentDocument.type, null);
        }

        public static ComponentDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(sr, ComponentDocument.type, options);
        }

        /**
         * Parses an existing DOM node instead of text.
         */
        public static ComponentDocument parse(Node node) throws XmlException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(node, ComponentDocument.type, null);
        }

        public static ComponentDocument parse(Node node, XmlOptions options) throws XmlException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(node, ComponentDocument.type, options);
        }

        /**
         * XMLInputStream and its XMLStreamException belong to the older XMLBeans streaming
         * package, not to javax.xml.stream.
         */
        public static ComponentDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(xis, ComponentDocument.type, null);
        }

        public static ComponentDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (ComponentDocument) XmlBeans.getContextTypeLoader().parse(xis, ComponentDocument.type, options);
        }

        /**
         * Wraps the stream so that its events are validated against this document type as they
         * pass, rather than parsing them into an object.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ComponentDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ComponentDocument.type, options);
        }

        /**
         * The private constructor leaves Factory with static methods only.
         */
        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * Gets the "component" element
     */
    Component getComponent();

    /**
     * Sets the "component" element
     */
    void setComponent(Component component);

    /**
     * Appends and returns a new empty "component" element
     */
    Component addNewComponent();

    /**
     * An XML component element.
     *
     * This is a complex type.
     */
    public interface Component extends MappingNode {
        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Creates a component of its own, outside any ComponentDocument.
             */
            public static Component newInstance() {
                return (Component) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.ComponentDocument.Component.type, null);
            }

            /**
             * Same, with the options passed to the loader.
             */
            public static Component newInstance(XmlOptions options) {
                return (Component) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.ComponentDocument.Component.type, options);
            }

            private Factory() {
            } // No instance of this class allowed
        }

        /**
         * Gets array of all "sub-component" elements
         */
        SubComponentDocument.SubComponent[] getSubComponentArray();

        /**
         * Gets ith "sub-component" element
         */
        SubComponentDocument.SubComponent getSubComponentArray(int i);

        /**
         * Returns number of "sub-component" element
         */
        int sizeOfSubComponentArray();

        /**
         * Sets array of all "sub-component" element
         */
        void setSubComponentArray(SubComponentDocument.SubComponent[] subComponentArray);

        /**
         * Sets ith "sub-component" element
         */
        void setSubComponentArray(int i, SubComponentDocument.SubComponent subComponent);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "sub-component" element
         */
        SubComponentDocument.SubComponent insertNewSubComponent(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "sub-component" element
         */
        SubComponentDocument.SubComponent addNewSubComponent();

        /**
         * Removes the ith "sub-component" element
         */
        void removeSubComponent(int i);

        /**
         * Resolved once when Component is initialised; its Factory passes it to the loader so
         * results have the component element's type.
         */
        static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("component4b2aelemtype");
    }

    /**
     * The document type that every ComponentDocument.Factory method passes to the loader.
     */
    static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("component3ab3doctype");
}
