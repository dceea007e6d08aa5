/*
 * Implements the delimiters document on an XmlBeans complex-content store, reaching its root child
 * by qualified name. Each accessor takes the store's monitor and checks the object is still
 * attached before touching the store. The getter and setter work on the first matching child,
 * while the adder always appends a new one.
 */
package org.valtetix.schema.ediMessageMapping10.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.valtetix.schema.ediMessageMapping10.DelimitersDocument;

/**
 * An XML delimiters(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
 * <p/>
 * This is a complex type.
 */
public class DelimitersDocumentImpl extends XmlComplexContentImpl implements DelimitersDocument
{
    /**
     * Qualified name, namespace plus local name, that every accessor uses to find or create the
     * root element in the store.
     */
    private static final QName DELIMITERS$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "delimiters");

    /**
     * The type comes from the loader that creates this object, so the store knows which schema
     * type it holds.
     */
    public DelimitersDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "delimiters" element
     */
    public DelimitersDocument.Delimiters getDelimiters()
    {
        // Locks the store's shared monitor so concurrent readers and writers of the same XML tree
        // do not interleave.
        synchronized (monitor())
        {
            // Fails fast if this object has been detached from its store, before any store access
            // is attempted.
            check_orphaned();
            DelimitersDocument.Delimiters target = null;
            // Index 0 picks the first delimiters child. The result is null when the document has
            // none yet.
            target = (DelimitersDocument.Delimiters) get_store().find_element_user(DELIMITERS$0, 0);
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
            target = (DelimitersDocument.Delimiters) get_store().find_element_user(DELIMITERS$0, 0);
            // With no existing element the setter first appends one, so calling set on an empty
            // document still produces a root.
            if (target == null)
            {
                target = (DelimitersDocument.Delimiters) get_store().add_element_user(DELIMITERS$0);
            }
            // Copies the argument's content into the stored element instead of linking the
            // argument object into the tree.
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
            // Appends without looking for an existing delimiters child, unlike setDelimiters,
            // which reuses the first one.
            target = (DelimitersDocument.Delimiters) get_store().add_element_user(DELIMITERS$0);
            return target;
        }
    }

    /**
     * An XML delimiters(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
     * <p/>
     * This is a complex type.
     */
    public static class DelimitersImpl extends XmlComplexContentImpl implements DelimitersDocument.Delimiters
    {
        /**
         * Element implementation with no accessors of its own. All of its behaviour comes from the
         * inherited complex-content base.
         */
        public DelimitersImpl(SchemaType sType)
        {
            super(sType);
        }
    }
}
