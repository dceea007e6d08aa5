// Stand-in for the JAXB binding of the Fresenius course XML's document element (no registry serves it); only the
// parts the program uses.
package com.netdimensions.custom.fr.course;

public class DocumentType {
}
