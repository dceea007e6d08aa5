/*
 * Tests the edimap mapping types by parsing XML text, building documents in code, saving and
 * re-parsing them, and running schema validation. A recursive render helper turns a segment tree
 * into one line, reading segcode, xmltag and occurrence limits, then fields, components,
 * sub-components and nested segments. Tests compare that line with expected strings. Others
 * collect validation errors for a valid map and for two broken variants, and parse segment,
 * segments and sub-component elements as documents of their own.
 */
package org.valtetix.schema.ediMessageMapping10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.junit.Test;

public class EdiMappingTypesTest {

    private static final String NS = "http://www.valtetix.org/schema/edi-message-mapping-1.0.xsd";

    /**
     * One segments element named Order holds a single HDR segment. That segment has two fields,
     * the second with a component of two sub-components, and an ITM segment nested after the
     * fields.
     */
    private static final String EDIMAP =
            "<medi:edimap xmlns:medi='" + NS + "'>"
            + "<medi:description/><medi:delimiters/>"
            + "<medi:segments xmltag='Order'>"
            + "<medi:segment segcode='HDR' xmltag='header' minOccurs='1' maxOccurs='1'>"
            + "<medi:field xmltag='id'/>"
            + "<medi:field xmltag='customer'><medi:component xmltag='name'>"
            + "<medi:sub-component xmltag='first'/><medi:sub-component xmltag='last'/>"
            + "</medi:component></medi:field>"
            + "<medi:segment segcode='ITM' xmltag='item' minOccurs='0' maxOccurs='99'>"
            + "<medi:field xmltag='sku'/></medi:segment>"
            + "</medi:segment></medi:segments></medi:edimap>";

    /** Writes a segment and everything under it as one line, reading each level's accessors. */
    private static String render(SegmentDocument.Segment s) {
        // Builds segcode/xmltag[min..max]( and then appends the rest. For the nested ITM segment,
        // whose only field is sku, this gives ITM/item[0..99](sku{}).
        StringBuilder b = new StringBuilder(s.getSegcode() + "/" + s.getXmltag()
                + "[" + s.getMinOccurs() + ".." + s.getMaxOccurs() + "](");
        for (FieldDocument.Field f : s.getFieldArray()) {
            b.append(f.getXmltag()).append('{');
            for (ComponentDocument.Component c : f.getComponentArray()) {
                b.append(c.getXmltag()).append('<');
                for (SubComponentDocument.SubComponent sc : c.getSubComponentArray()) {
                    b.append(sc.getXmltag()).append(';');
                }
                b.append('>');
            }
            b.append('}');
        }
        // Nested segments are written after all fields whatever their order in the XML, so the
        // rendered line does not show fields and segments interleaved.
        for (SegmentDocument.Segment nested : s.getSegmentArray()) {
            b.append(render(nested));
        }
        return b.append(')').toString();
    }

    @Test
    public void parsesAnEdimapAndWalksItsSegmentTree() throws XmlException {
        EdimapDocument.Edimap edimap = EdimapDocument.Factory.parse(EDIMAP).getEdimap();

        SegmentsDocument.Segments segments = edimap.getSegments();
        assertEquals("Order", segments.getXmltag());
        assertEquals(1, segments.sizeOfSegmentArray());
        // The ITM rendering appears inside HDR's parentheses because render recurses into nested
        // segments before it closes the outer one.
        assertEquals("HDR/header[1..1](id{}customer{name<first;last;>}ITM/item[0..99](sku{}))",
                render(segments.getSegmentArray(0)));
    }

    @Test
    public void documentBuiltInCodeSavesAndParsesBackToTheSameContent() throws XmlException {
        EdimapDocument doc = EdimapDocument.Factory.newInstance();
        EdimapDocument.Edimap edimap = doc.addNewEdimap();
        edimap.addNewDescription();
        edimap.addNewDelimiters();
        SegmentsDocument.Segments segments = edimap.addNewSegments();
        segments.setXmltag("Invoice");
        SegmentDocument.Segment segment = segments.addNewSegment();
        segment.setSegcode("BGM");
        segment.setXmltag("begin");
        segment.setMinOccurs(1);
        segment.setMaxOccurs(5);
        ComponentDocument.Component component = segment.addNewField().addNewComponent();
        component.setXmltag("code");
        component.addNewSubComponent().setXmltag("part");
        // The field is named after its component was built, through the index getter. The same
        // stored field is reached, so "doc" appears before {code<part;>}.
        segment.getFieldArray(0).setXmltag("doc");
        SegmentDocument.Segment nested = segment.addNewSegment();
        nested.setSegcode("DTM");
        nested.setXmltag("date");
        nested.setMinOccurs(0);
        nested.setMaxOccurs(2);

        // Saving to text and parsing it again checks that everything set in code survives
        // serialisation, not only that it reads back from the live objects.
        EdimapDocument parsed = EdimapDocument.Factory.parse(doc.xmlText());

        SegmentsDocument.Segments back = parsed.getEdimap().getSegments();
        assertEquals("Invoice", back.getXmltag());
        assertEquals("BGM/begin[1..5](doc{code<part;>}DTM/date[0..2]())", render(back.getSegmentArray(0)));
        assertTrue(parsed.validate());
    }

    private static List<XmlObject> errorsOf(String xml) throws XmlException {
        List<XmlObject> errors = new ArrayList<>();
        // The boolean result of validate is ignored; the test relies only on the errors the
        // listener puts into the list. An empty list prints as [].
        EdimapDocument.Factory.parse(xml).validate(new XmlOptions().setErrorListener(errors));
        return errors;
    }

    @Test
    public void validationAcceptsAGoodDocumentAndRefusesOneThatBreaksTheSchema() throws XmlException {
        assertEquals("[]", errorsOf(EDIMAP).toString());

        // Puts a description element inside the nested segment, right after its sku field, where
        // the schema must reject it.
        String misplaced = EDIMAP.replace("<medi:field xmltag='sku'/>", "<medi:field xmltag='sku'/><medi:description/>");
        assertFalse(errorsOf(misplaced).isEmpty());

        // Only the ITM segment has minOccurs='0', so this changes just that attribute to text that
        // is not a number.
        String notANumber = EDIMAP.replace("minOccurs='0'", "minOccurs='none'");
        assertFalse(errorsOf(notANumber).isEmpty());
    }

    @Test
    public void singleSegmentSegmentsAndSubComponentDocumentsParseOnTheirOwn() throws XmlException {
        // The default namespace declaration puts the unprefixed elements into the mapping
        // namespace; without it the parsed document would not hold the segment element.
        SegmentDocument.Segment segment = SegmentDocument.Factory.parse(
                "<segment xmlns='" + NS + "' segcode='UNH' xmltag='head' minOccurs='1' maxOccurs='3'><field xmltag='ref'/></segment>")
                .getSegment();
        assertEquals("UNH/head[1..3](ref{})", render(segment));

        SegmentsDocument.Segments segments = SegmentsDocument.Factory.parse(
                "<segments xmlns='" + NS + "' xmltag='all'><segment segcode='A' xmltag='a'/>"
                + "<segment segcode='B' xmltag='b'/></segments>").getSegments();
        assertEquals("all", segments.getXmltag());
        // Indexes are zero-based, so index 1 is the second segment, B.
        assertEquals("B", segments.getSegmentArray(1).getSegcode());

        SubComponentDocument.SubComponent sub = SubComponentDocument.Factory.parse(
                "<sub-component xmlns='" + NS + "' xmltag='leaf'/>").getSubComponent();
        assertEquals("leaf", sub.getXmltag());
    }
}
