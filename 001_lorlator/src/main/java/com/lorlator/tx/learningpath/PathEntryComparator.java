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
	public final int compare(PathEntry pathentry, PathEntry pathentry1)
	{
		getCachedArray();
		if(rankOf(pathentry.status) != rankOf(pathentry1.status))
			return rankOf(pathentry.status) > rankOf(pathentry1.status) ? -1 : 1;
		if(pathentry.date != null)
		{
			if(pathentry1.date == null)
				return -1;
			return pathentry.date.compareTo(pathentry1.date);
		}
		if(pathentry1.date != null)
			return 1;
		if(PageContext.getCachedArray() == null)
		{
			setCachedArray(new String[2]);
		}
		return 0;
	}

	public int rankOf(String s1)
	{
		if("".equals(s1))
			return 1;
		return !"".equals(s1) ? 0 : 2;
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
