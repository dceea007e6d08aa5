/*
 * Tests TokenAnalyzer by printing its token stream as position increment and term. In index mode,
 * each word containing an umlaut or ß is followed by its spelled-out variants at increment 0,
 * stacked on the same position. Query mode emits only the words themselves.
 */
package com.lorlator.core.index.analysis;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.junit.Test;

public class TokenAnalyzerTest {

	/**
	 * Follows the TokenStream contract of reset, then the incrementToken loop, then end, then
	 * close; a stream that is not reset throws. An increment of 1 starts a new position, and 0
	 * puts a token at the same place as the one before.
	 */
	private static List<String> tokens(Analyzer analyzer, String text) throws IOException {
		List<String> out = new ArrayList<String>();
		try (TokenStream stream = analyzer.tokenStream("name", text)) {
			CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
			PositionIncrementAttribute position = stream.addAttribute(PositionIncrementAttribute.class);
			stream.reset();
			while (stream.incrementToken()) {
				out.add(position.getPositionIncrement() + ":" + term);
			}
			stream.end();
		}
		return out;
	}

	@Test
	public void indexModeAddsSpellingsAtTheSamePosition() throws IOException {
		assertEquals(Arrays.asList("1:Müller", "0:Mueller", "1:Straße", "0:Strasse", "1:Ann"),
				tokens(new TokenAnalyzer(), "Müller Straße Ann"));
	}

	@Test
	public void everyMixOfSpellingsOfSeveralLetters() throws IOException {
		// Three variable letters give 2×2×2 = 8 spellings, with the written form first and the
		// last letter varying fastest (ü, then ue).
		assertEquals(Arrays.asList("1:Gößü", "0:Gößue", "0:Gössü", "0:Gössue", "0:Goeßü", "0:Goeßue", "0:Goessü", "0:Goessue"),
				tokens(new TokenAnalyzer(), "Gößü"));
	}

	@Test
	public void queryModeKeepsTheWords() throws IOException {
		// A no-break space between the words still splits them into two tokens.
		assertEquals(Arrays.asList("1:Müller", "1:Ann"), tokens(new TokenAnalyzer(true), "Müller\u00a0Ann"));
	}
}
