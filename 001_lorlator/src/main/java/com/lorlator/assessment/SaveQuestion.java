package com.lorlator.assessment;

import java.util.Collections;
import java.util.List;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.question.ItemLabels;
import com.lorlator.dao.question.ProfileRowBinder;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.MessagePage;

/**
 * Saves the question of the editor (parameters {@code action}, {@code id}, {@code text} and the labels {@code label1}
 * to {@code label4}): its row, its content sets and its labels, as the signed-in user. With a {@code poolId} it first
 * gives the user an entry (of the {@code objectType}) in that question pool, or removes the entry {@code entryId} from
 * it where {@code remove} is Y.
 */
@RequiredPermission(Permission.EXAM_MANAGER)
public final class SaveQuestion implements Transaction {

	@Override
	public void execute(final TransactionContext context) throws Exception {
		final AuditContext audit = AssignmentIdHelper.forUser(context.assignmentId().orNull());
		final String poolId = context.getStringParameter("poolId");
		if (poolId != null && context.getYnParameter("remove", false)) {
			ItemPersister.deleteEntry(context.getConnection(), context.getIntParameter("entryId", 0), Integer.parseInt(poolId),
				context.assignmentId().orNull(), context.getStringParameter("objectType"));
		} else if (poolId != null && !ItemPersister.exists(context.getConnection(), context.assignmentId().orNull())) {
			ItemPersister.createEntry(context.getConnection(), Integer.parseInt(poolId), context.assignmentId().orNull(), context.getStringParameter("objectType"),
				context.getIDManager());
		}
		final SessionTokenProvider editor = new SessionTokenProvider();
		editor.action = context.getStringParameter("action");
		editor.id = context.getStringParameter("id");
		editor.text = context.getStringParameter("text");
		editor.labels = new ItemLabels(context.getStringParameter("label1"), context.getStringParameter("label2"),
			context.getStringParameter("label3"), context.getStringParameter("label4"));
		final ItemPersister persister = new ItemPersister(context.getConnection(), context.getIDManager());
		persister.saveItem(editor, editor.id, context.getLocale(), audit);
		final ProfileRowBinder question = new ProfileRowBinder(editor.id, editor.id, context.assignmentId().orNull(), context.assignmentId().orNull());
		final List<ProfileRowBinder> views = Collections.singletonList(question);
		persister.saveSectionDetails(editor, question, views, audit);
		persister.saveOptions(editor, question, audit);
		persister.saveAnswers(editor, question, audit);
		persister.saveChoices(editor, question, audit);
		persister.saveFormat(editor, question, audit);
		persister.saveScore(editor, question, audit);
		persister.saveAnswerSet(editor, question, views, audit);
		persister.saveQuestion(editor, question, views, audit);
		persister.persistAll(editor, audit);
		context.setView(MessagePage.forMessage(editor.id));
	}
}
