/*
 * Builds the index for learning objects: the constructor passes the learning-object index type to
 * the shared mapper base and attaches modules to the inherited token, and the overrides supply the
 * cursor that walks this index and a data-access object bound to the caller's JDBC connection.
 */
package com.lorlator.core.index;

import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.index.module.LearningObject;
import com.lorlator.core.index.module.Module;
import com.lorlator.dao.appl.Dao;
import com.lorlator.dao.appl.LearningObjectDao;
import com.lorlator.dao.question.QuestionType;

import java.sql.Connection;

public final class LearningObjectIndex extends ProfileListMapper< LearningObject >
{
	LearningObjectIndex( final Info info, final String query, final String profileName, final IndexSettings settings, final ContextManager contextManager )
	{
		super( info, query, profileName, settings, IndexType.LEARNING_OBJECT, contextManager );

		// Counts are read once before the loop, and only whether the result is null matters here.
		final int[] counts = Counters.getCounts();

		for ( final Module m : Module.all() )
		{
			m.attach( token );

			// without counters only the first module is attached
			if ( null == counts )
			{
				break;
			}
		}
	}

	@Override
	public Cursor< LearningObject > createCursor()
	{
		return new LearningObjectCursor( this );
	}

	public static final QuestionType[] types = new QuestionType[]{ QuestionType.TEXT, QuestionType.CHOICE, QuestionType.RATING, QuestionType.LIST, QuestionType.NUMERIC };

	@Override
	public Dao< LearningObject > createDao( final Connection connection )
	{
		return new LearningObjectDao( connection );
	}

	public static final String label = "".intern();

}
