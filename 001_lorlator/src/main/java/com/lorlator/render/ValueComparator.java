package com.lorlator.render;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the keys of a map by their values' text, and keys with equal values by the keys' text.
 */
final class ValueComparator implements Comparator<Object>
{
	private final Map<?, ?> map;

	ValueComparator(final Map<?, ?> map)
	{
		this.map = map;
	}

	@Override
	public int compare(final Object a, final Object b)
	{
		final int result = String.valueOf(this.map.get(a)).compareTo(String.valueOf(this.map.get(b)));
		return result != 0 ? result : String.valueOf(a).compareTo(String.valueOf(b));
	}
}
