/*
 * Binds the segment element of the EDI message mapping schema to an XmlBeans store.
 * SegmentDocumentImpl wraps a document rooted at one segment. The nested SegmentImpl is the
 * segment itself, holding two independent ordered lists, field children and nested segment
 * children, plus minOccurs, maxOccurs and segcode attributes. Segments can therefore contain
 * segments, while fields lead on to components and sub-components through the sibling bindings.
 * Every accessor locks the monitor, checks the object is still attached, and reads or edits the
 * store by qualified name.
 */
package org.valtetix.schema.ediMessageMapping10.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.valtetix.schema.ediMessageMapping10.FieldDocument;
import org.valtetix.schema.ediMessageMapping10.SegmentDocument;

/**
 * An XML segment(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
 * <p/>
 * This is a complex type.
 */
public class SegmentDocumentImpl extends XmlComplexContentImpl implements SegmentDocument
{
    /**
     * Qualified name of the root segment element; lookups fail to match if the namespace differs
     * from the schema.
     */
    private static final QName SEGMENT$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "segment");

    public SegmentDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "segment" element
     */
    public SegmentDocument.Segment getSegment()
    {
        synchronized (monitor())
        {
            // Throws if this object has been detached from its document.
            check_orphaned();
            SegmentDocument.Segment target = null;
            // Only the first segment child counts; with none stored the result is null.
            target = (SegmentDocument.Segment) get_store().find_element_user(SEGMENT$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "segment" element
     */
    public void setSegment(SegmentDocument.Segment segment)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SegmentDocument.Segment target = null;
            target = (SegmentDocument.Segment) get_store().find_element_user(SEGMENT$0, 0);
            if (target == null)
            {
                // Created only when missing, so the setter overwrites the single root segment
                // instead of adding another.
                target = (SegmentDocument.Segment) get_store().add_element_user(SEGMENT$0);
            }
            // Copies the argument's content into the stored child.
            target.set(segment);
        }
    }

    /**
     * Appends and returns a new empty "segment" element
     */
    public SegmentDocument.Segment addNewSegment()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SegmentDocument.Segment target = null;
            // Appends even when a root segment exists; getSegment then still returns the first
            // one.
            target = (SegmentDocument.Segment) get_store().add_element_user(SEGMENT$0);
            return target;
        }
    }

    /**
     * An XML segment(@http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd).
     * <p/>
     * This is a complex type.
     */
    public static class SegmentImpl extends org.valtetix.schema.ediMessageMapping10.impl.MappingNodeImpl implements SegmentDocument.Segment
    {
        /**
         * Field and nested segment children are looked up under separate names, so an index passed
         * to a field method counts fields only. With child order segment, field, the field at
         * index 0 is the second child.
         */
        private static final QName FIELD$0 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "field");
        /**
         * Same element name as the root of SegmentDocumentImpl, which is what lets a segment
         * contain further segments.
         */
        private static final QName SEGMENT$2 = new QName("http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd", "segment");
        /**
         * The attribute names use the empty namespace, so they match unqualified minOccurs,
         * maxOccurs and segcode attributes on the element, not namespaced ones.
         */
        private static final QName MINOCCURS$4 = new QName("", "minOccurs");
        private static final QName MAXOCCURS$6 = new QName("", "maxOccurs");
        private static final QName SEGCODE$8 = new QName("", "segcode");

        public SegmentImpl(SchemaType sType)
        {
            super(sType);
        }

        /**
         * Gets array of all "field" elements
         */
        public FieldDocument.Field[] getFieldArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Collects all field children in document order into a list, then copies them into
                // an array of the same size. The array is a snapshot in length, but its entries
                // are live.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(FIELD$0, targetList);
                FieldDocument.Field[] result = new FieldDocument.Field[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }

        /**
         * Gets ith "field" element
         */
        public FieldDocument.Field getFieldArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                FieldDocument.Field target = null;
                // Null means i is at or past the field count; with 2 fields, i = 2 throws
                // IndexOutOfBoundsException. Nested segments do not count toward this index.
                target = (FieldDocument.Field) get_store().find_element_user(FIELD$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }

        /**
         * Returns number of "field" element
         */
        public int sizeOfFieldArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts only field children, recomputed on every call.
                return get_store().count_elements(FIELD$0);
            }
        }

        /**
         * Sets array of all "field" element
         */
        public void setFieldArray(FieldDocument.Field[] fieldArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Makes the field children match the array, adding or removing fields as needed
                // and copying each entry; nested segments are left untouched.
                arraySetterHelper(fieldArray, FIELD$0);
            }
        }

        /**
         * Sets ith "field" element
         */
        public void setFieldArray(int i, FieldDocument.Field field)
        {
            synchronized (monitor())
            {
                check_orphaned();
                FieldDocument.Field target = null;
                // Replacing needs an existing slot, so this cannot grow the list.
                target = (FieldDocument.Field) get_store().find_element_user(FIELD$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(field);
            }
        }

        /**
         * Inserts and returns a new empty value (as xml) as the ith "field" element
         */
        public FieldDocument.Field insertNewField(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                FieldDocument.Field target = null;
                // Places the new empty field at position i among the fields, shifting later fields
                // up one; segment children keep their indices.
                target = (FieldDocument.Field) get_store().insert_element_user(FIELD$0, i);
                return target;
            }
        }

        /**
         * Appends and returns a new empty value (as xml) as the last "field" element
         */
        public FieldDocument.Field addNewField()
        {
            synchronized (monitor())
            {
                check_orphaned();
                FieldDocument.Field target = null;
                // Appends after the last field and returns the live new child.
                target = (FieldDocument.Field) get_store().add_element_user(FIELD$0);
                return target;
            }
        }

        /**
         * Removes the ith "field" element
         */
        public void removeField(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Fields after i move down one, so removing several by index should go from the
                // highest index down.
                get_store().remove_element(FIELD$0, i);
            }
        }

        /**
         * Gets array of all "segment" elements
         */
        public SegmentDocument.Segment[] getSegmentArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Gathers the nested segment children only, in document order, into a fixed-length
                // array; fields are excluded.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(SEGMENT$2, targetList);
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
                // Null when i is at or past the nested segment count, which triggers the exception
                // below.
                target = (SegmentDocument.Segment) get_store().find_element_user(SEGMENT$2, i);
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
                // Counts nested segments only, not fields.
                return get_store().count_elements(SEGMENT$2);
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
                // Reshapes only the nested segment children to match the array; field children
                // stay as they are.
                arraySetterHelper(segmentArray, SEGMENT$2);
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
                // The slot must already exist; use insertNewSegment or addNewSegment to grow the
                // list.
                target = (SegmentDocument.Segment) get_store().find_element_user(SEGMENT$2, i);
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
                // Places the new empty nested segment at position i among segments, pushing later
                // segments up one.
                target = (SegmentDocument.Segment) get_store().insert_element_user(SEGMENT$2, i);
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
                // Appends after the last nested segment and returns the live child, which can
                // itself hold fields and segments.
                target = (SegmentDocument.Segment) get_store().add_element_user(SEGMENT$2);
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
                // Later nested segments shift down by one after the removal.
                get_store().remove_element(SEGMENT$2, i);
            }
        }

        /**
         * Gets the "minOccurs" attribute
         */
        public int getMinOccurs()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Looks first for an attribute stored on the element, then for a default declared
                // in the schema. With no attribute and no default the method returns 0, the same
                // as an explicit minOccurs of 0, so use isSetMinOccurs to tell the two apart.
                target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(MINOCCURS$4);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.SimpleValue) get_default_attribute_value(MINOCCURS$4);
                }
                if (target == null)
                {
                    return 0;
                }
                return target.getIntValue();
            }
        }

        /**
         * Gets (as xml) the "minOccurs" attribute
         */
        public XmlInt xgetMinOccurs()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlInt target = null;
                target = (XmlInt) get_store().find_attribute_user(MINOCCURS$4);
                if (target == null)
                {
                    // Unlike getMinOccurs, this returns null when neither a stored attribute nor a
                    // schema default exists.
                    target = (XmlInt) get_default_attribute_value(MINOCCURS$4);
                }
                return target;
            }
        }

        /**
         * True if has "minOccurs" attribute
         */
        public boolean isSetMinOccurs()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Checks only the stored attribute, so it is false even when getMinOccurs reports
                // a schema default.
                return get_store().find_attribute_user(MINOCCURS$4) != null;
            }
        }

        /**
         * Sets the "minOccurs" attribute
         */
        public void setMinOccurs(int minOccurs)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(MINOCCURS$4);
                if (target == null)
                {
                    // Creates the attribute on first write; later writes update the same
                    // attribute.
                    target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(MINOCCURS$4);
                }
                target.setIntValue(minOccurs);
            }
        }

        /**
         * Sets (as xml) the "minOccurs" attribute
         */
        public void xsetMinOccurs(XmlInt minOccurs)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlInt target = null;
                target = (XmlInt) get_store().find_attribute_user(MINOCCURS$4);
                if (target == null)
                {
                    // Find-or-create as in setMinOccurs, then copies the typed value into the
                    // attribute.
                    target = (XmlInt) get_store().add_attribute_user(MINOCCURS$4);
                }
                target.set(minOccurs);
            }
        }

        /**
         * Unsets the "minOccurs" attribute
         */
        public void unsetMinOccurs()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // After removal, getMinOccurs falls back to the schema default, or to 0 when there
                // is none.
                get_store().remove_attribute(MINOCCURS$4);
            }
        }

        /**
         * Gets the "maxOccurs" attribute
         */
        public int getMaxOccurs()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Resolved in the same order as minOccurs: stored attribute, then schema default,
                // then 0 when both are absent.
                target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(MAXOCCURS$6);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.SimpleValue) get_default_attribute_value(MAXOCCURS$6);
                }
                if (target == null)
                {
                    return 0;
                }
                return target.getIntValue();
            }
        }

        /**
         * Gets (as xml) the "maxOccurs" attribute
         */
        public XmlInt xgetMaxOccurs()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlInt target = null;
                target = (XmlInt) get_store().find_attribute_user(MAXOCCURS$6);
                if (target == null)
                {
                    // May return null when the attribute is absent and the schema declares no
                    // default.
                    target = (XmlInt) get_default_attribute_value(MAXOCCURS$6);
                }
                return target;
            }
        }

        /**
         * True if has "maxOccurs" attribute
         */
        public boolean isSetMaxOccurs()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // True only for a stored attribute; a schema default alone does not count.
                return get_store().find_attribute_user(MAXOCCURS$6) != null;
            }
        }

        /**
         * Sets the "maxOccurs" attribute
         */
        public void setMaxOccurs(int maxOccurs)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(MAXOCCURS$6);
                if (target == null)
                {
                    // Creates the attribute on first write and reuses it afterwards.
                    target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(MAXOCCURS$6);
                }
                target.setIntValue(maxOccurs);
            }
        }

        /**
         * Sets (as xml) the "maxOccurs" attribute
         */
        public void xsetMaxOccurs(XmlInt maxOccurs)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlInt target = null;
                target = (XmlInt) get_store().find_attribute_user(MAXOCCURS$6);
                if (target == null)
                {
                    // Find-or-create, then copies the typed value into place.
                    target = (XmlInt) get_store().add_attribute_user(MAXOCCURS$6);
                }
                target.set(maxOccurs);
            }
        }

        /**
         * Unsets the "maxOccurs" attribute
         */
        public void unsetMaxOccurs()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Once removed, reads fall back to the schema default or 0.
                get_store().remove_attribute(MAXOCCURS$6);
            }
        }

        /**
         * Gets the "segcode" attribute
         */
        public String getSegcode()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Unlike the occurrence attributes, no schema default is consulted; a missing
                // segcode yields null.
                target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(SEGCODE$8);
                if (target == null)
                {
                    return null;
                }
                return target.getStringValue();
            }
        }

        /**
         * Gets (as xml) the "segcode" attribute
         */
        public XmlString xgetSegcode()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_attribute_user(SEGCODE$8);
                // Returns null when the attribute is absent, since no default lookup is done.
                return target;
            }
        }

        /**
         * Sets the "segcode" attribute
         */
        public void setSegcode(String segcode)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(SEGCODE$8);
                if (target == null)
                {
                    // Adds the attribute on first write; after that the same attribute is updated.
                    target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(SEGCODE$8);
                }
                target.setStringValue(segcode);
            }
        }

        /**
         * Sets (as xml) the "segcode" attribute
         */
        public void xsetSegcode(XmlString segcode)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_attribute_user(SEGCODE$8);
                if (target == null)
                {
                    // Find-or-create, then copies the given typed value into the attribute.
                    target = (XmlString) get_store().add_attribute_user(SEGCODE$8);
                }
                target.set(segcode);
            }
        }
    }
}
