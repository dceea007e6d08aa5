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
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schemaorg_apache_xmlbeans.system.sB2C74E2D0122C222FDEB69786EA826E7.TypeSystemHolder;

/**
 * An XML document. This is a generated type.
 */
public interface SegmentDocument extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Null options means defaults. Each overload is this same loader call, with either null
         * options or the given options.
         */
        public static SegmentDocument newInstance() {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().newInstance(SegmentDocument.type, null);
        }

        public static SegmentDocument newInstance(XmlOptions options) {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().newInstance(SegmentDocument.type, options);
        }

        /**
         * Parsing the string builds a whole SegmentDocument, and getSegment then returns its root
         * element. Input that is not well-formed XML is reported as XmlException.
         */
        public static SegmentDocument parse(String xmlAsString) throws XmlException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, SegmentDocument.type, null);
        }

        public static SegmentDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, SegmentDocument.type, options);
        }

        /**
         * File, URL, stream and reader sources may also throw IOException. The caller still owns
         * any stream or reader it passes in.
         */
        public static SegmentDocument parse(File file) throws XmlException, IOException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(file, SegmentDocument.type, null);
        }

        public static SegmentDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(file, SegmentDocument.type, options);
        }

        public static SegmentDocument parse(URL u) throws XmlException, IOException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(u, SegmentDocument.type, null);
        }

        public static SegmentDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(u, SegmentDocument.type, options);
        }

        public static SegmentDocument parse(InputStream is) throws XmlException, IOException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(is, SegmentDocument.type, null);
        }

        public static SegmentDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(is, SegmentDocument.type, options);
        }

        public static SegmentDocument parse(Reader r) throws XmlException, IOException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(r, SegmentDocument.type, null);
        }

        public static SegmentDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(r, SegmentDocument.type, options);
        }

        public static SegmentDocument parse(XMLStreamReader sr) throws XmlException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(sr, SegmentDocument.type, null);
        }

        public static SegmentDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(sr, SegmentDocument.type, options);
        }

        public static SegmentDocument parse(Node node) throws XmlException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(node, SegmentDocument.type, null);
        }

        public static SegmentDocument parse(Node node, XmlOptions options) throws XmlException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(node, SegmentDocument.type, options);
        }

        public static SegmentDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(xis, SegmentDocument.type, null);
        }

        public static SegmentDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (SegmentDocument) XmlBeans.getContextTypeLoader().parse(xis, SegmentDocument.type, options);
        }

        /**
         * Validation is applied to events as they pass through the returned stream, against the
         * segment document type.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, SegmentDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, SegmentDocument.type, options);
        }

        /**
         * The private constructor keeps this class limited to static factory methods.
         */
        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * Gets the "segment" element
     */
    Segment getSegment();

    /**
     * Sets the "segment" element
     */
    void setSegment(Segment segment);

    /**
     * Appends and returns a new empty "segment" element
     */
    Segment addNewSegment();

    /**
     * An XML segment element.
     *
     * This is a complex type.
     */
    public interface Segment extends MappingNode {
        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Creates an empty segment with no fields, no child segments and no attributes set. An
             * empty segment is not yet complete, because segcode and xmltag are still absent until
             * they are set.
             */
            public static Segment newInstance() {
                return (Segment) XmlBeans.getContextTypeLoader().newInstance(SegmentDocument.Segment.type, null);
            }

            public static Segment newInstance(XmlOptions options) {
                return (Segment) XmlBeans.getContextTypeLoader().newInstance(SegmentDocument.Segment.type, options);
            }

            /**
             * The private constructor prevents instances, so use the static methods only.
             */
            private Factory() {
            } // No instance of this class allowed
        }

        /**
         * Gets array of all "field" elements
         */
        FieldDocument.Field[] getFieldArray();

        /**
         * Gets ith "field" element
         */
        FieldDocument.Field getFieldArray(int i);

        /**
         * Returns number of "field" element
         */
        int sizeOfFieldArray();

        /**
         * Sets array of all "field" element
         */
        void setFieldArray(FieldDocument.Field[] fieldArray);

        /**
         * Sets ith "field" element
         */
        void setFieldArray(int i, FieldDocument.Field field);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "field" element
         */
        FieldDocument.Field insertNewField(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "field" element
         */
        FieldDocument.Field addNewField();

        /**
         * Removes the ith "field" element
         */
        void removeField(int i);

        /**
         * Gets array of all "segment" elements
         */
        SegmentDocument.Segment[] getSegmentArray();

        /**
         * Gets ith "segment" element
         */
        SegmentDocument.Segment getSegmentArray(int i);

        /**
         * Returns number of "segment" element
         */
        int sizeOfSegmentArray();

        /**
         * Sets array of all "segment" element
         */
        void setSegmentArray(SegmentDocument.Segment[] segmentArray);

        /**
         * Sets ith "segment" element
         */
        void setSegmentArray(int i, SegmentDocument.Segment segment);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "segment" element
         */
        SegmentDocument.Segment insertNewSegment(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "segment" element
         */
        SegmentDocument.Segment addNewSegment();

        /**
         * Removes the ith "segment" element
         */
        void removeSegment(int i);

        /**
         * Gets the "minOccurs" attribute
         */
        int getMinOccurs();

        /**
         * Gets (as xml) the "minOccurs" attribute
         */
        XmlInt xgetMinOccurs();

        /**
         * True if has "minOccurs" attribute
         */
        boolean isSetMinOccurs();

        /**
         * Sets the "minOccurs" attribute
         */
        void setMinOccurs(int minOccurs);

        /**
         * Sets (as xml) the "minOccurs" attribute
         */
        void xsetMinOccurs(XmlInt minOccurs);

        /**
         * Unsets the "minOccurs" attribute
         */
        void unsetMinOccurs();

        /**
         * Gets the "maxOccurs" attribute
         */
        int getMaxOccurs();

        /**
         * Gets (as xml) the "maxOccurs" attribute
         */
        XmlInt xgetMaxOccurs();

        /**
         * True if has "maxOccurs" attribute
         */
        boolean isSetMaxOccurs();

        /**
         * Sets the "maxOccurs" attribute
         */
        void setMaxOccurs(int maxOccurs);

        /**
         * Sets (as xml) the "maxOccurs" attribute
         */
        void xsetMaxOccurs(XmlInt maxOccurs);

        /**
         * Unsets the "maxOccurs" attribute
         */
        void unsetMaxOccurs();

        /**
         * Gets the "segcode" attribute
         */
        String getSegcode();

        /**
         * Gets (as xml) the "segcode" attribute
         */
        XmlString xgetSegcode();

        /**
         * Sets the "segcode" attribute
         */
        void setSegcode(String segcode);

        /**
         * Sets (as xml) the "segcode" attribute
         */
        void xsetSegcode(XmlString segcode);

        /**
         * Segment extends MappingNode, so each segment also carries the xmltag attribute. Segments
         * can contain further segments through the segment array accessors, which makes the
         * structure recursive to any depth. This handle must match the compiled type system.
         */
        static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("segmentb0beelemtype");
    }

    /**
     * This is the document type, whose root is a single segment element. SegmentDocument.Factory
     * parses against it, while Segment.Factory only creates bare element values.
     */
    static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("segment08fddoctype");
}
