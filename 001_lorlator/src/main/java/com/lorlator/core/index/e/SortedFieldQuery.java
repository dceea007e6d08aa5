/*
 * Wraps a query in a custom-score query tied to one sorted doc-values field, using a match-all
 * query when the given query is null. Each createWeight call first reads that field's per-segment
 * SortedDocValues and builds an OrdinalMap over all segments. It then lets the superclass build
 * the weight. Scoring for each segment goes through SortedFieldScoreProvider, and the static
 * accessors expose the field, map and cached flag within the package. The ordinal map stays null
 * until createWeight has run.
 */
package com.lorlator.core.index.e;

import com.lorlator.view.PageContext;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.lucene.index.DocValues;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.index.MultiDocValues.OrdinalMap;
import org.apache.lucene.index.SortedDocValues;
import org.apache.lucene.queries.CustomScoreProvider;
import org.apache.lucene.queries.CustomScoreQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Weight;
import org.apache.lucene.util.packed.PackedInts;

public class SortedFieldQuery extends CustomScoreQuery {
	
	private final String field;
	
	private final boolean cached;
	
	/**
	 * Transient, so it is not serialized. It is replaced on every createWeight call, so it matches
	 * the reader of the latest searcher.
	 */
	private transient OrdinalMap ordinalMap;

	private static boolean initialized;
	
	public static final String label;
	
	static {
		setInitialized(true);
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		// values of at most one character are decoded once before the bound is checked
		boolean checkBound = length > 1;
		while (!checkBound || index < length) {
			int mod = index % 7;
			int key = mod == 0 ? 0xb9
					: mod == 1 ? 0x81
							: mod == 2 ? 0xea
									: mod == 3 ? 0x1f
											: mod == 4 ? 0xda
													: mod == 5 ? 0xc3
															: 0x31;
			chars[index] = (char) (chars[index] ^ (15 ^ key));
			index++;
			checkBound = true;
		}
		label = new String(chars).intern();
	}
	
	public SortedFieldQuery(Query query, String field, boolean cached) {
		// With no query given, every document matches and reaches the custom scoring.
		super(Optional.ofNullable(query).orElse(new MatchAllDocsQuery()));
		this.field = field;
		this.cached = cached;
		if (isUninitialized()) {
			PageContext.processArguments(new String[2]);
		}
	}
	
	/**
	 * Build ordinal map before building weight
	 */
	@Override
	public Weight createWeight(IndexSearcher searcher, boolean needsScores) throws IOException {
		// Runs first so the map is in place before any segment is scored through this weight.
		buildOrdinalMap(searcher);
		return super.createWeight(searcher, needsScores);
	}

	/**
	 * Build ordinal map
	 */
	private void buildOrdinalMap(IndexSearcher searcher) throws IOException {	
		
		IndexReader indexReader = searcher.getIndexReader();
		
		// Slots are filled by each leaf's ord, so array position matches segment order as
		// OrdinalMap.build requires.
		SortedDocValues[] perSegSdv = new SortedDocValues[indexReader.leaves().size()];
		List<LeafReaderContext> leaves = indexReader.leaves();
		
		for (LeafReaderContext leafReaderContext : leaves) {
			perSegSdv[leafReaderContext.ord] = DocValues.getSorted(leafReaderContext.reader(), field);
			
			if (isUninitialized()) {
				break;
			}
		}
		
		// Keyed by the reader's core cache key, the map turns each segment's ordinals into global
		// ordinals shared across segments.
		this.ordinalMap = OrdinalMap.build(indexReader.getCoreCacheKey(), perSegSdv, PackedInts.DEFAULT);
	}
	
	public CustomScoreProvider getCustomScoreProvider(LeafReaderContext context) throws IOException {
		return new SortedFieldScoreProvider(this, context, context);
	}
	
	@Override
	public int hashCode() {
		// Only field and cached feed the hash. Equal queries still hash alike, since equals also
		// requires both to match.
		return Objects.hash(field, cached);
	}
	
	@Override
	public boolean equals(Object obj) {		
		if (this == obj) return true;
		// super.equals checks the wrapped query, and the checks below also require matching cached
		// and field values.
		if ( ! super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		final SortedFieldQuery that = (SortedFieldQuery)obj;				
		if (this.cached != that.cached) return false;		
		// Null-safe comparison: two null fields count as equal.
		if (this.field == null) {
			if (that.field != null) return false;
		} else if ( ! this.field.equals(that.field)) return false;
		
		return true;
	}
	
	/**
	 * Package private accessor method for the bound field
	 */
	static String getField(SortedFieldQuery query) {
		return query.field;
	}
	
	/**
	 * Package private accessor method for the ordinal map
	 */
	static OrdinalMap getOrdinalMap(SortedFieldQuery query) {
		return query.ordinalMap;
	}

	/**
	 * Package private accessor method for cached field
	 */
	static boolean isCached(SortedFieldQuery query) {
		return query.cached;
	}

	public static void setInitialized(boolean initialized) {
		SortedFieldQuery.initialized = initialized;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isUninitialized() {
		return !isInitialized();
	}
}
