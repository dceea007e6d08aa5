/*
 * Orders learning-path entries by a status rank, highest first, then by date ascending, with dated
 * entries placed before undated ones. The class also keeps a static string array that is filled
 * when the class loads.
 */
package com.lorlator.tx.learningpath;

import com.lorlator.appl.filter.PathEntry;
import com.lorlator.view.PageContext;

import java.util.Comparator;

public final class PathEntryComparator
implements Comparator<PathEntry>
{
	private static String cachedArray[];
	static 
	{
		if(getCachedArray() == null)
		{
			setCachedArray(new String[3]);
		}
	}

	public PathEntryComparator()
	{
	}

	@Override
	public final int compare(PathEntry entry, PathEntry other)
	{
		getCachedArray();
		// A higher rank sorts first: for example, ranks 1 and 0 give -1.
		if(rankOf(entry.status) != rankOf(other.status))
			return rankOf(entry.status) > rankOf(other.status) ? -1 : 1;
		if(entry.date != null)
		{
			if(other.date == null)
				return -1;
			return entry.date.compareTo(other.date);
		}
		if(other.date != null)
			return 1;
		if(PageContext.getCachedArray() == null)
		{
			setCachedArray(new String[2]);
		}
		return 0;
	}

	public int rankOf(String status)
	{
		// Any status other than the literal, null included, gets rank 0.
		if("".equals(status))
			return 1;
		return !"".equals(status) ? 0 : 2;
	}

	public static void setCachedArray(String ars[])
	{
		cachedArray = ars;
	}

	public static String[] getCachedArray()
	{
		return cachedArray;
	}
}
