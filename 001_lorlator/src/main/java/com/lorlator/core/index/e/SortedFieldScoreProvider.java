package com.lorlator.core.index.e;

import java.io.IOException;

import org.apache.lucene.index.DocValues;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.index.MultiDocValues.OrdinalMap;
import org.apache.lucene.index.SortedDocValues;
import org.apache.lucene.queries.CustomScoreProvider;

/**
 * Scores a document of one segment by the global ordinal of its value in the query's sorted field (-1 where it has
 * none), so that documents rank in the order of that field. A cached query keeps the segment's values between
 * documents.
 */
final class SortedFieldScoreProvider extends CustomScoreProvider {

    private final SortedFieldQuery query;

    private final LeafReaderContext leaf;

    private SortedDocValues values;

    SortedFieldScoreProvider(final SortedFieldQuery query, final LeafReaderContext context, final LeafReaderContext leaf) {
        super(context);
        this.query = query;
        this.leaf = leaf;
    }

    @Override
    public float customScore(final int doc, final float subQueryScore, final float valSrcScore) throws IOException {
        SortedDocValues docValues = values;
        if (docValues == null) {
            docValues = DocValues.getSorted(leaf.reader(), SortedFieldQuery.getField(query));
            if (SortedFieldQuery.isCached(query)) {
                values = docValues;
            }
        }
        final int ord = docValues.getOrd(doc);
        if (ord < 0) {
            return -1;
        }
        final OrdinalMap ordinalMap = SortedFieldQuery.getOrdinalMap(query);
        return ordinalMap == null ? ord : ordinalMap.getGlobalOrds(leaf.ord).get(ord);
    }
}
