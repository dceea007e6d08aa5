/*
 * Checks that importDocument calls prepareDocument before buildDocumentType and returns exactly
 * the type that was built.
 */
package com.lorlator.custom.fresenius.courseimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.netdimensions.custom.fr.course.DocumentType;
import com.netdimensions.custom.fr.courseimporter.DocumentContent;

import java.sql.Connection;

import org.junit.Test;

public class DocumentImporterTest {

	@Test
	public void preparesTheDocumentBeforeBuildingItsType() {
		// Each overridden step appends a mark, so this string records the order in which the steps
		// were called.
		final StringBuilder calls = new StringBuilder();
		final DocumentType built = new DocumentType();
		DocumentImporter importer = new DocumentImporter() {

			@Override
			public DocumentType buildDocumentType(DocumentContent content, Connection connection) {
				calls.append("build;");
				return built;
			}

			@Override
			public void prepareDocument(DocumentContent content, Connection connection) {
				calls.append("prepare;");
			}
		};
		// assertSame requires the very object that was built; the connection is null because
		// neither override uses it.
		assertSame(built, importer.importDocument(new DocumentContent(), null));
		assertEquals("prepare;build;", calls.toString());
	}
}
