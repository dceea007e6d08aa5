/*
 * Binds the sub-component element of the EDI message mapping schema to an XmlBeans store.
 * SubComponentDocumentImpl wraps a document whose root is one sub-component and gives get, set and
 * append access to it. Each call holds the object's monitor and first checks that the object is
 * still attached. The nested SubComponentImpl declares no accessors of its own, so everything it
 * offers comes from MappingNodeImpl.
 */
package org.valtetix.schema.ediMessageMapping10.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.valtetix.schema.ediMessageMapping10.SubComponentDocument;

/**
 * An XML sub-component(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
 * <p/>
 * This is a complex type.
 */
public class SubComponentDocumentImpl extends XmlComplexContentImpl implements SubComponentDocument
{
    /**
     * Qualified name of the root sub-component element, including the hyphen, which must match the
     * schema exactly.
     */
    private static final QName SUBCOMPONENT$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "sub-component");

    public SubComponentDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "sub-component" element
     */
    public SubComponentDocument.SubComponent getSubComponent()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SubComponentDocument.SubComponent target = null;
            // Reads only the first sub-component child; null when there is none.
            target = (SubComponentDocument.SubComponent) get_store().find_element_user(SUBCOMPONENT$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "sub-component" element
     */
    public void setSubComponent(SubComponentDocument.SubComponent subComponent)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SubComponentDocument.SubComponent target = null;
            target = (SubComponentDocument.SubComponent) get_store().find_element_user(SUBCOMPONENT$0, 0);
            if (target == null)
            {
                // Added only when absent, so repeated calls overwrite the one root child.
                target = (SubComponentDocument.SubComponent) get_store().add_element_user(SUBCOMPONENT$0);
            }
            target.set(subComponent);
        }
    }

    /**
     * Appends and returns a new empty "sub-component" element
     */
    public SubComponentDocument.SubComponent addNewSubComponent()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SubComponentDocument.SubComponent target = null;
            // Appends unconditionally; a second call yields two children, and getSubComponent
            // returns the first.
            target = (SubComponentDocument.SubComponent) get_store().add_element_user(SUBCOMPONENT$0);
            return target;
        }
    }

    /**
     * An XML sub-component(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
     * <p/>
     * This is a complex type.
     */
    public static class SubComponentImpl extends org.valtetix.schema.ediMessageMapping10.impl.MappingNodeImpl implements SubComponentDocument.SubComponent
    {
        /**
         * Passes the schema type on to MappingNodeImpl; this class has no other members.
         */
        public SubComponentImpl(SchemaType sType)
        {
            super(sType);
        }
    }
}
