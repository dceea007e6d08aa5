/*
 * Gives typed, locked access to an edimap XML document, held in an XMLBeans store, and to the
 * edimap element's description, delimiters and segments children. Each child has three methods: a
 * getter that returns the first matching element or null, a setter that copies a value into that
 * element and creates it first if absent, and an addNew method that always appends a fresh empty
 * element. Every call locks the document's monitor and checks that the node is still attached
 * before it touches the store. Both classes keep no state of their own: all content lives in the
 * store.
 */
package org.valtetix.schema.ediMessageMapping10.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.valtetix.schema.ediMessageMapping10.DelimitersDocument;
import org.valtetix.schema.ediMessageMapping10.DescriptionDocument;
import org.valtetix.schema.ediMessageMapping10.EdimapDocument;
import org.valtetix.schema.ediMessageMapping10.SegmentsDocument;

/**
 * An XML edimap(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
 * <p/>
 * This is a complex type.
 */
public class EdimapDocumentImpl extends XmlComplexContentImpl implements EdimapDocument
{
    /**
     * Element names are matched by namespace and local name together, so an edimap element in
     * another namespace or with no namespace is not found by these accessors.
     */
    private static final QName EDIMAP$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "edimap");

    public EdimapDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "edimap" element
     */
    public EdimapDocument.Edimap getEdimap()
    {
        // The monitor is shared with the rest of the store, so calls made on different nodes of
        // one document from several threads run one at a time.
        synchronized (monitor())
        {
            // Fails here, before the store is read, when this object has been detached from its
            // document, for example after its element was removed or replaced.
            check_orphaned();
            EdimapDocument.Edimap target = null;
            // Index 0 asks for the first edimap child. The store gives null when there is none, so
            // a fresh empty document returns null from this getter.
            target = (EdimapDocument.Edimap) get_store().find_element_user(EDIMAP$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "edimap" element
     */
    public void setEdimap(EdimapDocument.Edimap edimap)
    {
        synchronized (monitor())
        {
            check_orphaned();
            EdimapDocument.Edimap target = null;
            target = (EdimapDocument.Edimap) get_store().find_element_user(EDIMAP$0, 0);
            // The setter works as a create-or-update: with no edimap present it appends one, and
            // otherwise it overwrites the first one in place, so repeated calls never add a second
            // element.
            if (target == null)
            {
                target = (EdimapDocument.Edimap) get_store().add_element_user(EDIMAP$0);
            }
            // Copies the argument's content into the stored element; the argument itself is not
            // attached, so later changes to it do not reach this document.
            target.set(edimap);
        }
    }

    /**
     * Appends and returns a new empty "edimap" element
     */
    public EdimapDocument.Edimap addNewEdimap()
    {
        synchronized (monitor())
        {
            check_orphaned();
            EdimapDocument.Edimap target = null;
            // Appends with no look for an existing element. A second call therefore adds a second
            // edimap, while getEdimap keeps returning the first one.
            target = (EdimapDocument.Edimap) get_store().add_element_user(EDIMAP$0);
            return target;
        }
    }

    /**
     * An XML edimap(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
     * <p/>
     * This is a complex type.
     */
    public static class EdimapImpl extends XmlComplexContentImpl implements EdimapDocument.Edimap
    {
        /**
         * The three child names used by the edimap element's accessors below; they share the
         * namespace of the outer document's edimap name.
         */
        private static final QName DESCRIPTION$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "description");
        private static final QName DELIMITERS$2 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "delimiters");
        private static final QName SEGMENTS$4 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "segments");

        public EdimapImpl(SchemaType sType)
        {
            super(sType);
        }

        /**
         * Gets the "description" element
         */
        public DescriptionDocument.Description getDescription()
        {
            // Each accessor of the nested class follows the outer class's pattern: lock the
            // monitor, check attachment, then find or add in the store.
            synchronized (monitor())
            {
                check_orphaned();
                DescriptionDocument.Description target = null;
                target = (DescriptionDocument.Description) get_store().find_element_user(DESCRIPTION$0, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }

        /**
         * Sets the "description" element
         */
        public void setDescription(DescriptionDocument.Description description)
        {
            synchronized (monitor())
            {
                check_orphaned();
                DescriptionDocument.Description target = null;
                // A description that is already present is updated in place; only when it is
                // missing is a new one appended at the end of the edimap's children.
                target = (DescriptionDocument.Description) get_store().find_element_user(DESCRIPTION$0, 0);
                if (target == null)
                {
                    target = (DescriptionDocument.Description) get_store().add_element_user(DESCRIPTION$0);
                }
                target.set(description);
            }
        }

        /**
         * Appends and returns a new empty "description" element
         */
        public DescriptionDocument.Description addNewDescription()
        {
            synchronized (monitor())
            {
                check_orphaned();
                DescriptionDocument.Description target = null;
                // Like addNewEdimap, this always appends, so calling it after setDescription or a
                // parse that found a description leaves two description elements.
                target = (DescriptionDocument.Description) get_store().add_element_user(DESCRIPTION$0);
                return target;
            }
        }

        /**
         * Gets the "delimiters" element
         */
        public DelimitersDocument.Delimiters getDelimiters()
        {
            synchronized (monitor())
            {
                check_orphaned();
                DelimitersDocument.Delimiters target = null;
                target = (DelimitersDocument.Delimiters) get_store().find_element_user(DELIMITERS$2, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }

        /**
         * Sets the "delimiters" element
         */
        public void setDelimiters(DelimitersDocument.Delimiters delimiters)
        {
            synchronized (monitor())
            {
                check_orphaned();
                DelimitersDocument.Delimiters target = null;
                target = (DelimitersDocument.Delimiters) get_store().find_element_user(DELIMITERS$2, 0);
                if (target == null)
                {
                    target = (DelimitersDocument.Delimiters) get_store().add_element_user(DELIMITERS$2);
                }
                target.set(delimiters);
            }
        }

        /**
         * Appends and returns a new empty "delimiters" element
         */
        public DelimitersDocument.Delimiters addNewDelimiters()
        {
            synchronized (monitor())
            {
                check_orphaned();
                DelimitersDocument.Delimiters target = null;
                target = (DelimitersDocument.Delimiters) get_store().add_element_user(DELIMITERS$2);
                return target;
            }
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
                // Returns null when the edimap has no segments child, so callers walking a parsed
                // map must check for null before reading segment data.
                target = (SegmentsDocument.Segments) get_store().find_element_user(SEGMENTS$4, 0);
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
                target = (SegmentsDocument.Segments) get_store().find_element_user(SEGMENTS$4, 0);
                if (target == null)
                {
                    target = (SegmentsDocument.Segments) get_store().add_element_user(SEGMENTS$4);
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
                // The returned element is empty and already attached, so attributes and segments
                // set on it go straight into this document.
                target = (SegmentsDocument.Segments) get_store().add_element_user(SEGMENTS$4);
                return target;
            }
        }
    }
}
