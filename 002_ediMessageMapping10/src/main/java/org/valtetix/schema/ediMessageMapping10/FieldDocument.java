/*
 * Declares the typed XML view of a document whose root is a field element, plus static factories
 * that create or parse it through the XmlBeans context type loader. Each factory passes the static
 * document type handle and casts the loader's result to this interface. The nested Field type
 * extends MappingNode and adds an ordered, indexable list of component children. Callers read that
 * list as an array, by index or by count. They change it by replacing the whole array, setting one
 * slot, inserting at an index, appending or removing by index.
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
public interface FieldDocument extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Creates a new empty field document. Null options mean every loader setting stays at its
         * default.
         */
        public static FieldDocument newInstance() {
            return (FieldDocument) XmlBeans.getContextTypeLoader().newInstance(FieldDocument.type, null);
        }

        /**
         * Forwards the caller's options to the loader while the empty document is built.
         */
        public static FieldDocument newInstance(XmlOptions options) {
            return (FieldDocument) XmlBeans.getContextTypeLoader().newInstance(FieldDocument.type, options);
        }

        /**
         * Parses the full string as XML typed against the field document type. Malformed XML is
         * reported as XmlException.
         */
        public static FieldDocument parse(String xmlAsString) throws XmlException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, FieldDocument.type, null);
        }

        /**
         * The options go to the loader with this one call, so they affect only this parse.
         */
        public static FieldDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, FieldDocument.type, options);
        }

        /**
         * Reads the file and parses it. Read errors surface as IOException, while invalid XML
         * surfaces as XmlException.
         */
        public static FieldDocument parse(File file) throws XmlException, IOException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(file, FieldDocument.type, null);
        }

        public static FieldDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(file, FieldDocument.type, options);
        }

        /**
         * Retrieves the content from the URL before parsing, so network or access failures arrive
         * as IOException.
         */
        public static FieldDocument parse(URL u) throws XmlException, IOException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(u, FieldDocument.type, null);
        }

        public static FieldDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(u, FieldDocument.type, options);
        }

        /**
         * Parses bytes, leaving the choice of character encoding to the XML parser, for example
         * from the XML declaration.
         */
        public static FieldDocument parse(InputStream is) throws XmlException, IOException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(is, FieldDocument.type, null);
        }

        public static FieldDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(is, FieldDocument.type, options);
        }

        /**
         * Parses already-decoded characters, so any encoding declared inside the XML does not
         * govern how the text is read.
         */
        public static FieldDocument parse(Reader r) throws XmlException, IOException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(r, FieldDocument.type, null);
        }

        public static FieldDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(r, FieldDocument.type, options);
        }

        /**
         * Builds the document from a StAX reader at its current position. Only XmlException is
         * declared here.
         */
        public static FieldDocument parse(XMLStreamReader sr) throws XmlException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(sr, FieldDocument.type, null);
        }

        public static FieldDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(sr, FieldDocument.type, options);
        }

        /**
         * Builds the document from an existing DOM node instead of from text.
         */
        public static FieldDocument parse(Node node) throws XmlException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(node, FieldDocument.type, null);
        }

        public static FieldDocument parse(Node node, XmlOptions options) throws XmlException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(node, FieldDocument.type, options);
        }

        /**
         * Accepts the XmlBeans XMLInputStream API, whose stream failures are thrown as
         * XMLStreamException.
         */
        public static FieldDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(xis, FieldDocument.type, null);
        }

        public static FieldDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (FieldDocument) XmlBeans.getContextTypeLoader().parse(xis, FieldDocument.type, options);
        }

        /**
         * Returns a stream wrapper that validates events against the field document type while
         * they are read. No FieldDocument is created.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, FieldDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, FieldDocument.type, options);
        }

        /**
         * Final class with only a private constructor, so its static methods are the only way to
         * use it.
         */
        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * Gets the "field" element
     */
    Field getField();

    /**
     * Sets the "field" element
     */
    void setField(Field field);

    /**
     * Appends and returns a new empty "field" element
     */
    Field addNewField();

    /**
     * An XML field element.
     *
     * This is a complex type.
     */
    public interface Field extends MappingNode {
        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Creates a standalone field element value that belongs to no FieldDocument.
             * addNewField creates one inside a document.
             */
            public static Field newInstance() {
                return (Field) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.FieldDocument.Field.type, null);
            }

            /**
             * Same as the no-argument form, with the given options passed to the loader.
             */
            public static Field newInstance(XmlOptions options) {
                return (Field) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.FieldDocument.Field.type, options);
            }

            private Factory() {
            } // No instance of this class allowed
        }

        /**
         * Gets array of all "component" elements
         */
        ComponentDocument.Component[] getComponentArray();

        /**
         * Gets ith "component" element
         */
        ComponentDocument.Component getComponentArray(int i);

        /**
         * Returns number of "component" element
         */
        int sizeOfComponentArray();

        /**
         * Sets array of all "component" element
         */
        void setComponentArray(ComponentDocument.Component[] componentArray);

        /**
         * Sets ith "component" element
         */
        void setComponentArray(int i, ComponentDocument.Component component);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "component" element
         */
        ComponentDocument.Component insertNewComponent(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "component" element
         */
        ComponentDocument.Component addNewComponent();

        /**
         * Removes the ith "component" element
         */
        void removeComponent(int i);

        /**
         * Field element type handle from the shared TypeSystemHolder, resolved when the nested
         * interface is initialized. The component accessors declared above act on instances of
         * this type. Their index argument counts component children from zero in document order,
         * so insertNewComponent(0) puts the new element before the current first one.
         */
        static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("fieldaff0elemtype");
    }

    /**
     * Document type handle from the same type system. The Factory passes it so the loader returns
     * objects the FieldDocument casts accept.
     */
    static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("fieldb916doctype");
}
