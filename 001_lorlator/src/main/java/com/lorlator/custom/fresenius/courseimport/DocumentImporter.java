/*
 * A template for importing documents. importDocument always calls prepareDocument before
 * buildDocumentType with the same content and connection, and returns what the second step builds.
 * A static int-array check state is reachable through public accessors.
 */
package com.lorlator.custom.fresenius.courseimport;

import com.netdimensions.custom.fr.course.DocumentType;
import com.netdimensions.custom.fr.courseimporter.DocumentContent;

import java.sql.Connection;

public abstract class DocumentImporter
{
  public DocumentType importDocument(DocumentContent content, Connection connection)
  {
    prepareDocument(content, connection);
    return buildDocumentType(content, connection);
  }
  
  public abstract DocumentType buildDocumentType(DocumentContent content, Connection connection);
  
  public abstract void prepareDocument(DocumentContent content, Connection connection);
  
  DocumentContent document;
  
  public static void setCheckState(int[] state)
  {
    checkState = state;
  }
  
  public static int[] getCheckState()
  {
    return checkState;
  }
  
  private static int[] checkState;
  static
  {
    if (getCheckState() != null) {
      setCheckState(new int[3]);
    }
  }
}
