// Stand-in for the Fresenius course importer's document content (no registry serves it); only the parts the
// program uses.
package com.netdimensions.custom.fr.courseimporter;

import com.netdimensions.custom.fr.course.DocumentType;

public class DocumentContent {

    private DocumentType course;

    public DocumentType getCourse() {
        return course;
    }

    public void setCourse(DocumentType value) {
        this.course = value;
    }
}
