/*
 * Adds one value to a Solr input document under two names: the name of the field the IndexField
 * creates, and that name with a prefix, which holds the lowercased n. The created Lucene Field is
 * used here only for its name.
 */
package com.lorlator.core.index;

import org.apache.lucene.document.Field;
import org.apache.solr.common.SolrInputDocument;

final class SolrFieldWriter implements FieldWriter {

    private static final String lowercaseFieldPrefix;

    static {
        // the prefix is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] mask = {141, 231, 38, 230, 214, 255, 133};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (233 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        lowercaseFieldPrefix = new String(chars).intern();
    }

    final SolrInputDocument document;

    /**
     * Create instance.
     *
     * @param document solr document
     */
    SolrFieldWriter(SolrInputDocument document) {
        this.document = document;
    }

    public void addField(IndexField<?> p, String n, String v) {
        Field f = p.createField(new String[]{n, v});
        document.addField(f.name(), n);
        // Lowercased copy, e.g. n "Alpha" is stored as "alpha" under the prefixed name.
        document.addField(lowercaseFieldPrefix + f.name(), n.toLowerCase());

        p.registerFieldName(f.name());
    }
}
