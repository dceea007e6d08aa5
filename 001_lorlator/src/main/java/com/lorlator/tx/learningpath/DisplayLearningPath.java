/*
 * Handles a request to show an assignment's learning path. It checks access, loads the path for
 * the current assignment into a model, and installs a LearningPathView on the context. A static
 * initializer builds the parameter key once, before any execute call reads it.
 */
package com.lorlator.tx.learningpath;

import com.lorlator.appl.learningpath.LearningPathUtil;
import com.lorlator.appl.learningpath.LearningPathModel;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.DatabaseSession;
import com.lorlator.view.learningpath.LearningPathRequest;
import com.lorlator.view.learningpath.LearningPathView;
import com.lorlator.view.PageContext;
import com.lorlator.view.util.AccessChecker;

public class DisplayLearningPath
implements Transaction
{
	/**
	 * Set once by the static block below and interned, so every execute call passes the same key
	 * to getYnParameter.
	 */
	private static final String YN_PARAM_KEY;

	// decodes the key of the yes/no parameter
	static
	{
		char chars[] = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char buffer[] = chars;
		// The salt is the constant 2, so the inner loop always leaves after rewriting one
		// character.
		int salt = 2;
		int state;
		// State 1 tests whether every character is done. State 0 XORs the character at index with
		// salt ^ key, where key cycles through seven constants by index % 7, then goes back to
		// state 1.
		if(length <= 1)
			state = 0;
		else
			state = 1;
		while(true)
		{
			if(state == 0)
			{
				int position = index;
				while(true)
				{
					char c = buffer[position];
					int key;
					switch(index % 7)
					{
					case 0:
						key = 175;
						break;
					case 1:
						key = 241;
						break;
					case 2:
						key = 246;
						break;
					case 3:
						key = 164;
						break;
					case 4:
						key = 195;
						break;
					case 5:
						key = 201;
						break;
					default:
						key = 17;
						break;
					}
					buffer[position] = (char)(c ^ (salt ^ key));
					index++;
					if(salt != 0)
						break;
					position = salt;
				}
				state = 1;
				continue;
			}
			if(limit <= index)
				break;
			state = 0;
		}
		YN_PARAM_KEY = (new String(buffer)).intern();
	}

	public DisplayLearningPath()
	{
	}

	@Override
	public final void execute(TransactionContext context)
	{
		AccessChecker accesschecker = new AccessChecker(context);
		String assignmentId = context.assignmentId().get();
		// The first read also runs the comparator's static initializer, which sets a three-element
		// array if none is set.
		String cachedArray[] = PathEntryComparator.getCachedArray();
		DatabaseSession databasesession = new DatabaseSession(context.getConnection(), context.getContextManager());
		LearningPathModel model = new LearningPathModel(databasesession, LearningPathUtil.loadPath(context.getContextManager(), context.getConnection(), context.assignment().get(), assignmentId, false), false);
		LearningPathRequest request = new LearningPathRequest(context, false, accesschecker.isAllowed(), model.path.pathId, 0, assignmentId);
		context.setView(new LearningPathView(request, model, context.assignment().get(), 0, context.getYnParameter(YN_PARAM_KEY), accesschecker.isAllowed(), false));
		// The page context's array is replaced only when the comparator's array was null at the
		// start of this call.
		if(cachedArray == null)
		{
			PageContext.setCachedArray(new String[4]);
		}
	}
}
