/*
 * Maps the field element of the EDI message mapping schema onto an XmlBeans store.
 * FieldDocumentImpl wraps a document whose root is a single field element. Its nested FieldImpl is
 * that element and keeps an ordered list of component children, each typed as
 * ComponentDocument.Component. Each method locks the object's monitor, rejects use of a detached
 * object, and then works on the store by qualified name, keeping the Java view and the XML in
 * step.
 */
package org.valtetix.schema.ediMessageMapping10.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.valtetix.schema.ediMessageMapping10.ComponentDocument;
import org.valtetix.schema.ediMessageMapping10.FieldDocument;

/**
 * An XML field(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
 * <p/>
 * This is a complex type.
 */
public class FieldDocumentImpl extends XmlComplexContentImpl implements FieldDocument
{
    /**
     * Qualified name of the root field element; it must match the schema namespace exactly for
     * lookups to succeed.
     */
    private static final QName FIELD$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "field");

    public FieldDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "field" element
     */
    public FieldDocument.Field getField()
    {
        synchronized (monitor())
        {
            // Throws if this object has been detached from its document, before any store access.
            check_orphaned();
            FieldDocument.Field target = null;
            // Only the first field child is considered; with none stored the getter returns null.
            target = (FieldDocument.Field) get_store().find_element_user(FIELD$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "field" element
     */
    public void setField(FieldDocument.Field field)
    {
        synchronized (monitor())
        {
            check_orphaned();
            FieldDocument.Field target = null;
            target = (FieldDocument.Field) get_store().find_element_user(FIELD$0, 0);
            if (target == null)
            {
                // Adds the field only when absent, so calling the setter again overwrites rather
                // than duplicates.
                target = (FieldDocument.Field) get_store().add_element_user(FIELD$0);
            }
            // Copies the argument's content into the stored child.
            target.set(field);
        }
    }

    /**
     * Appends and returns a new empty "field" element
     */
    public FieldDocument.Field addNewField()
    {
        synchronized (monitor())
        {
            check_orphaned();
            FieldDocument.Field target = null;
            // Appends unconditionally; a second call leaves two field children, of which getField
            // sees only the first.
            target = (FieldDocument.Field) get_store().add_element_user(FIELD$0);
            return target;
        }
    }

    /**
     * An XML field(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
     * <p/>
     * This is a complex type.
     */
    public static class FieldImpl extends org.valtetix.schema.ediMessageMapping10.impl.MappingNodeImpl implements FieldDocument.Field
    {
        /**
         * Component children are looked up under this name, so indices count component children
         * only.
         */
        private static final QName COMPONENT$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "component");

        public FieldImpl(SchemaType sType)
        {
            super(sType);
        }

        /**
         * Gets array of all "component" elements
         */
        public ComponentDocument.Component[] getComponentArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Gathers all component children in document order and copies them into an array
                // sized to match. The array is a snapshot whose length is fixed, but its entries
                // are the live children.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(COMPONENT$0, targetList);
                ComponentDocument.Component[] result = new ComponentDocument.Component[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }

        /**
         * Gets ith "component" element
         */
        public ComponentDocument.Component getComponentArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                ComponentDocument.Component target = null;
                // A null result means i is at or past the end; with 3 components, i = 3 raises
                // IndexOutOfBoundsException.
                target = (ComponentDocument.Component) get_store().find_element_user(COMPONENT$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }

        /**
         * Returns number of "component" element
         */
        public int sizeOfComponentArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Live count from the store, recomputed on every call.
                return get_store().count_elements(COMPONENT$0);
            }
        }

        /**
         * Sets array of all "component" element
         */
        public void setComponentArray(ComponentDocument.Component[] componentArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Reshapes the component children to match the array, adding or removing children
                // as needed and copying each entry in turn.
                arraySetterHelper(componentArray, COMPONENT$0);
            }
        }

        /**
         * Sets ith "component" element
         */
        public void setComponentArray(int i, ComponentDocument.Component component)
        {
            synchronized (monitor())
            {
                check_orphaned();
                ComponentDocument.Component target = null;
                // The slot must already exist; this never grows the list.
                target = (ComponentDocument.Component) get_store().find_element_user(COMPONENT$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(component);
            }
        }

        /**
         * Inserts and returns a new empty value (as xml) as the ith "component" element
         */
        public ComponentDocument.Component insertNewComponent(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                ComponentDocument.Component target = null;
                // Places the new empty child at position i among the components; the former ith
                // child and those after it move up one.
                target = (ComponentDocument.Component) get_store().insert_element_user(COMPONENT$0, i);
                return target;
            }
        }

        /**
         * Appends and returns a new empty value (as xml) as the last "component" element
         */
        public ComponentDocument.Component addNewComponent()
        {
            synchronized (monitor())
            {
                check_orphaned();
                ComponentDocument.Component target = null;
                // Appends after the last component and returns the live new child for the caller
                // to fill.
                target = (ComponentDocument.Component) get_store().add_element_user(COMPONENT$0);
                return target;
            }
        }

        /**
         * Removes the ith "component" element
         */
        public void removeComponent(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Children after i shift down by one, so index-based loops that remove must run
                // from the end.
                get_store().remove_element(COMPONENT$0, i);
            }
        }
    }
}
