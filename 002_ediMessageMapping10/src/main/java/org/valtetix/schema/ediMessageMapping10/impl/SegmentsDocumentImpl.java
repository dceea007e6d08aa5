/*
 * Gives typed, locked access to a segments document and to the repeating segment children of its
 * segments element. The outer class holds at most one segments child through a find-first getter,
 * a create-or-update setter and an always-append addNew method. The nested class inherits the
 * xmltag attribute from the mapping node class and adds list-style access to segments by index:
 * read, count, replace one or all, insert, append and remove. Each method locks the document's
 * monitor and checks attachment before it reads or writes the store.
 */
package org.valtetix.schema.ediMessageMapping10.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.valtetix.schema.ediMessageMapping10.SegmentDocument;
import org.valtetix.schema.ediMessageMapping10.SegmentsDocument;

/**
 * An XML segments(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
 * <p/>
 * This is a complex type.
 */
public class SegmentsDocumentImpl extends XmlComplexContentImpl implements SegmentsDocument
{
    /**
     * Matches the segments element only in the edimap mapping namespace; the same name with no
     * namespace is not found.
     */
    private static final QName SEGMENTS$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "segments");

    public SegmentsDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "segments" element
     */
    public SegmentsDocument.Segments getSegments()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SegmentsDocument.Segments target = null;
            target = (SegmentsDocument.Segments) get_store().find_element_user(SEGMENTS$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "segments" element
     */
    public void setSegments(SegmentsDocument.Segments segments)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SegmentsDocument.Segments target = null;
            target = (SegmentsDocument.Segments) get_store().find_element_user(SEGMENTS$0, 0);
            if (target == null)
            {
                target = (SegmentsDocument.Segments) get_store().add_element_user(SEGMENTS$0);
            }
            target.set(segments);
        }
    }

    /**
     * Appends and returns a new empty "segments" element
     */
    public SegmentsDocument.Segments addNewSegments()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SegmentsDocument.Segments target = null;
            target = (SegmentsDocument.Segments) get_store().add_element_user(SEGMENTS$0);
            return target;
        }
    }

    /**
     * An XML segments(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
     * <p/>
     * This is a complex type.
     */
    public static class SegmentsImpl extends org.valtetix.schema.ediMessageMapping10.impl.MappingNodeImpl implements SegmentsDocument.Segments
    {
        /**
         * Child segment elements are looked up by this qualified name, so segments in another
         * namespace are neither counted nor returned.
         */
        private static final QName SEGMENT$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "segment");

        public SegmentsImpl(SchemaType sType)
        {
            super(sType);
        }

        /**
         * Gets array of all "segment" elements
         */
        public SegmentDocument.Segment[] getSegmentArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // The store first fills a list, which is then copied into an array of exactly its
                // size. A segments element with no segment children yields an empty array, not
                // null, and the array does not follow later changes to the document.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(SEGMENT$0, targetList);
                SegmentDocument.Segment[] result = new SegmentDocument.Segment[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }

        /**
         * Gets ith "segment" element
         */
        public SegmentDocument.Segment getSegmentArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SegmentDocument.Segment target = null;
                target = (SegmentDocument.Segment) get_store().find_element_user(SEGMENT$0, i);
                // The store returns null past the last segment, which becomes an
                // IndexOutOfBoundsException. With two segments, index 1 gives the second and index
                // 2 throws.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }

        /**
         * Returns number of "segment" element
         */
        public int sizeOfSegmentArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts only segment children, not other elements or attributes, so it matches
                // the length of getSegmentArray().
                return get_store().count_elements(SEGMENT$0);
            }
        }

        /**
         * Sets array of all "segment" element
         */
        public void setSegmentArray(SegmentDocument.Segment[] segmentArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Replaces the whole set of segment children in one call, so that they match the
                // given array in order and number.
                arraySetterHelper(segmentArray, SEGMENT$0);
            }
        }

        /**
         * Sets ith "segment" element
         */
        public void setSegmentArray(int i, SegmentDocument.Segment segment)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SegmentDocument.Segment target = null;
                target = (SegmentDocument.Segment) get_store().find_element_user(SEGMENT$0, i);
                // Unlike the single-element setters, this never creates a missing element: it can
                // overwrite only a segment that already exists at index i.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(segment);
            }
        }

        /**
         * Inserts and returns a new empty value (as xml) as the ith "segment" element
         */
        public SegmentDocument.Segment insertNewSegment(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SegmentDocument.Segment target = null;
                // The new empty segment takes position i, and the segments that were at i and
                // after move one place up.
                target = (SegmentDocument.Segment) get_store().insert_element_user(SEGMENT$0, i);
                return target;
            }
        }

        /**
         * Appends and returns a new empty value (as xml) as the last "segment" element
         */
        public SegmentDocument.Segment addNewSegment()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SegmentDocument.Segment target = null;
                // Always goes to the end, after all existing segment children.
                target = (SegmentDocument.Segment) get_store().add_element_user(SEGMENT$0);
                return target;
            }
        }

        /**
         * Removes the ith "segment" element
         */
        public void removeSegment(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later segments move down one index, so index values held from before the removal
                // point one place too far.
                get_store().remove_element(SEGMENT$0, i);
            }
        }
    }
}
