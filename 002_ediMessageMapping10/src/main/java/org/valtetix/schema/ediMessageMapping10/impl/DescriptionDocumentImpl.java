/*
 * Implements the description document on an XmlBeans complex-content store, locating its root
 * child by qualified name. Every accessor locks the store's monitor and checks that this object is
 * still attached before touching the store. The getter and setter act on the first description
 * child, and the adder appends another one.
 */
package org.valtetix.schema.ediMessageMapping10.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.valtetix.schema.ediMessageMapping10.DescriptionDocument;

/**
 * An XML description(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
 * <p/>
 * This is a complex type.
 */
public class DescriptionDocumentImpl extends XmlComplexContentImpl implements DescriptionDocument
{
    /**
     * Namespace-qualified element name that all three accessors use to find or add the description
     * element in the store.
     */
    private static final QName DESCRIPTION$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "description");

    /**
     * Receives its schema type from the loader that creates it, which tells the base store what
     * content it holds.
     */
    public DescriptionDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "description" element
     */
    public DescriptionDocument.Description getDescription()
    {
        // Synchronizes on the monitor shared by the whole XML tree, so concurrent access to the
        // same document is serialized.
        synchronized (monitor())
        {
            // Throws if this object has been disconnected from its store, so no stale data is
            // read.
            check_orphaned();
            DescriptionDocument.Description target = null;
            // Looks up the first description child by name. Null means the document has no such
            // element yet.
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
            target = (DescriptionDocument.Description) get_store().find_element_user(DESCRIPTION$0, 0);
            // If no element is present the setter appends one first, so setDescription also works
            // on an empty document.
            if (target == null)
            {
                target = (DescriptionDocument.Description) get_store().add_element_user(DESCRIPTION$0);
            }
            // Copies the given value's content into the stored element rather than adopting the
            // argument object itself.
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
            // Always adds a new child, even if a description element is already present, and
            // returns it empty.
            target = (DescriptionDocument.Description) get_store().add_element_user(DESCRIPTION$0);
            return target;
        }
    }

    /**
     * An XML description(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
     * <p/>
     * This is a complex type.
     */
    public static class DescriptionImpl extends XmlComplexContentImpl implements DescriptionDocument.Description
    {
        /**
         * Element implementation with no members beyond its constructor. It inherits all behaviour
         * from the complex-content base.
         */
        public DescriptionImpl(SchemaType sType)
        {
            super(sType);
        }
    }
}
