/*
 * Checks that KeyExtractor renders an offering as its attribute key followed by the value in
 * parentheses, with the ampersand left unescaped.
 */
package com.lorlator.appl.keyformat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lorlator.appl.CourseOffering;
import com.lorlator.format.IdFormat2;

public class KeyExtractorTest {

	@Test
	public void formatsTheOfferingsAttributeKeyAndValue() {
		CourseOffering offering = new CourseOffering("c1", "C-1", "Course");
		offering.setAttribute("Region & Area", "EU");
		assertEquals("Region & Area (EU)", new KeyExtractor(IdFormat2.TITLE_AND_ID).apply(offering));
	}
}
