/*
 * Reads and writes the unqualified xmltag attribute of a mapping node, stored in an XMLBeans
 * store. getXmltag and setXmltag work with plain strings; xgetXmltag and xsetXmltag work with the
 * typed XmlString value. Every call locks the document's monitor and checks that the node is still
 * attached. The segments type in this package extends this class and inherits the attribute from
 * it.
 */
package org.valtetix.schema.ediMessageMapping10.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.valtetix.schema.ediMessageMapping10.MappingNode;

/**
 * An XML mappingNode(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
 * <p/>
 * This is a complex type.
 */
public class MappingNodeImpl extends XmlComplexContentImpl implements MappingNode
{
    /**
     * The empty namespace matches an xmltag attribute written without a prefix, as in
     * xmltag='Order'; a prefixed attribute would not be found.
     */
    private static final QName XMLTAG$0 = new QName("", "xmltag");

    public MappingNodeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "xmltag" attribute
     */
    public String getXmltag()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(XMLTAG$0);
            // A missing attribute gives null here, not an empty string. Callers therefore tell
            // "absent" apart from xmltag=''.
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "xmltag" attribute
     */
    public XmlString xgetXmltag()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Returns the stored typed value itself, or null when the attribute is absent; no
            // value is created by this read.
            target = (XmlString) get_store().find_attribute_user(XMLTAG$0);
            return target;
        }
    }

    /**
     * Sets the "xmltag" attribute
     */
    public void setXmltag(String xmltag)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(XMLTAG$0);
            // The first set creates the attribute, and later sets overwrite the same one, so a
            // node never ends up with two xmltag attributes.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(XMLTAG$0);
            }
            target.setStringValue(xmltag);
        }
    }

    /**
     * Sets (as xml) the "xmltag" attribute
     */
    public void xsetXmltag(XmlString xmltag)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_attribute_user(XMLTAG$0);
            if (target == null)
            {
                target = (XmlString) get_store().add_attribute_user(XMLTAG$0);
            }
            target.set(xmltag);
        }
    }
}
