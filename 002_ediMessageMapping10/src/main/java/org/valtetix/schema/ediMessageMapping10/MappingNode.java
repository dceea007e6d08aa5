/*
 * Defines an XML complex type with one string attribute, xmltag, and acts as the supertype that
 * SegmentDocument.Segment extends. Instances are created empty or parsed from the same range of
 * sources offered for EdimapDocument, through a Factory whose methods all delegate to the XmlBeans
 * context type loader with MappingNode.type. The attribute has two access paths: getXmltag and
 * setXmltag use a plain Java String, while xgetXmltag and xsetXmltag use the XmlString wrapper so
 * the value can be handled as typed XML.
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
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schemaorg_apache_xmlbeans.system.sB2C74E2D0122C222FDEB69786EA826E7.TypeSystemHolder;

/**
 * An XML MappingNode.
 *
 * This is a complex type.
 */
public interface MappingNode extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Creates an empty MappingNode. Null options means the loader applies its defaults, as in
         * every option-less overload here.
         */
        public static MappingNode newInstance() {
            return (MappingNode) XmlBeans.getContextTypeLoader().newInstance(MappingNode.type, null);
        }

        /**
         * Same as above, except that the caller's options control how the instance is created.
         */
        public static MappingNode newInstance(XmlOptions options) {
            return (MappingNode) XmlBeans.getContextTypeLoader().newInstance(MappingNode.type, options);
        }

        /**
         * Parses the string as XML typed as MappingNode, and syntax errors surface as
         * XmlException. The cast holds because the loader is asked for exactly this type.
         */
        public static MappingNode parse(String xmlAsString) throws XmlException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(xmlAsString, MappingNode.type, null);
        }

        public static MappingNode parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(xmlAsString, MappingNode.type, options);
        }

        /**
         * Parsing from a file can also throw IOException when the file cannot be read.
         */
        public static MappingNode parse(File file) throws XmlException, IOException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(file, MappingNode.type, null);
        }

        public static MappingNode parse(File file, XmlOptions options) throws XmlException, IOException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(file, MappingNode.type, options);
        }

        /**
         * Reads the content behind the URL and parses it in one call, so a failure to reach or
         * read it appears as IOException.
         */
        public static MappingNode parse(URL u) throws XmlException, IOException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(u, MappingNode.type, null);
        }

        public static MappingNode parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(u, MappingNode.type, options);
        }

        /**
         * A byte stream leaves character decoding to the XML parser, whereas the Reader overloads
         * take characters that are already decoded.
         */
        public static MappingNode parse(InputStream is) throws XmlException, IOException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(is, MappingNode.type, null);
        }

        public static MappingNode parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(is, MappingNode.type, options);
        }

        public static MappingNode parse(Reader r) throws XmlException, IOException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(r, MappingNode.type, null);
        }

        public static MappingNode parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(r, MappingNode.type, options);
        }

        /**
         * Builds the instance from a StAX reader's events. Only XmlException is declared for this
         * source.
         */
        public static MappingNode parse(XMLStreamReader sr) throws XmlException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(sr, MappingNode.type, null);
        }

        public static MappingNode parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(sr, MappingNode.type, options);
        }

        /**
         * Builds the instance from the content of an existing DOM node.
         */
        public static MappingNode parse(Node node) throws XmlException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(node, MappingNode.type, null);
        }

        public static MappingNode parse(Node node, XmlOptions options) throws XmlException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(node, MappingNode.type, options);
        }

        /**
         * These overloads can additionally throw XMLStreamException from the XmlBeans streaming
         * API.
         */
        public static MappingNode parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(xis, MappingNode.type, null);
        }

        public static MappingNode parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (MappingNode) XmlBeans.getContextTypeLoader().parse(xis, MappingNode.type, options);
        }

        /**
         * Returns a wrapping stream whose events are checked against MappingNode.type as they are
         * read, instead of a parsed object.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, MappingNode.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, MappingNode.type, options);
        }

        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * Gets the "xmltag" attribute
     */
    String getXmltag();

    /**
     * Gets (as xml) the "xmltag" attribute
     */
    XmlString xgetXmltag();

    /**
     * Sets the "xmltag" attribute
     */
    void setXmltag(String xmltag);

    /**
     * Sets (as xml) the "xmltag" attribute
     */
    void xsetXmltag(XmlString xmltag);

    /**
     * Holds the schema type that every Factory method passes to the loader. It is resolved by
     * handle from the shared type system when MappingNode is initialized, and it is the base that
     * Segment's own type builds on.
     */
    static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("mappingnodeb390type");
}
