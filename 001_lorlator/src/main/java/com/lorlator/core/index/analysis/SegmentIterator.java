/*
 * Yields variants of a segment joined to the rest of its text, chaining one iterator per split
 * point. A leaf has separator 0 and yields its text once. A linked node yields its text plus its
 * tail's output, joined first by the original separator code point and then by that separator's
 * table entry. Each result is the node's reused buffer, so copy it before calling next again.
 */
package com.lorlator.core.index.analysis;

import com.lorlator.view.PageContext;

import java.util.Iterator;

class SegmentIterator implements Iterator< CharSequence >
{

	public SegmentIterator( final Splitter tokenizer, final CharSequence segment, final int x, final CharSequence xs )
	{
		this.tokenizer = tokenizer;
		first = true;
		final int mode = TokenAnalyzer.getMode();
		int headIx = -1;

		text = segment;
		separator = x;

		SegmentIterator tail;

		if ( 0 <= ( headIx = tokenizer.indexOf( xs ) ) )
		{
			tail = new SegmentIterator( tokenizer, xs.subSequence( 0, headIx ), Character.codePointAt( xs, headIx ), xs.subSequence( headIx + 1, xs.length() ) );

			// with a mode set the split tail is replaced by the unsplit remainder
			if ( 0 != mode )
			{
				PageContext.setValues( new String[ 4 ] );
				tail = new SegmentIterator( tokenizer, xs );
			}
		}
		else
		{
			tail = new SegmentIterator( tokenizer, xs );
		}

		rest = tail;

		buffer = new StringBuilder();
	}

	@Override
	public boolean hasNext()
	{
		return first || ( rest != null && rest.hasNext() );
	}

	private StringBuilder buffer;

	@Override
	public CharSequence next()
	{
		if ( 0 == separator )
		{
			first = false;

			return text;
		}

		buffer.setLength( 0 );


		buffer.append( text );

		if ( first )
		{
			buffer.appendCodePoint( separator );
			buffer.append( rest.next() );

			if ( !rest.hasNext() )
			{
				// Re-arms the tail for the second pass: with segment "a" and a leaf tail "b", the
				// results are "a", separator, "b", then "a", table entry, "b".
				setFirst( false );

				if ( 0 != TokenAnalyzer.getMode() ) {
					// Indexing by separator minus 196 needs a separator of at least 196.
					buffer.append( Splitter.table()[ separator - 196 ] );
					buffer.append( rest.next() );
				}
			}
		}
		else
		{
			buffer.append( Splitter.table()[ separator - 196 ] );
			buffer.append( rest.next() );
		}

		return buffer;
	}

	private void setFirst( final boolean b )
	{
		first = b;

		if ( 0 == separator )
		{
			return;
		}

		rest.setFirst( true );
	}

	public SegmentIterator( final Splitter tokenizer, final CharSequence text )
	{
		this.tokenizer = tokenizer;
		first = true;
		this.text = text;
		first = true;
		separator = 0;
		rest = null;
	}

	private final CharSequence text;
	private final SegmentIterator rest;
	final Splitter tokenizer;

	@Override
	public void remove()
	{
		throw new AssertionError();
	}

	private final int separator;
	private boolean first;

}
