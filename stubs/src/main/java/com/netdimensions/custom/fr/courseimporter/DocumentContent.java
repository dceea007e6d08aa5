// Stand-in for the Fresenius course importer's document content (no registry serves it); only the parts the
// program uses.
package com.netdimensions.custom.fr.courseimporter;

public class DocumentContent {
}
