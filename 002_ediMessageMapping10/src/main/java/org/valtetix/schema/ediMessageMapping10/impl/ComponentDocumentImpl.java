/*
 * Binds the component element of the EDI message mapping schema to objects backed by an XmlBeans
 * store. The outer class wraps a document whose root is one component element and offers get, set
 * and append access to it. The nested ComponentImpl is that element itself and manages its ordered
 * list of sub-component children. Every accessor takes the object's monitor and checks that the
 * object is still attached to its document. It then reads or edits the store by qualified element
 * name, so calls through the same monitor are serialized and edits appear at once in the
 * underlying XML.
 */
package org.valtetix.schema.ediMessageMapping10.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.valtetix.schema.ediMessageMapping10.ComponentDocument;
import org.valtetix.schema.ediMessageMapping10.SubComponentDocument;

/**
 * An XML component(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
 * <p/>
 * This is a complex type.
 */
public class ComponentDocumentImpl extends XmlComplexContentImpl implements ComponentDocument
{
    /**
     * Qualified name used to find, add and count the root component child in the store; the
     * namespace must match the schema exactly or lookups find nothing.
     */
    private static final QName COMPONENT$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "component");

    public ComponentDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "component" element
     */
    public ComponentDocument.Component getComponent()
    {
        synchronized (monitor())
        {
            // check_orphaned throws if this object has been detached from its document, so a stale
            // reference cannot read or write the store.
            check_orphaned();
            ComponentDocument.Component target = null;
            // Index 0 asks for the first component child; with none present the store returns null
            // and so does this getter.
            target = (ComponentDocument.Component) get_store().find_element_user(COMPONENT$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "component" element
     */
    public void setComponent(ComponentDocument.Component component)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ComponentDocument.Component target = null;
            target = (ComponentDocument.Component) get_store().find_element_user(COMPONENT$0, 0);
            if (target == null)
            {
                // Creates the child only when it is missing, so repeated calls overwrite the one
                // component instead of adding more.
                target = (ComponentDocument.Component) get_store().add_element_user(COMPONENT$0);
            }
            // set copies the argument's content into the child held by this document rather than
            // attaching the argument object itself.
            target.set(component);
        }
    }

    /**
     * Appends and returns a new empty "component" element
     */
    public ComponentDocument.Component addNewComponent()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ComponentDocument.Component target = null;
            // Always appends, even if a component already exists; after two calls the document
            // holds two children and getComponent still returns the first.
            target = (ComponentDocument.Component) get_store().add_element_user(COMPONENT$0);
            return target;
        }
    }

    /**
     * An XML component(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
     * <p/>
     * This is a complex type.
     */
    public static class ComponentImpl extends org.valtetix.schema.ediMessageMapping10.impl.MappingNodeImpl implements ComponentDocument.Component
    {
        /**
         * Name under which sub-component children are stored; every index in the methods below
         * counts only children with this name.
         */
        private static final QName SUBCOMPONENT$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "sub-component");

        public ComponentImpl(SchemaType sType)
        {
            super(sType);
        }

        /**
         * Gets array of all "sub-component" elements
         */
        public SubComponentDocument.SubComponent[] getSubComponentArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Collects every sub-component child in document order into a temporary list, then
                // copies it into an array of exactly that size. The result is a snapshot: later
                // adds or removes do not change its length, though its entries are the live child
                // objects.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(SUBCOMPONENT$0, targetList);
                SubComponentDocument.SubComponent[] result = new SubComponentDocument.SubComponent[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }

        /**
         * Gets ith "sub-component" element
         */
        public SubComponentDocument.SubComponent getSubComponentArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SubComponentDocument.SubComponent target = null;
                // The store returns null for an index at or past the end; for a component with 2
                // sub-components, i = 2 gives null and the exception below.
                target = (SubComponentDocument.SubComponent) get_store().find_element_user(SUBCOMPONENT$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }

        /**
         * Returns number of "sub-component" element
         */
        public int sizeOfSubComponentArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts the stored children on each call rather than caching, so it always
                // reflects the latest adds and removes.
                return get_store().count_elements(SUBCOMPONENT$0);
            }
        }

        /**
         * Sets array of all "sub-component" element
         */
        public void setSubComponentArray(SubComponentDocument.SubComponent[] subComponentArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // arraySetterHelper makes the sub-component children match the given array, adding
                // or removing children where the lengths differ and copying each entry into place.
                arraySetterHelper(subComponentArray, SUBCOMPONENT$0);
            }
        }

        /**
         * Sets ith "sub-component" element
         */
        public void setSubComponentArray(int i, SubComponentDocument.SubComponent subComponent)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SubComponentDocument.SubComponent target = null;
                // Replacing by index requires the slot to exist already; use addNewSubComponent or
                // insertNewSubComponent to grow the list.
                target = (SubComponentDocument.SubComponent) get_store().find_element_user(SUBCOMPONENT$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(subComponent);
            }
        }

        /**
         * Inserts and returns a new empty value (as xml) as the ith "sub-component" element
         */
        public SubComponentDocument.SubComponent insertNewSubComponent(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SubComponentDocument.SubComponent target = null;
                // The new empty child is placed at position i among the sub-components, pushing
                // the former ith child and all later ones up by one.
                target = (SubComponentDocument.SubComponent) get_store().insert_element_user(SUBCOMPONENT$0, i);
                return target;
            }
        }

        /**
         * Appends and returns a new empty value (as xml) as the last "sub-component" element
         */
        public SubComponentDocument.SubComponent addNewSubComponent()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SubComponentDocument.SubComponent target = null;
                // Appends after the last sub-component; the returned object is live, so filling it
                // in edits the document directly.
                target = (SubComponentDocument.SubComponent) get_store().add_element_user(SUBCOMPONENT$0);
                return target;
            }
        }

        /**
         * Removes the ith "sub-component" element
         */
        public void removeSubComponent(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later sub-components shift down by one, so removing by ascending index in a loop
                // skips every other element; remove from the highest index down instead.
                get_store().remove_element(SUBCOMPONENT$0, i);
            }
        }
    }
}
