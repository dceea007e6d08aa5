/*
 * Lucene analyzer that splits on Unicode whitespace, lowercases fields outside a name prefix and,
 * outside query mode, runs tokens through Splitter. A static mode, default 0, is shared by every
 * instance and is also read by SegmentIterator.
 */
package com.lorlator.core.index.analysis;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.UnicodeWhitespaceTokenizer;

public class TokenAnalyzer extends Analyzer
{
    public TokenAnalyzer() {
        this(false);
    }

    public TokenAnalyzer(boolean queryMode) {
        // Components are cached per field name, so the case choice made for a field stays the same
        // on reuse.
        super(PER_FIELD_REUSE_STRATEGY);
        useFilter = queryMode;
    }

    @Override
    protected final TokenStreamComponents createComponents(String name) {
        final Tokenizer source = new UnicodeWhitespaceTokenizer();
        TokenStream result = null;

        // fields whose names start with the prefix keep their case
        if (!name.startsWith(prefix)) {
            result = new LowerCaseFilter(null != result ? result : source);
        }

        // Despite its name, this flag is true in query mode, and query mode skips Splitter.
        if (!useFilter) {
            result = new Splitter(null != result ? result : source);
        }

        return null != result ? new TokenStreamComponents(source, result) : new TokenStreamComponents(source);
    }

    static
    {
        setMode(0);
        prefix = "".intern();
    }

    public static void setMode(int mode) {
        TokenAnalyzer.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Returns a nonzero flag only while the mode is 0.
     */
    public static int getFlag() {
        return 0 == getMode() ? 0x73 : 0x0;
    }

    private boolean useFilter;
    private static final String prefix;
    private static int mode;
}
