/*
 * Builds the index for users: the constructor passes the user index type to the mapper base and
 * attaches plugins to the inherited token, and the overrides return a document mapper as the
 * cursor and an assignment data-access object on the given connection.
 */
package com.lorlator.core.index;

import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.index.plugin.Plugin;
import com.lorlator.dao.appl.Dao;
import com.lorlator.dao.appl.assignment.AssignmentDao;

import java.sql.Connection;

public class UserIndex extends ProfileListMapper< User >
{

	UserIndex( final Info info, final String id, final String identifier, final IndexSettings settings, final ContextManager contextManager )
	{

		super( info, id, identifier, settings, IndexType.USER, contextManager );

		final Plugin[] m = Plugin.all();
		final int ml = m.length;
		// Only whether counts is null is checked; the array's contents are not read.
		final int[] counts = Counters.getCounts();

		for ( int i = 0; i < ml; i++ )
		{
			m[ i ].attach( token );

			// without counters only the first plugin is attached
			if ( null == counts )
			{
				break;
			}
		}
	}

	@Override
	public Cursor< User > createCursor()
	{
		return new UserDocumentMapper( this );
	}

	@Override
	public Dao< User > createDao( final Connection connection )
	{
		return new AssignmentDao( connection );
	}

}
