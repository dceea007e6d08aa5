package com.lorlator.core.index.analysis;

import java.io.IOException;
import java.util.Iterator;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.util.AttributeSource;

/**
 * Token filter that adds, at the same position, the spellings of a token whose letters have a replacement in
 * {@link #table()} (the letter itself first, then its replacement), as listed by {@link SegmentIterator}.
 */
final class Splitter extends TokenFilter
{
	/** Replacements of the letters from code point 196 on; null where a letter has none. */
	private static final String[] TABLE = new String[ 57 ];

	static
	{
		TABLE[ 'Ä' - 196 ] = "Ae";
		TABLE[ 'Ö' - 196 ] = "Oe";
		TABLE[ 'Ü' - 196 ] = "Ue";
		TABLE[ 'ß' - 196 ] = "ss";
		TABLE[ 'ä' - 196 ] = "ae";
		TABLE[ 'ö' - 196 ] = "oe";
		TABLE[ 'ü' - 196 ] = "ue";
	}

	static String[] table()
	{
		return TABLE;
	}

	private final CharTermAttribute termAttribute = addAttribute( CharTermAttribute.class );
	private final PositionIncrementAttribute positionAttribute = addAttribute( PositionIncrementAttribute.class );

	private Iterator< CharSequence > spellings;
	private AttributeSource.State state;

	Splitter( final TokenStream input )
	{
		super( input );
	}

	/** Index of the first letter of the text that has a replacement, or -1. */
	int indexOf( final CharSequence text )
	{
		for ( int i = 0; i < text.length(); i++ )
		{
			final char c = text.charAt( i );
			if ( c >= 196 && c - 196 < TABLE.length && TABLE[ c - 196 ] != null )
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean incrementToken() throws IOException
	{
		if ( spellings != null && spellings.hasNext() )
		{
			restoreState( state );
			termAttribute.setEmpty().append( spellings.next() );
			positionAttribute.setPositionIncrement( 0 );
			return true;
		}
		spellings = null;

		if ( !input.incrementToken() )
		{
			return false;
		}

		final String term = termAttribute.toString();
		final int ix = indexOf( term );
		if ( ix >= 0 )
		{
			spellings = new SegmentIterator( this, term.subSequence( 0, ix ), Character.codePointAt( term, ix ), term.subSequence( ix + 1, term.length() ) );
			state = captureState();
			termAttribute.setEmpty().append( spellings.next() );
		}
		return true;
	}

	@Override
	public void reset() throws IOException
	{
		super.reset();
		spellings = null;
		state = null;
	}
}
