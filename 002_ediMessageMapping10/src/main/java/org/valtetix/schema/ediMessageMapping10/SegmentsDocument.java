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
 * A document containing one segments(@http://www.valtetix.org/schema/edi-message-mapping-1.0) element.
 *
 * This is a complex type.
 */
public interface SegmentsDocument extends XmlObject {
    /**
     * The handle is looked up in the compiled type system when this interface is first
     * initialised. Every factory method below passes this type, so the handle and the
     * TypeSystemHolder import must stay matched to that type system.
     */
    public static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("segmentsb31edoctype");

    /**
     * Gets the "segments" element
     */
    org.valtetix.schema.ediMessageMapping10.SegmentsDocument.Segments getSegments();

    /**
     * Sets the "segments" element
     */
    void setSegments(org.valtetix.schema.ediMessageMapping10.SegmentsDocument.Segments segments);

    /**
     * Appends and returns a new empty "segments" element
     */
    org.valtetix.schema.ediMessageMapping10.SegmentsDocument.Segments addNewSegments();

    /**
     * A Factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
        /**
         * Creates an empty document with no segments element yet; call addNewSegments before
         * adding segments. It uses the thread's context type loader, so the type system must be
         * visible to that class loader.
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument newInstance() {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        /**
         * Null options give the same result as the no-argument form.
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument newInstance(XmlOptions options) {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Parses the XML text and returns a {@link org.valtetix.schema.ediMessageMapping10.SegmentsDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(String xmlAsString) throws XmlException {
            // The root element must be segments in the edi-message-mapping-1.0 namespace. If the
            // root is any other element, parse throws XmlException instead of returning an object
            // of another type, so this cast does not fail. Content below the root is not checked
            // against the schema until validate is called.
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        /**
         * Options change only how the text is loaded; null means defaults.
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Parses the file, reading in the whole file to account for indenting/entities/etc
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SegmentsDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(java.io.File file) throws XmlException, IOException {
            // The whole file is read before the document is returned; failures reading it surface
            // as IOException, while malformed or wrong-rooted XML surfaces as XmlException.
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(file, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(java.io.File file, XmlOptions options) throws XmlException, IOException {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(file, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Parses the document from a URL
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SegmentsDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(URL u) throws XmlException, IOException {
            // The loader opens and reads the URL itself, so network and file errors come back as
            // IOException.
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(u, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(u, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Parses the document from an InputStream
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SegmentsDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(java.io.InputStream is) throws XmlException, IOException {
            // The stream is read as bytes, so the XML declaration decides the character encoding.
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(is, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, IOException {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(is, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Parses the document from a Reader
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SegmentsDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(java.io.Reader r) throws XmlException, IOException {
            // A Reader has already decoded characters, so any encoding named in the XML
            // declaration is not used for decoding.
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(r, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, IOException {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(r, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Parses the document from an XMLStreamReader
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SegmentsDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(XMLStreamReader sr) throws XmlException {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(sr, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(sr, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Parses the document from a DOM document
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SegmentsDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(Node node) throws XmlException {
            // The node must carry a segments element as its document element, under the same root
            // rule as the text parsers.
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(node, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(Node node, XmlOptions options) throws XmlException {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(node, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Parses a fragment document from an XMLInputStream
         * and returns a {@link org.valtetix.schema.ediMessageMapping10.SegmentsDocument}
         */
        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            // This takes XmlBeans' own XMLInputStream, not the javax.xml.stream reader above. Read
            // errors come as the XMLStreamException from the XmlBeans package, not the javax one.
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(xis, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument) XmlBeans.getContextTypeLoader().parse(xis, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Builds no object. It returns a wrapping stream that checks events against this document
         * type as they pass through.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, org.valtetix.schema.ediMessageMapping10.SegmentsDocument.type, options);
        }

        /**
         * Factory holds only static methods, and the private constructor keeps it from being
         * instantiated.
         */
        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * An XML segments(@http://www.valtetix.org/schema/edi-message-mapping-1.0).
     *
     * This is a complex type.
     */
    public interface Segments extends MappingNode {
        /**
         * This is the element type, distinct from the document type above. Its factories create a
         * bare Segments that belongs to no document.
         */
        public static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("segmentsee5aelemtype");

        /**
         * Gets array of all "segment" elements
         */
        org.valtetix.schema.ediMessageMapping10.SegmentDocument.Segment[] getSegmentArray();

        /**
         * Gets ith "segment" element
         */
        org.valtetix.schema.ediMessageMapping10.SegmentDocument.Segment getSegmentArray(int i);

        /**
         * Returns number of "segment" element
         */
        int sizeOfSegmentArray();

        /**
         * Sets array of all "segment" element
         */
        void setSegmentArray(org.valtetix.schema.ediMessageMapping10.SegmentDocument.Segment[] segmentArray);

        /**
         * Sets ith "segment" element
         */
        void setSegmentArray(int i, org.valtetix.schema.ediMessageMapping10.SegmentDocument.Segment segment);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "segment" element
         */
        org.valtetix.schema.ediMessageMapping10.SegmentDocument.Segment insertNewSegment(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "segment" element
         */
        org.valtetix.schema.ediMessageMapping10.SegmentDocument.Segment addNewSegment();

        /**
         * Removes the ith "segment" element
         */
        void removeSegment(int i);

        /**
         * A Factory class with static methods for creating instances
         * of this type.
         */

        public static final class Factory {
            /**
             * No parse methods exist for this nested type; parse a SegmentsDocument and call
             * getSegments instead. Attach a Segments built here through setSegments on a document.
             */
            public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument.Segments newInstance() {
                return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument.Segments) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.SegmentsDocument.Segments.type, null);
            }

            public static org.valtetix.schema.ediMessageMapping10.SegmentsDocument.Segments newInstance(XmlOptions options) {
                return (org.valtetix.schema.ediMessageMapping10.SegmentsDocument.Segments) XmlBeans.getContextTypeLoader().newInstance(org.valtetix.schema.ediMessageMapping10.SegmentsDocument.Segments.type, options);
            }

            /**
             * Static methods only; the class cannot be instantiated.
             */
            private Factory() {
            } // No instance of this class allowed
        }
    }
}
